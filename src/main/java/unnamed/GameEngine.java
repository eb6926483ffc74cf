/*
 * Runs the game as a numbered state machine: 1 menu, 2 overlay, 3 and 4 stage loading, 5 running,
 * 6 paused, and 10 ending both loops. runUpdateLoop reads keys, or maps touches onto a virtual
 * pad, dispatches input and per-state updates about every 30 ms, and sets redrawRequested.
 * runRenderLoop then draws the current state into the back buffer. Both loops refresh the shared
 * currentTime, and images and sprite fonts share imageCache, which clearCache empties whenever a
 * menu or stage is built.
 */
package unnamed;

import bbs.framework.starter.BBSStarter;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public abstract class GameEngine extends GameCanvas {
	public BBSStarter starter;
/**
 * Until this sets state 1, state is 0 and every per-state dispatch is skipped. Font names must be
 * loaded before any drawText call.
 */
public final void initialize(){
	fontNames=getFontNames();
	 sizeChanged(getWidth(),getHeight());
    threads.addElement(new StateThread(this,StateThread.MODE_UPDATE));
    	    threads.addElement(new StateThread(this,StateThread.MODE_RENDER));
    	    threads.addElement(new StateThread(this,StateThread.MODE_SOUND));
 
    
state=1;

}

/**
 * The size is stored only when it changes. The back buffer, GameCanvas's off-screen Graphics that
 * flushGraphics shows, is fetched on the first change and kept.
 */
protected final void sizeChanged(int width, int height) {

    if (screenWidth != width || screenHeight != height) {

        screenWidth = width;
        screenHeight = height;

        if (backBuffer == null)
        backBuffer = getGraphics();

    }

}
     /**
      * The sound and music methods do nothing unless their flag is on, and all flags start false.
      */
     public final void loadSound(String s){
if(soundEnabled){
	Logger.load(this,s,false);
}
     }

     public final void loadMusic(String s){
if(musicEnabled)
Logger.load(this,s,true);
     }

     public final void playMusic(String s){
if(musicEnabled){
	Logger.play(this,s);
}
     }
     
     public final void playSound(String s){
if(soundEnabled)
Logger.play(this,s);
     }
     /**
      * A load that throws returns null and caches nothing, so the next call tries again. For
      * example, "a.png" is read from /res/a.png once and served from imageCache after that.
      */
     public final Image loadImage(String path) {

        Image image = null;

        // Does cache contain image?
        if (imageCache.containsKey(path))
            image = ((Image) imageCache.get(path));

        // Can't find in the cache ? Load it from the resources!
        if (image == null) {

            try{

            image = Image.createImage("/res/" + path);
            imageCache.put(path, image);
            System.gc();

            } catch(Exception e){}

        }

        return image;

    }
    /**
     * Holds SpriteFonts under their font names as well as images, so clearing it also makes fonts
     * reload on their next drawText.
     */
    public Hashtable imageCache=new Hashtable();
    public void clearCache() {

        Logger.clear();
        imageCache.clear();
        System.gc();

    }

    public boolean vibrationEnabled = false;
    public boolean musicEnabled = false,soundEnabled = false;
    public boolean inputEnabled = true;

    // Input-Related Fields
    // =========================================================================
    private boolean pointerDown = false,pointerConsumed = false,touched = false;
    private int pointerX = 0,pointerY = 0,previousState = 0,keyStates = 0;
    private long lastPointerTime = 0, lastTapTime = 0;

    // Draw Text Params
    // =========================================================================
    public final void drawText(Graphics g, int x, int y, String string, char[] array, int font, int anchor) {

        // font is a 1-based index into fontNames. Its SpriteFont is built once and cached, and
        // nothing is drawn if the font image failed to load.
        int width = 0;
        char c = '\0';
        int index = 0;

        // Initialize resources for first time.
        if (!imageCache.containsKey(fontNames[font - 1]))
        imageCache.put(fontNames[font - 1], new SpriteFont(this ,fontNames[font - 1]));

        // Only draw if the font image was loaded
        if (((SpriteFont) imageCache.get(fontNames[font - 1])).image != null){

            // Get text length
            SpriteFont fnt = (SpriteFont) imageCache.get(fontNames[font - 1]);
            int strlen = 0;
            if (string != null)
                strlen = string.length();
            // When both string and array are given, array sets the length and each character,
            // because it is read second.
            if (array != null)
                strlen = array.length;
            if (strlen > 0){

                // Calculate the width of the sentence
                width = 0;

                for (int i = 1; i <= strlen; i++) {

                    if (string != null)
                        c = string.charAt(i - 1);
                    if (array != null)
                        c = array[i - 1];
                    index = fnt.charset.indexOf(c);

                    // Each glyph advances by 70% of its width, rounded down, and characters
                    // missing from charset add nothing. Widths 10 and 20 give 7 + 14 = 21.
                    if (index != -1)
                        width += (7 * fnt.glyphs[index][2]) / 10;

                }

                //Shift needed amount if the sentence isn't left aligned
                switch (anchor) {

                    // With width 21 and x of 100, HCENTER starts at 90 and RIGHT at 79. Other
                    // anchors keep x.
                    case Graphics.HCENTER: // Surround center by width/2

                        x -= (width / 2);
                        break;
                        
                    case Graphics.RIGHT: // Firm the right side

                        x -= width;

                    default: // LEFT is already default

                        break;

                }

                // Draw individual letters
                width = 0;
                for (int i = 1; i <= strlen; i++){

                    // Extract Char
                    if (string != null)
                        c = string.charAt(i - 1);
                    if (array != null)
                        c = array[i - 1];
                    index = fnt.charset.indexOf(c);

                    if (index != -1) {

                        width = fnt.glyphs[index][2];
                        // Glyph rows are source x, source y, width and height. A glyph is drawn
                        // only within one glyph size of the screen, but x still advances past
                        // skipped glyphs.
                        if (x > -width && x < screenWidth + width && y > -fnt.glyphs[index][3] && y < screenHeight + fnt.glyphs[index][3]) {

                            g.drawRegion(fnt.image, fnt.glyphs[index][0],fnt.glyphs[index][1], width,fnt.glyphs[index][3],
                                Sprite.TRANS_NONE,x, y, 0);

                        }

                     x += (7 * fnt.glyphs[index][2]) / 10;

                    }

                }

            }

        }

    }
    private Menu menu;
   protected ProgressStage stage;

  private Overlay overlay;
  private Graphics backBuffer;
public final void vibrate(int duration) {
    if (vibrationEnabled){

        try{

            Display.getDisplay( starter).vibrate(400);

        } catch (Exception e){

        }

    }

}
  private Vector threads=new Vector();
  
/**
 * GameCanvas calls this when the canvas leaves the screen, and showNotify when it returns.
 */
public final void hideNotify() {

    pauseGame();

}

public final void showNotify() {

    resumeGame();

}

/**
 * Only state 5 can pause. It is saved in previousState and state becomes 6, which
 * LevelScene.updateEntities skips. resumeGame restores state only from 6.
 */
public final void pauseGame() {

    if (state == 5){
        previousState = state;
        state = 6;
    }

}

public final void resumeGame() {

    if (state == 6)
        state = previousState;

}

public static void sleep(long time){

    try {

        Thread.sleep(time);

    } catch(Exception dont_care) {}

}
/**
 * These handlers only record the position and time. They stamp the loops' currentTime rather than
 * reading the clock.
 */
protected final void pointerPressed(int x,int y) {
    pointerX = x;
    pointerY = y;
    pointerDown = true;
    touched = true;
    lastPointerTime = currentTime;
}

protected final void pointerReleased(int x,int y) {

    pointerDown = false;
    lastPointerTime = currentTime;
}

protected final void pointerDragged(int x,int y) {

    pointerX = x;
    pointerY = y;
    lastPointerTime = currentTime;

}
/**
 * A frame is drawn only when the update loop has requested one, and the flag is cleared after
 * flushing.
 */
public final void runRenderLoop() {
      while (state != 10){

          if(redrawRequested==1){
              Graphics g=backBuffer;
              render(g);


              flushGraphics();
              redrawRequested=0;
          }
      currentTime = System.currentTimeMillis();
        sleep(5);
      }
}
public final void runUpdateLoop() {
 long lastTick = currentTime;
    
    int timer = 0;
    
 while (state != 10) {
               keyStates = getKeyStates();

     if (pointerDown){

         int screenWidth2=screenWidth;
         int screenHeight2=screenHeight;

          int x=pointerX;
          int y=pointerY;

          // d is a sixth of the smaller screen side. On a 240 by 320 screen, d is 40: Right is x
          // at least 180 with y over 180, Left is x 81 to 140, Up is y 181 to 240, Down is y at
          // least 280, Fire is x 141 to 179 with y 241 to 279, and A is x 41 to 79 at the same
          // height.
          int d = Math.min(screenWidth2 / 6, screenHeight2 / 6); // Shorcut for touch-positions
          int actions = 0;

          // D-pad directions
          if (x >= screenWidth2 - (3 * d) / 2 && y > screenHeight2 - (d * 7) / 2) // Right
              actions += RIGHT_PRESSED;
          if (x <= screenWidth2 - (5 * d) / 2 && x > screenWidth2 - (d << 2) && y > screenHeight2 - (d * 7) / 2) // Left
              actions += LEFT_PRESSED;
          if (x > screenWidth2 - (d << 2) && y >= screenHeight2 - d) // Down
              actions += DOWN_PRESSED;
          if (x > screenWidth2 - (d << 2) && y <= screenHeight2 - (d << 1) && y > screenHeight2 - (d * 7) / 2) // Up
              actions += UP_PRESSED;

          // Fire and A buttons
          if (x > screenWidth2 - (d * 5) / 2 && x < screenWidth2 - (d * 3) / 2 && y > screenHeight2 - (d << 1) && y < screenHeight2 - d)
              actions += FIRE_PRESSED;

          // X-coordinate is left aligned
          if (x > d && x < d << 1 && y > screenHeight2 - (d << 1) && y < screenHeight2 - d)
              actions += GAME_A_PRESSED;

          // While the pointer is down, the touch result replaces the polled keys. The regions
          // overlap, so one corner can give two directions, and each bit is added at most once.
          keyStates = actions;


      } else {

         pointerConsumed=(false);
      }
     // KeyState is rebuilt and dispatched only on ticks with a key held. On idle ticks it keeps
     // its old values.
     if (keyStates != 0){
         KeyState key = keyInput;
         key.left = key.right = key.fire = key.up = key.down = key.doubleTap = false;
         if ((keyStates & LEFT_PRESSED) != 0)
             key.left = true;
         if ((keyStates & RIGHT_PRESSED) != 0)
             key.right = true;

         if ((keyStates & UP_PRESSED) != 0)
             key.up = true;

         if ((keyStates & DOWN_PRESSED) != 0)
             key.down = true;

         if ((keyStates & FIRE_PRESSED) != 0)
             key.fire = true;

         // inputEnabled is true only after an idle tick, so holding fire never double-taps. For
         // example, fire last seen at 1060 ms, released, then pressed at 1180 ms gives 120 < 240,
         // so doubleTap is set and fire is cleared.
         if (keyInput.fire){
             if (inputEnabled && ((currentTime - lastTapTime) < 240)){
                 keyInput.doubleTap = true;
                 keyInput.fire = false;
             }
             lastTapTime = currentTime;
         }
         processInput(keyInput,timer);
     }
               update(timer);
              
        redrawRequested = 1;
    // This is set after dispatch, so during dispatch it tells whether the previous tick was idle.
    // Menus and stages therefore get only the first tick of a press.
    if (keyStates == 0)     
        inputEnabled = true;
    else
        inputEnabled = false;

    // Reaching 120030 resets timer to 0, so it runs from 0 to 120000.
    timer = timer + 30;
    if (timer > 120000)
        timer = 0;
    currentTime = System.currentTimeMillis();
    // The sleep fills the rest of 30 ms, counted from the previous planned wake time. With
    // lastTick at 1000 and now at 1012, it sleeps 18 and lastTick becomes 1030. An overrun sleeps
    // 0.
    long sleep = Math.max(30 - (currentTime - lastTick), 0);
              lastTick = currentTime + sleep;
    if (sleep > 0)
        sleep(sleep);
}
}
/**
 * State 1 goes to the menu, 2 to nothing, 3 and 4 to the stage, and every other nonzero state to
 * handleInput. Only the last of these ignores inputEnabled.
 */
private void processInput(KeyState key, int timer) {
if (state != 0){
    if(state==1){
        if (menu != null && inputEnabled)
            menu.handleKey(this, key, timer);
    }
    else if(state==2){
        if (overlay != null && inputEnabled) {}
    }
    else if(state==3||state==4){
        if (stage != null && inputEnabled)
            stage.handleInput(this, key);
    }
    else{
        handleInput(key, timer);
    }
}
}
private   void update(int timer) {
if (state != 0){
    if(state==1){
if (menu != null){

    menu.onAction(this);

} else{

    // Entering the menu state with no menu clears caches and builds one, opening on
    // nextMenuPage and then resetting it to 1.
    clearCache();
    menu = createMenu();
    menu.currentPage = nextMenuPage;
    nextMenuPage = 1;

}

}
else if(state==2){
// With no overlay object, every tick in state 2 drops the menu and clears the caches.
if (overlay == null){

    menu = null;
    clearCache();
    overlay = null;

}

}
else if(state==3||state==4){
if (stage != null)
    stage.tick(this);
else{

    // Building a stage drops the menu and overlay first. ProgressStage's constructor runs setup,
    // and onStageStart follows once stage is set.
    menu = null;
    overlay = null;
    clearCache();
    stage = createStage();
    onStageStart();
}


}
else{
	// Any other state, such as 5 set by ProgressStage.unloadResources, releases a leftover stage
	// on its first tick. After that it runs entities and stage logic every tick.
	if (stage != null){

            menu = null;
            overlay = null;
            stage = null;

        }
    updateEntities(timer);
        updateStage();
}


}

}

private final void render(Graphics g) {
 if (state != 0){
if(state==1){
Menu menu = this.menu;
if (menu != null)
    menu.draw(this, g);
}
else if(state==2){
if (overlay != null) {}
    }
    else if(state==3||state==4){
ProgressStage stage = this.stage;
if (stage != null)
    stage.render(this, g, currentLevel);
        }
        else{
	renderFrame(g);
	
}

}


/**
         * Overlay: mobile touch actions
         * *********************************************
         */
if (touched && (currentTime - lastPointerTime) < 5000){

    // This uses the same d as the hit test. The four triangles point outward from the edges of the
    // Fire cell.
    int d = Math.min(screenWidth / 6, screenHeight / 6); // Shorcut for touch-positions

    // Virtual gamepad color
    g.setColor(200, 200, 100);

    // Draw A button frame
    g.drawRect(d, screenHeight - (d << 1), d, d);

    // Draw A button inner square
    g.drawRect(d + 2, screenHeight - (d << 1) + 2, d - 4, d - 4);

    // Draw d-pad chevrons
    g.fillTriangle(screenWidth - (d * 5) / 2, screenHeight - (d << 1), screenWidth - (d * 3) / 2, screenHeight - (d << 1), screenWidth - (d << 1), screenHeight - (d << 1) - d / 4);
    g.fillTriangle(screenWidth - (d * 5) / 2, screenHeight - (d << 1), screenWidth - (d * 5) / 2, screenHeight - d, screenWidth - (d * 5) / 2 - d / 4, screenHeight - (d * 3) / 2);
    g.fillTriangle(screenWidth - (d * 5) / 2, screenHeight - d, screenWidth - (d * 3) / 2, screenHeight - d, screenWidth - (d << 1), screenHeight - d + d / 4);
    g.fillTriangle(screenWidth - (d * 3) / 2, screenHeight - (d << 1), screenWidth - (d * 3) / 2, screenHeight - d, screenWidth - (d * 3) / 2 + d / 4, screenHeight - (d * 3) / 2);

}
}
protected void onSoftKey(int softKey){}
public abstract String[] getFontNames();
public abstract Menu createMenu();
public abstract ProgressStage createStage();
public abstract void onStageStart();
public abstract void renderFrame(Graphics g);
public abstract void updateEntities(int timer);
public abstract void updateStage();
public abstract void handleInput(KeyState key,int timer);
/**
 * A key name starting with "soft", in any case, passes its last character as a digit, so "Soft1"
 * gives 1. Otherwise the listed codes map to soft key 2 or 1, and other keys are ignored.
 */
protected void keyPressed(int key) {
	  String s=getKeyName(key).toLowerCase();
	  
	  if (s.startsWith("soft")){ 
            onSoftKey(s.charAt(s.length() - 1) - '0');
        } else{
            // Map device-specific soft key codes
	        switch(key){

            case -203:
            case -22:
            case -12:
            case -7:
            case 22:
            case 106:
                onSoftKey(2);
                break;

            case -202:
            case -21:
            case -11:
            case -6:
            case 21:
            case 105:
                onSoftKey(1);
                break;

            default:
                break;

        }

        }
}
  public String[] fontNames;
  public int currentLevel = 1, nextMenuPage = 1;
  public int redrawRequested = 0, screenWidth, screenHeight;
 
  /**
   * While state is 0, update, render and input dispatch all skip their per-state work.
   */
  public int state = 0;
 /**
  * Both loops write this value. Pointer handlers, the double-tap check, the overlay timeout and
  * LoadingScreen.tick read it.
  */
 public long currentTime = System.currentTimeMillis();   
private KeyState keyInput = new KeyState();
public GameEngine(BBSStarter starter){
	// Passing true suppresses key events for game-action keys, so those are read through
	// getKeyStates while keyPressed still sees soft keys.
	super(true);
 this.starter=starter;
}

}
