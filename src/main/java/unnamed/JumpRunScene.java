/*
 * Drives a player character through a jump-and-trick routine: walking on the ground, a timed jump
 * during which direction and fire keys chain trick animations, a landing check that turns a badly
 * timed landing into a crash, and rating messages. handleInput queues a state on the character
 * sprite parts[0] and sets the inherited frame counter; update then advances that state each call,
 * moves the sprite and sends string commands to the ground entity to scroll the scenery. A jump
 * starts with the "jump" command to loadData, lasts jumpDuration update calls counted by
 * jumpTimer, and ends in update with either a crash (state 14) or the finished flag. Trick points
 * build up in a static score; commitScore adds them to the static total and makes the next update
 * show a rating on the message sprite parts[1].
 */
package unnamed;

import game.MenuScreen;
import game.StageScreen;

public final class JumpRunScene extends Entity {

	/**
	 * Remaining frame advances of the message sprite; update counts it down and hides parts[1]
	 * when it reaches zero.
	 */
	private int                  messageSteps   = 0;

	/**
	 * Receives the scroll and control commands through loadData; update also casts it to
	 * ScrollingBackground, so it must be one.
	 */
	private Entity               ground;

	/**
	 * One-element arrays because loadData carries its values as int[]; the high value is sent when
	 * a crash starts, the low value when it ends.
	 */
	private int[]                counterMaxHigh = { 24 };
	private int[]                counterMaxLow  = { 20 };

	/**
	 * Frames of each trick animation during which landing counts as a crash, chosen by the
	 * character's state when the jump ends.
	 */
	private byte[]               upCrashFrames    = { 0, 4, 5, 6, 7, 8, 9, 10 };
	private byte[]               leftCrashFrames  = { 0, 1, 2, 3, 4 };
	private byte[]               rightCrashFrames = { 5, 6, 7, 8 };
	private byte[]               downCrashFrames  = { 2, 3, 4, 5, 6, 7 };
	private byte[]               fireCrashFrames  = { 0, 1 };
	/**
	 * Points at one of the five tables above; it is only set and read at the moment of landing.
	 */
	private byte[]               crashFrames;

	/**
	 * Set by updateGroundScroll from the screen height: frameStep is the tick spacing of the fast
	 * rise and fall, frameSpeed the tick spacing of scroll commands.
	 */
	private int                  frameStep;
	private int                  frameSpeed;

	private boolean              jumping        = false;
	private int                  jumpTimer      = 0;
	/**
	 * Number of update calls a jump lasts; update lands the character when jumpTimer reaches this
	 * value.
	 */
	private int                  jumpDuration   = 200;

	/**
	 * Set by the "bump" command and cleared when the bump animation ends; while set, no new jump
	 * starts and no collisions are checked.
	 */
	private boolean              bumped         = false;

	/**
	 * Static, so every instance shares them; create resets both to zero.
	 */
	private static int           score          = 0;
	private static int           totalScore     = 0;
	private boolean              scoreReady     = false;

	/**
	 * Set when a jump ends without a crash; nothing in this class clears it again.
	 */
	public boolean               finished       = false;
	/**
	 * Static, so it can be set without a reference to the instance; update clears it after
	 * starting the walk-off.
	 */
	public static boolean        restartRequested = false;
	// Frame remap tables used by lookupFrame when switching between the up, left, down and right
	// tricks, states 6, 7, 8 and 9
	private byte[]               upToDownTable     = { 2, 3, 3, 6, 2, 3, 6, 7, 8, 2, 3, 0, 1 }; // 6 -> 8
	private byte[]               upToRightTable    = { 1, 4, 3, 1, 6, 5, 3, 7, 7, 6, 5, 0, 1 }; // 6 -> 9
	private byte[]               upToLeftTable     = { 1, 6, 7, 3, 0, 1, 2, 2, 2, 0, 1, 9, 0 }; // 6 -> 7
	private byte[]               leftToUpTable     = { 1, 1, 7, 8, 1, 2, 3, 4, 12, 0 };        // 7 -> 6
	private byte[]               leftToDownTable   = { 1, 3, 6, 7, 1, 3, 0, 7, 8, 1 };          // 7 -> 8
	private byte[]               leftToRightTable  = { 0, 2, 7, 7, 0, 4, 2, 7, 9, 0 };          // 7 -> 9
	private byte[]               downToUpTable     = { 0, 1, 5, 6, 6, 7, 8, 9, 0 };             // 8 -> 6
	private byte[]               downToLeftTable   = { 0, 0, 1, 2, 2, 6, 3, 3, 0 };             // 8 -> 7
	private byte[]               downToRightTable  = { 0, 5, 5, 4, 4, 3, 8, 7, 0 };             // 8 -> 9
	private byte[]               rightToUpTable    = { 0, 1, 2, 2, 1, 5, 4, 8, 7, 0 };          // 9 -> 6
	private byte[]               rightToLeftTable  = { 0, 0, 2, 6, 7, 0, 3, 3, 6, 0 };          // 9 -> 7
	private byte[]               rightToDownTable  = { 0, 0, 0, 0, 0, 2, 7, 7, 0, 1 };          // 9 -> 8

