/*
 * Runs the MIDlet lifecycle for one game engine. The first startApp gets the engine and URL from
 * the subclass, shows the engine full screen and initializes it, while later startApp and pauseApp
 * calls resume or pause that same engine. destroyApp stops the Logger, sets the engine's state to
 * 10, drops the engine and opens the URL if it is not empty.
 */
package bbs.framework.starter;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameEngine;
import unnamed.Logger;

public abstract class BBSStarter extends MIDlet {
  private GameEngine gameCanvas; //Engine obj
  private String url; //game's url

  public abstract GameEngine getGame(); //get the game
  public abstract String getUrl(); //get the url

  //pause game
  protected void pauseApp() {
    gameCanvas.pauseGame();
  }

 //start app
  protected void startApp() {
	// A null gameCanvas marks the first start, so a startApp that follows pauseApp reuses the
	// existing engine.
	if (gameCanvas==null){
	  url = getUrl();
      gameCanvas = getGame();
      Display.getDisplay(this).setCurrent(gameCanvas);
      gameCanvas.setFullScreenMode(true);
      gameCanvas.initialize();
	}
    else  {
      gameCanvas.resumeGame();
    }
  }

  //quit game
  public void quitApp() {
    destroyApp(true);
    notifyDestroyed();
  }

  //destroy game
  protected void destroyApp(boolean unconditional) {
    Logger.stopAll();
    gameCanvas.state = 10;
    GameEngine.sleep(300L);
    gameCanvas.starter = null;
    gameCanvas = null;
    System.gc();
    
    try {
    	if(url.length()>0)
    		platformRequest(url);
	} catch (Exception e) { }
  }
}
