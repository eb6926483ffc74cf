package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import game.Snowboard;
import game.StageScreen;

/**
 * The phone's side for the tests, set up as MicroEmulator's Headless sets it up (default device,
 * record stores in memory); it keeps the URLs handed to platformRequest and the vibrations asked
 * for.
 */
public class Phone extends J2SEDevice {
	public static final Vector urls = new Vector();
	public static final Vector vibrations = new Vector();
	/**
	 * The emulator is set up once per JVM; later calls only reset the state.
	 */
	private static boolean ready;

	public boolean vibrate(int duration) {
		vibrations.addElement(new Integer(duration));
		return true;
	}

	/** A fresh game: record store, sounds and the phone's records cleared. */
	public static synchronized Snowboard midlet() {
		if (!ready) {
			EmulatorContext context = new EmulatorContext() {
				private DisplayComponent component = new NoUiDisplayComponent();
				private InputMethod input = new J2SEInputMethod();
				private DeviceDisplay display = new J2SEDeviceDisplay(this);
				private FontManager fonts = new J2SEFontManager();
				public DisplayComponent getDisplayComponent() { return component; }
				public InputMethod getDeviceInputMethod() { return input; }
				public DeviceDisplay getDeviceDisplay() { return display; }
				public FontManager getDeviceFontManager() { return fonts; }
				// Resources come from the current MIDlet's class, so the MIDlet must be set before
				// any read.
				public InputStream getResourceAsStream(String name) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name); }
				// Kept instead of opened; false tells the MIDlet it need not exit first.
				public boolean platformRequest(String url) { urls.addElement(url); return false; }
			};
			// Record stores live in memory, so nothing outlives the JVM.
			new Common(context).initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory"})),
					new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), Phone.class);
			ready = true;
		}
		// Deleting throws when no store exists yet, which is ignored.
		try { RecordStore.deleteRecordStore("SnowboardGuy"); } catch (Exception e) { }
		// The sound tables are static and would otherwise carry over from the last test.
		Logger.clear();
		urls.removeAllElements();
		vibrations.removeAllElements();
		Snowboard midlet = new Snowboard();
		// Set before the engine is built, since it reads resources through the current MIDlet.
		MIDletBridge.setCurrentMIDlet(midlet);
		return midlet;
	}

	/** The engine as startApp sets it up, without its threads. */
	public static StageScreen engine() {
		StageScreen engine = (StageScreen) midlet().getGame();
		engine.setFullScreenMode(true);
		engine.fontNames = engine.getFontNames();
		// sizeChanged fills in the screen size that the pages and layout read.
		engine.sizeChanged(engine.getWidth(), engine.getHeight());
		return engine;
	}

	/** The menu that the engine's update thread built. */
	public static ActionSprite menu(GameEngine engine) throws Exception {
		// The field is private, so it is read by reflection.
		java.lang.reflect.Field f = GameEngine.class.getDeclaredField("menu");
		f.setAccessible(true);
		return (ActionSprite) f.get(engine);
	}

	/** Runs the menu's per-tick transition as the engine's update does, until the slide ends. */
	public static void slide(ActionSprite menu, GameEngine engine) {
		// 100 calls cover a slide's 36 steps with room to spare.
		for (int i = 0; i < 100; i++)
			menu.onAction(engine);
	}

	/** Waits for a condition that the game's threads bring about, failing after ten seconds. */
	public static void await(String what, java.util.concurrent.Callable condition) throws Exception {
		// Polls every 10 ms; a condition that throws fails the test at once.
		long end = System.currentTimeMillis() + 10000;
		while (!Boolean.TRUE.equals(condition.call())) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(10);
		}
	}

	/**
	 * L, R, U, D and F set their keys, and other letters are ignored; doubleTap and select stay
	 * false.
	 */
	public static KeyState keys(String pressed) {
		KeyState k = new KeyState();
		k.left = pressed.indexOf('L') >= 0;
		k.right = pressed.indexOf('R') >= 0;
		k.up = pressed.indexOf('U') >= 0;
		k.down = pressed.indexOf('D') >= 0;
		k.fire = pressed.indexOf('F') >= 0;
		return k;
	}
}