	/**
	 * The x argument is passed straight to Entity; the ground entity is kept for the scroll
	 * commands.
	 */
	private JumpRunScene(Drawable[] parts, int x, int y, Entity ground) {
		super(parts, x, y);
		// character animations
		this.parts[0].addAnimation(new int[] { 46, 47 }, 300, false);
		this.parts[0].addAnimation(new int[] { 20, 22 }, 300, false);
		this.parts[0].addAnimation(new int[] { 48, 49 }, 300, false);
		this.parts[0].addAnimation(new int[] { 39 }, 30, false);
		this.parts[0].addAnimation(new int[] { 43 }, 30, false);
		// The Nth addAnimation call defines state N, which is why the remap tables keyed by state
		// 6 have 13 entries, those keyed by 7 and 9 have 10, and those keyed by 8 have 9, one per
		// frame of the source animation.
		this.parts[0].addAnimation(new int[] { 2, 3, 4, 5, 6, 7, 8, 36, 9, 10, 11, 12, 13 }, 210, false);
		this.parts[0].addAnimation(new int[] { 2, 54, 55, 56, 2, 3, 4, 5, 12, 13 }, 210, false);
		this.parts[0].addAnimation(new int[] { 13, 31, 32, 33, 34, 35, 36, 37, 38 }, 210, false);
		this.parts[0].addAnimation(new int[] { 18, 23, 24, 25, 26, 27, 21, 29, 30, 13 }, 210, false);
		this.parts[0].addAnimation(new int[] { 18, 38, 39, 39, 39, 39, 39, 39, 39, 39, 39, 46 }, 120, false);
		this.parts[0].addAnimation(new int[] { 18, 38, 43, 43, 43, 43, 43, 43, 43, 43, 43, 46 }, 120, false);
		this.parts[0].addAnimation(new int[] { 1 }, 30, false);
		this.parts[0].addAnimation(new int[] { 45, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44 }, 180, false);
		this.parts[0].addAnimation(new int[] { 50, 51, 52, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53 }, 210, false);
		this.parts[0].addAnimation(new int[] { 34 }, 210, false);
		this.parts[0].addAnimation(new int[] { 34 }, 480, true);
		// Starts in idle state 1 before any input.
		this.parts[0].updateState(1, 0, 0, true);

		// message animations
		this.parts[1].addAnimation(new int[] { 3, 4, 5, 5, 4, 3, 3, 4, 5, 5, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 }, 120, false);
		this.parts[1].addAnimation(new int[] { 6, 7, 8, 8, 7, 6, 6, 7, 8, 8, 7, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6 }, 120, false);
		this.parts[1].addAnimation(new int[] { 10, 11, 12, 12, 11, 10, 10, 11, 12, 12, 11, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 }, 120, false);
		this.parts[1].addAnimation(new int[] { 13, 14, 15, 15, 14, 13, 13, 14, 15, 15, 14, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13 }, 120, true); // loop

		this.ground = ground;
	}

	/**
	 * Resets the shared scores, so a new scene starts from zero; the character sheet is picked by
	 * MenuScreen.selectedCharacter and the message sprite sits centred at 15% of the screen
	 * height.
	 */
	public static Entity create(GameEngine engine, int x, int y, Entity ground) {
		score = 0;
		totalScore = 0;
		return new JumpRunScene(new Drawable[] { new Drawable(engine, "sprites/chSet" + MenuScreen.selectedCharacter + ".sif", 0, 100, 0,
		engine.screenWidth / 2, engine.screenHeight, 0),new Drawable(engine, "sprites/messages.sif", 0, 0, 0, // messages
			engine.screenWidth / 2, engine.screenHeight*15/100, 0) },
		2, y, ground);
	}

