/*
 * Base for game objects. Each holds Drawable parts drawn by index and a priority, and subclasses
 * supply update, data loading and resolve against another entity. Input handling does nothing by
 * default.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

abstract public class Entity {
    public Drawable[] parts;
    public int priority;
    protected int frame;

    abstract public void update(LevelScene levelScene, int timer);
    abstract public void loadData(String name, int[] data);
    public void handleInput(LevelScene levelScene, KeyState key){};
    abstract public int resolve(LevelScene levelScene, Entity entity);

    public boolean render(LevelScene levelScene, Graphics graphics, int index){
        return parts[index].draw(levelScene, graphics);
    };
    /**
     * A b of zero throws ArithmeticException.
     */
    protected static boolean isMultipleOf(int a, int b){
        if ((a % b) == 0)
            return true;
        return false;
    }
    public Entity(Drawable[] parts, int unused, int priority){
        this.priority = priority;
        this.parts = parts ;

    }

}
