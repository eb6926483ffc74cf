package unnamed;

import javax.microedition.lcdui.Graphics;

abstract public class ProgressStage {

    abstract public void render(GameEngine engine, Graphics g, int level);

    abstract public void handleInput(GameEngine engine, KeyState key);
    
    abstract public void tick(GameEngine engine);
    
    abstract public void setup();
    

    public int total;

    protected int done = 0;
    
    protected  int type;
    
    /**
     * Each advance counts one loaded step and requests a redraw; reaching total while loading
     * (state 3) switches to the loaded state 4.
     */
    public final void advance(GameEngine engine) {

        done++;
        engine.redrawRequested = 1;

        // Once loading is done, enter the game.
        if (done >= total && engine.state == 3){
            engine.state =4;
        System.gc();
        }

    }

    /**
     * Removes every font cached under its name, then enters the running state 5.
     */
    protected void unloadResources(GameEngine engine) {

        for(int b=0;b<engine.fontNames.length;b++){
            // Is this resource cached?
            String fontName=engine.fontNames[b];
            if (engine.imageCache.containsKey(fontName)){

                // Yep, so unload it.
                engine.imageCache.remove(fontName);

                System.gc();

            }
        }
            System.gc();

        engine.state = 5;

    }

    /**
     * setup is called before subclass fields are initialised, so subclass field initialisers run
     * afterwards.
     */
    public ProgressStage(GameEngine engine,int type){
      this.type=type;
        setup();
      
        
    }


}