	public final void handleInput(LevelScene scene, KeyState ks) {
		// Input is taken only when no queued action is still counting down (frame is zero), the
		// stage is not done and the character is not walking off in state 10 or 11.
		if ((frame == 0 && ((StageScreen) scene).stageDone == false) && this.parts[0].state != 10 && this.parts[0].state != 11) {

			// move left
			if (ks.left && !ks.right && !ks.up && !ks.down) {
				if (!jumping) {
					// The ground line is the screen height plus 10% of the sprite height; walking
					// always snaps back to it first.
					if (this.parts[0].y != scene.screenHeight + this.parts[0].size.height * 10 / 100)
						this.parts[0].y = scene.screenHeight + this.parts[0].size.height * 10 / 100;
					frame = 1;
					this.parts[0].queueAction(5, 1);
				}
			}

			// move right
			if (ks.right && !ks.left && !ks.up && !ks.down) {
				if (!jumping) {
					if (this.parts[0].y != scene.screenHeight + this.parts[0].size.height * 10 / 100)
						this.parts[0].y = scene.screenHeight + this.parts[0].size.height * 10 / 100;
					frame = 1;
					this.parts[0].queueAction(4, 1);
				}
			}

			// tricks while jumping
			if (ks.up && !ks.down && !ks.right && !ks.left) {
				if (jumping) {
					// Holding the same trick key on its last frame does nothing, and the return
					// also skips the remaining key checks for this call.
					if (this.parts[0].frame == this.parts[0].frames.length - 1 && this.parts[0].state == 6) return;
					frame = 1;
					int originState = this.parts[0].state;
					int originFrame = this.parts[0].frame;
					this.parts[0].queueAction(6, 1);
					if (originState != 6) {
						// Switching from another trick continues at the matching pose; from the
						// jump loop state 12 lookupFrame returns 0, so the trick starts at its
						// first frame.
						int seekFrame = lookupFrame(originFrame, originState, 6);
						this.parts[0].seek(seekFrame);
					}
					// Each new trick key press adds points, so holding a key through several calls
					// keeps scoring.
					addScore(6);
				}
			}

			if (ks.left && !ks.up && !ks.right && !ks.down) {
				if (jumping) {
					if (this.parts[0].frame == this.parts[0].frames.length - 1 && this.parts[0].state == 7) return;
					frame = 1;
					int originState = this.parts[0].state;
					int originFrame = this.parts[0].frame;
					this.parts[0].queueAction(7, 1);
					if (originState != 7) {
						int seekFrame = lookupFrame(originFrame, originState, 7);
						this.parts[0].seek(seekFrame);
					}
					addScore(7);
				}
			}

			if (ks.right && !ks.up && !ks.left && !ks.down) {
				if (jumping) {
					if (this.parts[0].frame == this.parts[0].frames.length - 1 && this.parts[0].state == 9) return;
					frame = 1;
					int originState = this.parts[0].state;
					int originFrame = this.parts[0].frame;
					this.parts[0].queueAction(9, 1);
					if (originState != 9) {
						int seekFrame = lookupFrame(originFrame, originState, 9);
						this.parts[0].seek(seekFrame);
					}
					addScore(9);
				}
			}

			if (ks.down && !ks.up && !ks.right && !ks.left) {
				if (jumping) {
					if (this.parts[0].frame == this.parts[0].frames.length - 1 && this.parts[0].state == 8) return;
					frame = 1;
					int originState = this.parts[0].state;
					int originFrame = this.parts[0].frame;
					this.parts[0].queueAction(8, 1);
					if (originState != 8) {
						int seekFrame = lookupFrame(originFrame, originState, 8);
						this.parts[0].seek(seekFrame);
					}
					addScore(8);
				}
			}

			if (ks.fire && !ks.up && !ks.right && !ks.left && !ks.down) {
				if (jumping) {
					// Fire only works from the fire state itself, the jump loop, or the last frame
					// of a trick, and is worth a flat 10 points.
					if (this.parts[0].state == 15 || this.parts[0].state == 12 || this.parts[0].frame == this.parts[0].frames.length - 1) {
						frame = 1;
						this.parts[0].queueAction(15, 1);
						addScore(15);
					}
				}
			}

		}
	}

