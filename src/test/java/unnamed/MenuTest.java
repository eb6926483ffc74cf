/*
 * Drives the menu the way the engine's update thread would, but without running any threads. Each
 * press is one handleKey call with the keys held. Phone.slide then runs onAction until any page
 * slide has finished. JUnit makes a new instance for each test, so each test gets its own engine
 * from Phone.engine, which clears the record store, sounds and recorded URLs. Pages and rows count
 * from 1, but items counts from 0, so page 2's labels are items[1].
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import javax.microedition.media.Player;

import org.junit.Test;

import game.MenuScreen;
import game.StageScreen;

/** Jobs 2 to 5 and 11: the menu pages as the engine drives them, a key a tick. */
public class MenuTest {
	private StageScreen engine = Phone.engine();

	/**
	 * Gives a menu that is already past the intro: fire on page 1 slides it to page 2, the main
	 * menu, with row 1 selected.
	 */
	private ActionSprite open() {
		ActionSprite menu = (ActionSprite) engine.createMenu();
		press(menu, "F");
		return menu;
	}

	/**
	 * The time argument is always 0. The hundred onAction calls that follow give any slide time to
	 * settle, so the next assertion sees a still page.
	 */
	private void press(ActionSprite menu, String keys) {
		menu.handleKey(engine, Phone.keys(keys), 0);
		Phone.slide(menu, engine);
	}

	@Test
	public void fireOnTheIntroSlidesToTheMainMenuWhereUpAndDownMoveTheSelection() {
		ActionSprite menu = (ActionSprite) engine.createMenu();
		assertEquals(1, menu.currentPage);
		menu.handleKey(engine, Phone.keys("F"), 0);
		// slid keeps the most negative velocityX seen. It starts at 0, so a page that never moved
		// fails the check below.
		int slid = 0;
		for (int i = 0; i < 100; i++) {
			menu.onAction(engine);
			slid = Math.min(slid, menu.velocityX);
		}
		assertTrue("the page slid out", slid <= -2 * engine.screenWidth);
		assertEquals(0, menu.velocityX);
		assertEquals(2, menu.currentPage);
		assertArrayEquals(new String[] {"START", "OPTIONS", "MORE GAMES", "QUIT"}, menu.items[1]);
		// From row 1, down, down, up ends on row 2, and the engine stays in state 1 throughout.
		press(menu, "D");
		press(menu, "D");
		press(menu, "U");
		assertEquals(2, menu.selectedRow);
		assertEquals(1, engine.state);
	}

	@Test
	public void optionsToggleTheirLabelsAndMusicPlaysUntilTurnedOff() throws Exception {
		ActionSprite menu = open();
		// Row 2 opens the options page, 4. Firing rows 1, 2 and 3 in turn flips sounds, music and
		// vibration; all three end up ON, so each toggle switched it from OFF.
		press(menu, "D");
		press(menu, "F");
		assertEquals(4, menu.currentPage);
		press(menu, "F");
		press(menu, "D");
		press(menu, "F");
		press(menu, "D");
		press(menu, "F");
		assertArrayEquals(new String[] {"SOUNDS ON", "MUSIC ON", "VIBRA ON", "BACK"}, menu.items[3]);
		assertTrue(engine.soundEnabled && engine.vibrationEnabled);
		// Music starts only when Logger.update handles the queued request, so the test calls
		// update itself in place of the sound thread. It then polls the real player's media time.
		Logger.update(engine);
		final Player music = (Player) Logger.players.get("music");
		Phone.await("the music to play", new Callable() {
			public Object call() { return Boolean.valueOf(music.getMediaTime() > 0); }
		});
		// Turning music off leaves no music player in Logger.players, as Logger.stopSound does.
		press(menu, "U");
		press(menu, "F");
		assertEquals("MUSIC OFF", menu.items[3][1]);
		assertFalse(Logger.players.containsKey("music"));
		press(menu, "D");
		press(menu, "D");
		press(menu, "F");
		assertEquals(2, menu.currentPage);
	}

	@Test
	public void startOffersNewGameWithoutASaveAndContinueWithOne() {
		ActionSprite menu = open();
		press(menu, "F");
		assertArrayEquals(new String[] {"NEW GAME", "BACK"}, menu.items[2]);
		press(menu, "F");
		assertEquals(5, menu.currentPage);
		assertEquals(1, engine.currentLevel);

		// A save of "3" adds CONTINUE as row 1. open builds a new menu, so the start page reads
		// the save again, and picking CONTINUE sets currentLevel to 3.
		new RecordStoreHelper("SnowboardGuy").save("stage", "3");
		menu = open();
		press(menu, "F");
		assertArrayEquals(new String[] {"CONTINUE", "NEW GAME", "BACK"}, menu.items[2]);
		press(menu, "F");
		assertEquals(5, menu.currentPage);
		assertEquals(3, engine.currentLevel);

		// With the save still present, NEW GAME is now row 2, and it still starts at level 1.
		menu = open();
		press(menu, "F");
		press(menu, "D");
		press(menu, "F");
		assertEquals(5, menu.currentPage);
		assertEquals(1, engine.currentLevel);
	}

	@Test
	public void characterSelectStopsAtTheEndsAndFireStartsTheStage() {
		ActionSprite menu = open();
		press(menu, "F");
		press(menu, "F");
		// selectedCharacter is static and may keep a value from another test, so it is set first.
		// Left from 1 stays at 1, and three rights stop at 3.
		MenuScreen.selectedCharacter = 1;
		press(menu, "L");
		assertEquals(1, MenuScreen.selectedCharacter);
		press(menu, "R");
		press(menu, "R");
		press(menu, "R");
		assertEquals(3, MenuScreen.selectedCharacter);
		press(menu, "F");
		assertEquals(4, engine.state);
	}

	@Test
	public void moreGamesHandsTheGamesUrlToThePhone() {
		ActionSprite menu = open();
		// Row 3 passes the games URL to platformRequest, and Phone's emulator context records it
		// in Phone.urls. The menu stays on page 2.
		press(menu, "D");
		press(menu, "D");
		press(menu, "F");
		assertEquals("http://moregames.example/?partner=R14", Phone.urls.lastElement());
		assertEquals(2, menu.currentPage);
	}
}
