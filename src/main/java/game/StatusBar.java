package game;

import unnamed.GameEngine;
import unnamed.LoadingScreen;

/**
This ProgressStage displays a loading bar in a custom color.
*/

public final class StatusBar extends LoadingScreen {

	/**
	 * The sceneType argument is ignored; 2 is always passed to the superclass.
	 */
	public StatusBar(GameEngine g, int sceneType) {	super(g,2); }
	/**setup progress bar*/
	public final void setup() {
		 this.setBarColor(0x6e, 0, 0);
	}
}
