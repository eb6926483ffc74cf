/*
 * Starts the MIDlet through MicroEmulator's MIDlet access so the engine's own threads run. The
 * tests then reach the engine only through key and pointer events and polling. start waits until
 * the display shows the engine and its menu field is set. press waits for inputEnabled, then sends
 * a press and a release of the key code the engine maps to the game action. awaitPage waits for
 * the page, the row and a stopped slide. After each test, stop sets state 10 and joins every live
 * StateThread.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import game.Snowboard;

/** Jobs 1, 12 and 13: the MIDlet started as the phone starts it, with the engine's threads. */
public class StartTest {
	private GameEngine engine;
	private ActionSprite menu;

	private void start() throws Exception {
		final Snowboard midlet = Phone.midlet();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		// When startApp returns, the engine may not be the current display yet, and the menu is
		// built later by the update thread, so the test polls for both.
		Phone.await("the engine and its menu", new Callable() {
			public Object call() throws Exception {
				engine = (GameEngine) Display.getDisplay(midlet).getCurrent();
				return Boolean.valueOf(engine != null && (menu = Phone.menu(engine)) != null);
			}
		});
	}

	private static Vector threads() {
		Vector found = new Vector();
		// Only StateThread instances that are still alive count, so threads that ended in an
		// earlier test are ignored.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof StateThread && t.isAlive())
				found.addElement(t);
		return found;
	}

	private void awaitPage(final int page, final int row) throws Exception {
		Phone.await("page " + page + " row " + row, new Callable() {
			public Object call() { return Boolean.valueOf(menu.currentPage == page && menu.selectedRow == row && menu.velocityX == 0); }
		});
	}

	/** Waits for the engine to take input again, as after a key is let go for a tick. */
	private void awaitInput() throws Exception {
		Phone.await("the keys let go", new Callable() {
			public Object call() { return Boolean.valueOf(engine.inputEnabled); }
		});
	}

	private void press(int gameAction) throws Exception {
		awaitInput();
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(engine.getKeyCode(gameAction));
		display.keyReleased(engine.getKeyCode(gameAction));
	}

	@After
	public void stop() throws Exception {
		// State 10 is the state the quit test ends in once the threads finish. Each join waits at
		// most five seconds.
		if (engine != null)
			engine.state = 10;
		Vector running = threads();
		for (int i = 0; i < running.size(); i++)
			((Thread) running.elementAt(i)).join(5000);
	}

	@Test
	public void startAppRunsTheThreeThreadsAndShowsTheIntro() throws Exception {
		start();
		assertEquals(1, engine.state);
		assertEquals(3, threads().size());
		assertEquals(1, menu.currentPage);
		Image screen = Image.createImage(engine.screenWidth, engine.screenHeight);
		menu.draw(engine, screen.getGraphics());
		int[] pixel = new int[1];
		// The menu's first page is drawn to an offscreen image, and its centre pixel is compared
		// with the intro image's colour, with alpha masked off.
		screen.getRGB(pixel, 0, 1, engine.screenWidth / 2, engine.screenHeight / 2, 1, 1);
		assertEquals("the intro image", 0x14285a, pixel[0] & 0xffffff);
		awaitInput();
		long pressed = System.currentTimeMillis();
		press(Canvas.FIRE);
		awaitPage(2, 1);
		// 36 steps at 30 ms each take 1080 ms, so the 900 ms bound holds with room to spare.
		assertTrue("the slide's 36 steps come a 30 ms tick apart", System.currentTimeMillis() - pressed >= 900);
	}

	@Test
	public void quitSlidesOutEndsTheThreadsAndOpensTheGamesUrl() throws Exception {
		start();
		press(Canvas.FIRE);
		awaitPage(2, 1);
		// Each down moves one row, and the test waits for it before the next, ending on QUIT at
		// row 4.
		for (int row = 2; row <= 4; row++) {
			press(Canvas.DOWN);
			awaitPage(2, row);
		}
		// Fire on QUIT is expected to end every StateThread, leave the engine in state 10, and
		// pass the games URL to platformRequest.
		press(Canvas.FIRE);
		Phone.await("the threads to end", new Callable() {
			public Object call() { return Boolean.valueOf(threads().isEmpty()); }
		});
		assertEquals(10, engine.state);
		assertEquals("http://moregames.example/?partner=R14", Phone.urls.lastElement());
	}

	@Test
	public void touchZonesActAsFireAndTheDpad() throws Exception {
		start();
		// On the default device, a touch at 118,176 acts as fire and one at 118,205 as down. The
		// release and the wait for input come between them, so the second touch counts as a new
		// press.
		engine.pointerPressed(118, 176);
		awaitPage(2, 1);
		engine.pointerReleased(118, 176);
		awaitInput();
		engine.pointerPressed(118, 205);
		awaitPage(2, 2);
		engine.pointerReleased(118, 205);
	}
}