	/**
	 * Called once per tick; later sections read state set by earlier ones, so the order of the
	 * blocks matters.
	 */
	public final void update(LevelScene scene, int delta) {
		// A restart walks the character off toward the nearer edge: state 10 when at or right of
		// centre, state 11 otherwise; the flag is static, so it is cleared once handled to fire
		// only once.
		if (restartRequested) {
			if (this.parts[0].x >= scene.screenWidth / 2) {
				if (this.parts[0].y != scene.screenHeight + this.parts[0].size.height * 10 / 100)
					this.parts[0].y = scene.screenHeight + this.parts[0].size.height * 10 / 100;
				frame = this.parts[0].queueAction(10, 1);
			} else {
				if (this.parts[0].y != scene.screenHeight + this.parts[0].size.height * 10 / 100)
					this.parts[0].y = scene.screenHeight + this.parts[0].size.height * 10 / 100;
				frame = this.parts[0].queueAction(11, 1);
			}
			restartRequested = false;
		}
		// Jump & Idle updating.
		if (frame > 0 || jumpTimer > 0) {
			// The switch runs while an action is counting down or a jump is in progress; each
			// branch decrements frame only when updateState reports true.
			switch (this.parts[0].state) {
				// States 1 to 3 are idle poses; reaching them ends any jump.
				case 1:
					this.parts[0].updateState(1, 0, delta, false);
					frame--;
					jumpTimer = 0;
					jumping = false;
					break;
				case 2:
					this.parts[0].updateState(2, 0, delta, false);
					frame--;
					jumpTimer = 0;
					jumping = false;
					break;
				case 3:
					this.parts[0].updateState(3, 0, delta, false);
					frame--;
					jumpTimer = 0;
					jumping = false;
					break;
				// Walking right moves 6 px per call on screens wider than 400 px and 3 px
				// otherwise, clamped at 85% of the width; on screens narrower than 640 px the
				// background scrolls until that limit is reached.
				case 4:
					if (this.parts[0].y != scene.screenHeight + this.parts[0].size.height * 10 / 100)
						this.parts[0].y = scene.screenHeight + this.parts[0].size.height * 10 / 100;
					this.parts[0].updateState(4, 0, delta, false);
					if( scene.screenWidth > 400 ) this.parts[0].x = Math.min(scene.screenWidth-scene.screenWidth*15/100, this.parts[0].x+6);
					else this.parts[0].x = Math.min(scene.screenWidth-scene.screenWidth*15/100, this.parts[0].x+3);
					if (this.parts[0].x < (scene.screenWidth-scene.screenWidth*15/100) && scene.screenWidth < 640 ) this.ground.loadData("moveBackgroundImageToRight", null);
					frame--;
					break;
				case 5:
					if (this.parts[0].y != scene.screenHeight + this.parts[0].size.height * 10 / 100)
						this.parts[0].y = scene.screenHeight + this.parts[0].size.height * 10 / 100;
					this.parts[0].updateState(5, 0, delta, false);
					if( scene.screenWidth > 400 ) this.parts[0].x = Math.max( scene.screenWidth*15/100, this.parts[0].x-6);
					else this.parts[0].x = Math.max(scene.screenWidth*15/100, this.parts[0].x-3);
					if ( ( this.parts[0].x - (scene.screenWidth*15/100)) > 0 && scene.screenWidth < 640 ) this.ground.loadData("moveBackgroundImageToLeft", null);
					frame--;
					break;
				// Trick states 6 to 9 and 15 keep scrolling the jump even when the animation step
				// does not advance.
				case 6:
					if (frame > 0 && (this.parts[0].state == 6 || this.parts[0].state == 12 || this.parts[0].frame == this.parts[0].frames.length - 1)) {
						if (this.parts[0].updateState(6, 0, delta, false)) {
							frame--;
						}
					}
					this.updateGroundScroll(scene.screenHeight);
					break;
				case 7:
					if (frame > 0 && (this.parts[0].state == 7 || this.parts[0].state == 12 || this.parts[0].frame == this.parts[0].frames.length - 1)) {
						if (this.parts[0].updateState(7, 0, delta, false)) {
							frame--;
						}
					}
					this.updateGroundScroll(scene.screenHeight);
					break;
				case 8:
					if (frame > 0 && (this.parts[0].state == 8 || this.parts[0].state == 12 || this.parts[0].frame == this.parts[0].frames.length - 1)) {
						if (this.parts[0].updateState(8, 0, delta, false)) {
							frame--;
						}
					}
					this.updateGroundScroll(scene.screenHeight);
					break;
				case 9:
					if (frame > 0 && (this.parts[0].state == 9 || this.parts[0].state == 12 || this.parts[0].frame == this.parts[0].frames.length - 1)) {
						if (this.parts[0].updateState(9, 0, delta, false)) {
							frame--;
						}
					}
					this.updateGroundScroll(scene.screenHeight);
					break;
				// Walk-off for a restart: each advanced frame lifts the sprite 2 px and moves it 6
				// px toward the edge.
				case 10: 
					if (frame > 0) {
						if (this.parts[0].updateState(10, 0, delta, false)) {
							frame--; this.parts[0].y -= 2; this.parts[0].x += 6;
						}
					} 
					break;
				case 11: 
					if (frame > 0) {
						if (this.parts[0].updateState(11, 0, delta, false)) {
							frame--; this.parts[0].y -= 2; this.parts[0].x -= 6;
						}
					} 
					break;
				// The jump loop sets frame to 0 so handleInput accepts a trick key during the
				// jump.
				case 12:
					this.parts[0].updateState(12, 0, delta, true); // loop jump
					this.updateGroundScroll(scene.screenHeight);
					frame = 0;
					break;
				// Bump animation driven by the frame counter from queueAction(13, 1).
				case 13:
					// bumping
					if (this.parts[0].updateState(13, 0, delta, false)) {
						frame--;
						messageSteps = 1;
						// While the counter is 14, 15 or 16 the sprite sinks by 12% of its height
						// each step, but only if it is at or below the ground line.
						if (frame > 13 && frame < 17) {
							if (this.parts[0].y >= scene.screenHeight + this.parts[0].size.height * 10 / 100) {
								this.parts[0].y += this.parts[0].size.height * 12 / 100;
							}
						}
						// At the end of the bump the stage resumes, the idle pose is chosen by
						// position (at or right of 67% of the width pose 3, at or left of 33% pose
						// 2, otherwise 1), and the ground is told to change row.
						if (frame == 0) {
							((StageScreen) scene).stageDone = false;
							bumped = false;
							if (this.parts[0].x >= scene.screenWidth * 67 / 100) this.parts[0].updateState(3, 0, delta, true);
							else if (this.parts[0].x <= scene.screenWidth * 33 / 100) this.parts[0].updateState(2, 0, delta, true);
							else this.parts[0].updateState(1, 0, delta, true);
							this.ground.loadData("ChangeRow", null);
							this.parts[0].y = scene.screenHeight + this.parts[0].size.height * 10 / 100;
						} 
						// The voice and a 400 ms vibration fire once, on animation frame 1; any
						// exception from playSound is ignored.
						if (this.parts[0].frame == 1) {
							try {if( MenuScreen.selectedCharacter == 1 ) scene.playSound("woman");
							else scene.playSound("man");} catch (Exception ex) {}
							scene.vibrate(400);
						} 
					}
					break;
				// Crash animation, started by a bad landing, with the same frame counter driving
				// it.
				case 14:
					if (this.parts[0].updateState(14, 0, delta, false)) {
						frame--;
						// blink
						if (frame%2==0) this.parts[0].visible = false; else this.parts[0].visible = true;
						// On animation frames 3 to 9 the sprite rises 1 px and drifts 3 px toward
						// the centre.
						if (this.parts[0].frame > 2 && this.parts[0].frame < 10) { 
							this.parts[0].y--;
							if (this.parts[0].x >= scene.screenWidth / 2) this.parts[0].x -= 3;
							else this.parts[0].x += 3;
						}
						// Input is switched off at the start and on again when the counter runs
						// out, bracketing the whole crash.
						if (this.parts[0].frame == 0) {
							this.ground.loadData("interactionControlOff", null);
						}
						if (this.parts[0].frame == 3) {
							this.ground.loadData("newTimeCounterMax", counterMaxHigh);
						}
						// Frame 11 marks the stage done, which blocks handleInput and the idle
						// reset until the counter reaches zero.
						if (this.parts[0].frame == 11) ((StageScreen) scene).stageDone = true;
						if (frame == 0) {
							this.parts[0].visible = true;
							this.ground.loadData("newTimeCounterMax", counterMaxLow);
							((StageScreen) scene).stageDone = false;
							this.ground.loadData("interactionControlOn", null);
							if (this.parts[0].x >= scene.screenWidth * 67 / 100) this.parts[0].updateState(3, 0, delta, true);
							else if (this.parts[0].x <= scene.screenWidth * 33 / 100) this.parts[0].updateState(2, 0, delta, true);
							else this.parts[0].updateState(1, 0, delta, true);
							this.parts[0].y = scene.screenHeight + this.parts[0].size.height * 10 / 100;
						} 
						if (this.parts[0].frame == 1) {
							try {if( MenuScreen.selectedCharacter == 1 ) scene.playSound("woman");
							else scene.playSound("man");} catch (Exception ex) {}
							scene.vibrate(400);
						} 
					}
					break;
				case 15:
					if (frame > 0 && (this.parts[0].state == 15 || this.parts[0].state == 12 || this.parts[0].frame == this.parts[0].frames.length - 1)) {
						if (this.parts[0].updateState(15, 0, delta, false)) {
							frame--;
						}
					}
					this.updateGroundScroll(scene.screenHeight);
					break;
                // State 16 continues a fire trick; once the jump timer is back to zero it stops
                // advancing.
                case 16:
                    if (jumpTimer ==0) frame=0;
					if (frame > 0) {
						if (this.parts[0].updateState(16, 0, delta, false)) {
							frame--;
						}
					}
					this.updateGroundScroll(scene.screenHeight);
					break;

			}
		} else {
			// idle: back on the ground
			if (this.parts[0].state != 14 && !((StageScreen) scene).stageDone && this.parts[0].state != 10 && this.parts[0].state != 11) {
				this.parts[0].y = scene.screenHeight + this.parts[0].size.height * 10 / 100;
				this.ground.loadData("resetBackgroundImageY", null);
				if (this.parts[0].x >= scene.screenWidth * 67 / 100) this.parts[0].updateState(3, 0, delta, true);
				else if (this.parts[0].x <= scene.screenWidth * 33 / 100) this.parts[0].updateState(2, 0, delta, true);
				else this.parts[0].updateState(1, 0, delta, true);
				jumping = false;
			}
		}
		/*** jump continue ***/
		if (jumping && this.parts[0].state == 15 && scene.inputEnabled ) frame = this.parts[0].queueAction(16, 1);
		if (jumping && this.parts[0].state == 16 && frame == 0 ) frame = this.parts[0].queueAction(12, 1);
		/*** bumping ***/
		if (!jumping && !bumped) {
			// let the other entities check for a collision with this one
			// Collisions are only checked on the ground and while not bumped; entities with this
			// entity's priority are skipped, which includes this entity itself.
			if (scene.entities != null) {
				for (int i = 0; i < scene.entities.length; i++) {
					if (scene.entities[i].priority != this.priority) {
						scene.entities[i].resolve(scene, this);
					}
				}
			}
		}
		// jump exit.
		if (jumping) {
			jumpTimer++;
			// Example: jumpTimer starts at 0 on "jump" and rises by one per call, so the landing
			// check runs on the 200th update call of the jump.
			if (jumpTimer == jumpDuration) {
				boolean crashed = false;
				// States other than these five leave crashFrames unchanged, but the check below
				// only reads it for these states.
				if (this.parts[0].state == 6) this.crashFrames = this.upCrashFrames;
				if (this.parts[0].state == 9) this.crashFrames = this.rightCrashFrames;
				if (this.parts[0].state == 8) this.crashFrames = this.downCrashFrames;
				if (this.parts[0].state == 7) this.crashFrames = this.leftCrashFrames;
				if (this.parts[0].state == 15) this.crashFrames = this.fireCrashFrames;
				// Landing while the current frame is listed in the crash frames of that trick
				// state counts as a crash; any other state or frame lands cleanly.
				if (this.parts[0].state == 6 || this.parts[0].state == 7 || this.parts[0].state == 9 || this.parts[0].state == 8 || this.parts[0].state == 15) {
					for (int b = 0; b < this.crashFrames.length; b++) {
						if (this.parts[0].frame == this.crashFrames[b]) {
							crashed = true;
							break;
						}
					}
				}
				if (crashed) {
					// landed in a bad frame: crash
					this.parts[0].y = scene.screenHeight + this.parts[0].size.height / 4;
					frame = this.parts[0].queueAction(14, 1);
					messageSteps = this.parts[1].queueAction(4, 0);
					this.parts[1].visible = true;
				}
				jumpTimer = 0;
				jumping = false;
				// A clean landing sets finished; a crash discards the points of this jump.
				if (this.parts[0].state != 14) finished = true;
				else score = 0;
			}
		}
		/*** JUMP score checking ***/
		if (scoreReady) {
			// Scores under 100 show no message; the ranges pick message states 1, 3 and 2, and
			// each plays its sound with exceptions ignored.
			if (score >= 100 && score <= 350) {
				messageSteps = this.parts[1].queueAction(1, 0);
				this.parts[1].visible = true;
				try {scene.playSound("good");} catch (Exception ex) {}
			}
			if (score >= 351 && score <= 500) {
				messageSteps = this.parts[1].queueAction(3, 0);
				this.parts[1].visible = true;
				try {scene.playSound("cool");} catch (Exception ex) {}
			}
			if (score > 500) {
				messageSteps = this.parts[1].queueAction(2, 0);
				this.parts[1].visible = true;
				try {scene.playSound("great");} catch (Exception ex) {}
			}
			score = 0;
			scoreReady = false;
		}
		// message animation
		if (messageSteps > 0) {
			switch (this.parts[1].state) {
				case 1:
					if (this.parts[1].updateState(1, 0, delta, false)) messageSteps--;
					break;
				case 2:
					if (this.parts[1].updateState(2, 0, delta, false)) messageSteps--;
					break;
				case 3:
					if (this.parts[1].updateState(3, 0, delta, false)) messageSteps--;
					break;
				case 4:
					if (this.parts[1].updateState(4, 0, delta, false)) messageSteps--;
					break;
			}
			if (messageSteps == 0) this.parts[1].visible = false;
		}
		// stay
		if (!((StageScreen) scene).stageDone && !jumping && this.parts[0].state != 14 && (this.parts[0].state != 10 && this.parts[0].state != 11 )) {
			// While standing, the ground's terrain height under the character's x, divided by 4,
			// is added to the sprite's y.
			this.parts[0].y += ((ScrollingBackground) this.ground).heightAt(this.parts[0].x,scene.screenWidth) / 4;
		}
	}

