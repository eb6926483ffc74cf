/*
 * Rides stages by calling the engine's update steps by hand through Ride and Phone.engine, so
 * every tick happens in a fixed order. It checks loading, the countdown, steering, tricks and
 * landing, winning and losing, the pause keys, and the sound and vibration of a bump. Where a
 * result depends on the sound thread, the test calls Logger.update itself and polls with
 * Phone.await.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;

import game.StageScreen;

/** Jobs 6 to 10 and 14: a stage loaded and ridden as the engine's update loop rides it. */
public class StageTest {

	@Test
	public void loadingFillsTheBarThenWaitsForFireWithTheLevelsObjective() {
		// Level 4 is loaded as the engine loads it in state 3. onStageStart runs the loading to
		// the end, so done equals total and the engine waits for fire in state 4.
		StageScreen engine = Phone.engine();
		engine.currentLevel = 4;
		engine.state = 3;
		engine.stage = engine.createStage();
		engine.onStageStart();
		assertEquals(engine.stage.total, engine.stage.done);
		assertEquals(4, engine.state);
		// Two entities, 6660 time left and an objective of 800 are level 4's values. The objective
		// is column 1 of the level's stageTable row, printed with formatScore's NUL padding.
		assertEquals(2, engine.entities.length);
		assertEquals(6660, engine.getTimeLeft());
		assertEquals("\0\0\0" + "800", new String(engine.formatScore(engine.stageTable[engine.currentLevel - 1][1])));
		engine.stage.handleInput(engine, Phone.keys("F"));
		assertEquals(5, engine.state);
	}

	@Test
	public void theRideCountsDownThenRowsComeOnTheRiderSteersAndRampsLaunchAJump() {
		Ride ride = new Ride(1, 2, false, false);
		// sprites[24] is the countdown. Over 250 ticks each of its five frames shows for exactly
		// 50 ticks, which is 1500 time units at 30 a tick. The 251st tick ends the intro.
		Drawable countdown = ride.engine.sprites[24];
		int[] shown = new int[5];
		for (int i = 0; i < 250; i++) {
			ride.tick("");
			shown[countdown.frame]++;
		}
		assertArrayEquals(new int[] {50, 50, 50, 50, 50}, shown);
		ride.tick("");
		assertTrue(ScrollingBackground.introDone);
		// Ten ticks with right held move the rider 30, three a tick. The time left is expected to
		// have dropped below 7260 by the time a ramp launches the jump.
		int x = ride.body().x;
		for (int i = 0; i < 10; i++)
			ride.tick("R");
		assertEquals(x + 30, ride.body().x);
		assertTrue("a ramp launches a jump", ride.until(12, ""));
		assertTrue(ride.engine.getTimeLeft() < 7260);
	}

	@Test
	public void tricksAddPointsAndACleanLandingAddsThemToTheTotalWithARating() {
		Ride ride = new Ride(1, 1, false, false);
		ride.skipIntro();
		assertTrue(ride.until(12, ""));
		// The first fire in the air scores 10, and tricks go on until the score reaches 100. After
		// that the score counts down to 0 while finished is true, and the whole 100 reaches the
		// total only once finished clears.
		ride.tick("");
		ride.tick("F");
		assertEquals(10, ride.rider().getScore());
		while (ride.rider().getScore() < 100)
			ride.tick("F");
		while (ride.rider().getScore() > 0)
			ride.tick("");
		assertTrue(ride.rider().finished);
		assertEquals(0, JumpRunScene.getTotalScore());
		while (ride.rider().finished)
			ride.tick("");
		assertEquals(100, JumpRunScene.getTotalScore());
		// One tick later, the rating sprite, part 1, is visible on animation 1, which the test
		// labels GOOD for a 100-point landing.
		ride.tick("");
		assertEquals("GOOD", 1, ride.rider().parts[1].state);
		assertTrue(ride.rider().parts[1].visible);
	}

	@Test
	public void aWonStageSavesAndLoadsTheNextLevel() {
		Ride ride = new Ride(1, 1, false, false);
		// With tricks the stage ends won in state 7. Fire there moves to level 2, saves "2" under
		// the stage key, and goes back to loading in state 3.
		ride.playToEnd(true);
		assertEquals(7, ride.engine.state);
		assertTrue(JumpRunScene.getTotalScore() >= 100);
		ride.engine.handleInput(Phone.keys("F"), 0);
		assertEquals(2, ride.engine.currentLevel);
		assertEquals("2", new RecordStoreHelper("SnowboardGuy").load("stage"));
		assertEquals(3, ride.engine.state);
	}

	@Test
	public void aLostStageIsRetried() {
		Ride ride = new Ride(1, 1, false, false);
		// Without tricks the stage ends lost in state 8, and fire reloads the same level.
		ride.playToEnd(false);
		assertEquals(8, ride.engine.state);
		ride.engine.handleInput(Phone.keys("F"), 0);
		assertEquals(1, ride.engine.currentLevel);
		assertEquals(3, ride.engine.state);
	}

	@Test
	public void softKeysPauseResumeAndLeaveForTheMenuAndHidingPauses() {
		Ride ride = new Ride(1, 1, false, false);
		StageScreen engine = ride.engine;
		ride.skipIntro();
		// Key code -6 toggles pause between states 6 and 5, and a tick while paused leaves the
		// time left unchanged. hideNotify also pauses. Key code -7 goes to state 1 with
		// nextMenuPage set to 2.
		engine.keyPressed(-6);
		assertEquals(6, engine.state);
		int left = engine.getTimeLeft();
		ride.tick("");
		assertEquals(left, engine.getTimeLeft());
		engine.keyPressed(-6);
		assertEquals(5, engine.state);
		engine.hideNotify();
		assertEquals(6, engine.state);
		engine.showNotify();
		engine.keyPressed(-7);
		assertEquals(1, engine.state);
		assertEquals(2, engine.nextMenuPage);
	}

	@Test
	public void withSoundsAndVibraOnABumpPlaysTheVoiceAndVibrates() throws Exception {
		// With sounds on, the stage load has already loaded the good voice. The listener goes on
		// the woman player before any play, so its end event cannot be missed.
		Ride ride = new Ride(1, 1, true, true);
		assertTrue(Logger.players.containsKey("good"));
		final Vector events = new Vector();
		((Player) Logger.players.get("woman")).addPlayerListener(new PlayerListener() {
			public void playerUpdate(Player player, String event, Object data) { events.addElement(event); }
		});
		ride.skipIntro();
		for (int i = 0; i < 25; i++)
			ride.tick("L");
		assertTrue("the rider in lane 1 runs into its obstacle", ride.until(13, ""));
		assertTrue(ride.until(2, ""));
		// Logger.update stands in for the sound thread and starts the queued voice. The bump is
		// also expected to ask Phone.vibrate for 400, and the ride goes on in state 5.
		Logger.update(ride.engine);
		Phone.await("the voice to play to its end", new Callable() {
			public Object call() { return Boolean.valueOf(events.contains(PlayerListener.END_OF_MEDIA)); }
		});
		assertEquals(new Integer(400), Phone.vibrations.lastElement());
		assertEquals(5, ride.engine.state);
	}
}
