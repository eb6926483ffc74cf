package unnamed;

import game.MenuScreen;
import game.StageScreen;

/**
 * A stage played as the engine's update loop plays it in state 5: the keys go to handleInput,
 * then the entities and the stage update, and the timer grows by 30 a tick.
 */
public class Ride {
	public final StageScreen engine;
	public int timer;

	/** Loads the level as the engine does in state 3 and starts the ride with fire. */
	public Ride(int level, int character, boolean sounds, boolean vibra) {
		engine = Phone.engine();
		MenuScreen.selectedCharacter = character;
		engine.soundEnabled = sounds;
		engine.vibrationEnabled = vibra;
		engine.currentLevel = level;
		engine.state = 3;
		engine.clearCache();
		engine.stage = engine.createStage();
		engine.onStageStart();
		// Fire ends the wait after loading and starts the ride in state 5.
		engine.stage.handleInput(engine, Phone.keys("F"));
	}

	public JumpRunScene rider() {
		return (JumpRunScene) engine.player;
	}

	public Drawable body() {
		return rider().parts[0];
	}

	public void tick(String keys) {
		if (keys.length() > 0)
			engine.handleInput(Phone.keys(keys), timer);
		engine.updateEntities(timer);
		engine.updateStage();
		// Input is taken again only after a tick with no keys, as when keys are let go.
		engine.inputEnabled = keys.length() == 0;
		timer += 30;
	}

	/** Rides past the intro countdown. */
	public void skipIntro() {
		while (!ScrollingBackground.introDone)
			tick("");
	}

	/** Ticks with the keys until the rider's animation is the given state; false after 2000 ticks. */
	public boolean until(int state, String keys) {
		for (int i = 0; i < 2000 && engine.state == 5; i++) {
			if (body().state == state)
				return true;
			tick(keys);
		}
		return false;
	}

	/**
	 * Plays to the stage's end: in each jump fire is held for its first 150 updates, a fire trick
	 * every step, and let go before the landing.
	 */
	public void playToEnd(boolean tricks) {
		int air = -1;
		for (int i = 0; i < 10000 && engine.state == 5; i++) {
			// State 12 is the jump; air counts the updates since it began.
			if (air < 0 && body().state == 12)
				air = 0;
			tick(tricks && air >= 0 && air < 150 ? "F" : "");
			// After 200 updates the count ends, so the next jump starts a new one.
			if (air >= 0 && ++air > 200)
				air = -1;
		}
	}
}