	/**
	 * Moves the sprite along the jump curve by jumpTimer and tells the ground to scroll the same
	 * way.
	 */
	private void updateGroundScroll(int height) {
		// Speed up scroll depending to screen resolution
		frameStep = 2;
		frameSpeed = 1;
		// The checks are cumulative: each lower limit overrides the one before. Example: a height
		// of 150 matches 260, 176 and 160 but not 128, giving frameStep 4 and frameSpeed 8.
		if (height <= 260) {
			frameStep = 2;
			frameSpeed = 2;
		}
		if (height <= 176) {
			frameStep = 2;
			frameSpeed = 3;
		}
		if (height <= 160) {
			frameStep = 4;
			frameSpeed = 8;
		}
		if (height <= 128) {
			frameStep = 6;
			frameSpeed = 10;
		}
		// Ticks 0 to 90 rise, 91 to 109 hover with no movement, 110 to 200 fall; with frameStep 2
		// the fast rise moves 4 px on ticks 0, 2, …, 20, and the slow rise moves 1 px on each
		// multiple of 4 from 24 to 88.
		if (jumpTimer >=0 && jumpTimer<91) {
			//Jump up
			if (jumpTimer >=0 && jumpTimer<21 && jumpTimer % frameStep == 0) {
				this.parts[0].y -= 4; // FAST UP
				if (jumpTimer % frameSpeed == 0) ground.loadData("moveBackgroundImageToUp", null);
			}
			if (jumpTimer >20 && jumpTimer<91 && jumpTimer % 4 == 0) {
				this.parts[0].y -= 1; // SLOW UP
				if (jumpTimer % frameSpeed == 0) ground.loadData("moveBackgroundImageToUp", null);
			}
			if (jumpTimer % frameSpeed == 0) ground.loadData("moveGroundImageToUp", null);
		} else {
			// The fall mirrors the rise: a slow 1 px every 4 ticks from 112 to 176, then 4 px
			// every frameStep ticks from 180 on.
			if (jumpTimer >109 && jumpTimer<201) {
				// Jump down.
				if (jumpTimer >109 && jumpTimer<180 && jumpTimer % 4 == 0) {
					this.parts[0].y += 1; // SLOW DOWN
					if (jumpTimer % frameSpeed == 0) ground.loadData("moveBackgroundImageToDown", null);
				}
				if (jumpTimer >179 && jumpTimer<201 && jumpTimer % frameStep == 0) {
					this.parts[0].y += 4; // FAST DOWN
					if (jumpTimer % frameSpeed == 0) ground.loadData("moveBackgroundImageToDown", null);
				}
				if (jumpTimer % frameSpeed == 0) ground.loadData("moveGroundImageToDown", null);
			}
		}
	}

