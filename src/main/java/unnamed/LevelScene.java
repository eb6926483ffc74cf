/*
 * Adds entity handling to the game engine. addEntity stages entities, getEntity fetches them by
 * 1-based number, and commitEntities moves them into the array that updateEntities ticks unless
 * paused. Level files are parsed into comma-split rows.
 */
package unnamed;

import bbs.framework.starter.BBSStarter;

import java.util.Vector;

abstract public class LevelScene extends GameEngine{


    abstract protected Layer createLayer();
    public Entity[] entities;
    public final void updateEntities(int timer) {

        // State 6, set by pauseGame, freezes all entities.
        if (state == 6)
            return;
        if (entities == null) return;
        for (int i = 0; i < entities.length; i++) {
            entities[i].update(this, timer);
        }

    }
    public Layer layer;
    public LevelScene(BBSStarter starter){
        super(starter);
        layer=createLayer();
    }
    /**
     * Reads the level's stage file and splits it into CR LF lines, then each line into comma fields; a
     * trailing CR LF may yield a last row with one empty field.
     */
    protected final String[][] loadLevel(int levelNumber){
        int i=0;

        byte[] buffer= Util.readResource(this, "objects/stage"+levelNumber+".lev");

        String[] lines= Util.split(new String(buffer), new String(new char[]{13, 10}));
        String[][] level=new String[lines.length][];
        for(i=0 ;i<lines.length;i++){
            level[i]=Util.split(lines[i], ",");
        }

        return level;
    }
    private Vector stagedEntities= new Vector();
    public final void addEntity(Entity entity){
        stagedEntities.addElement(entity);
    }
    public final Entity getEntity(int number) {
        // Number 1 is the first staged entity. Only entities not yet committed can be reached.
        return (Entity) stagedEntities.elementAt(number-1);
    }
    protected final void commitEntities(){

        entities=new Entity[stagedEntities.size()];
        stagedEntities.copyInto(entities);
        // Emptying the staging list lets the next level stage a fresh batch.
        stagedEntities.removeAllElements();

    }
    public final void clearCache() {
	
    // With entities null, updateEntities does nothing until the next commit.
    entities = null;
    
    super.clearCache();
	}
}