	// Loads data.
	public final void loadData(String command, int[] arr) {
		// A jump request is ignored while already jumping or bumped; it resets the timer and
		// queues the jump loop.
		if (command.equals("jump")) {
			if (!jumping && !bumped) {
				jumpTimer = 0;
				jumping = true;
				frame = parts[0].queueAction(12, 1);
			}
		}
		// A bump is accepted unconditionally and queues the bump animation.
		if (command.equals("bump")) {
			bumped = true;
			frame = parts[0].queueAction(13, 1);
		}
	}

	/**
	 * Always returns 0; other entities check collisions against this one from update, not the
	 * other way round.
	 */
	public final int resolve(LevelScene scene, Entity other) {
		return 0;
	}

	private void addScore(int state) {
		switch (state) {
			case 6:
				// Each trick adds 10 points per started hundred plus 10: from 0 it adds 10, and
				// from 250 it adds (2 + 1) * 10 = 30, giving 280.
				score += (score / 100 + 1) * 10;
				break;
			case 7:
				score += (score / 100 + 1) * 10;
				break;
			case 8:
				score += (score / 100 + 1) * 10;
				break;
			case 9:
				score += (score / 100 + 1) * 10;
				break;
			case 15:
				score += 10;
				break;
		}
		// Makes update advance the message sprite for one step.
		messageSteps = 1; // starts the message animation
	}

	public final int getScore() {
		// Outside a jump the points of the current run are reported as 0.
		if (jumping) return score;
		else return 0;
	}

	/**
	 * Makes the next update show a rating message and reset score; totalScore keeps the running
	 * sum.
	 */
	public final void commitScore() {
		totalScore += score;
		scoreReady = true;
	}

	public static int getTotalScore() {
		return totalScore;
	}

	// maps the current frame onto the target animation when switching between
	// states 6, 7, 8 and 9
	private int lookupFrame(int frame, int state, int targetState) {
		// The frame must be a valid index into the source state's table; the result is a frame of
		// the target animation.
		switch (state) {
			case 6:
				switch (targetState) {
					case 7:
						return upToLeftTable[frame];
					case 8:
						return upToDownTable[frame];
					case 9:
						return upToRightTable[frame];
				}
				break;
			case 7:
				switch (targetState) {
					case 6:
						return leftToUpTable[frame];
					case 8:
						return leftToDownTable[frame];
					case 9:
						return leftToRightTable[frame];
				}
				break;
			case 8:
				switch (targetState) {
					case 6:
						return downToUpTable[frame];
					case 7:
						return downToLeftTable[frame];
					case 9:
						return downToRightTable[frame];
				}
				break;
			case 9:
				switch (targetState) {
					case 6:
						return rightToUpTable[frame];
					case 7:
						return rightToLeftTable[frame];
					case 8:
						return rightToDownTable[frame];
				}
				break;
		}
		// Any pair not covered, such as a source state of 12, 15 or 16, maps to frame 0.
		return 0;
	}

}
