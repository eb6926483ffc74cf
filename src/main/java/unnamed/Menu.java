package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

abstract public class Menu {
	public abstract void handleKey(GameEngine engine, KeyState key,int timerState);

	private Hashtable cache = new Hashtable();

	protected String[][] items;

	protected int currentPage = 1, selectedRow= 1;
	abstract protected String[][] buildItems();

	abstract public void onAction(GameEngine engine);

	abstract public void onClose(GameEngine engine);

	/**
	 * Called at the end of the constructor, after items are built and the engine is put in state
	 * 1.
	 */
	public void onEnter(GameEngine engine) { /* Default handler: does nothing */
	}

	abstract public void draw(GameEngine engine, Graphics g);
	abstract public void handleClick(GameEngine engine,int page,int row);
    private int savedState;
	/**
	 * Clears the menu's cache and restores the state that was active when
	 * the menu was created.
	 * 
	 * @param engine
	 *            The JavaME Game Canvas class instance
	 */
	public final void exit(GameEngine engine) {

		cache.clear();

		System.gc();

		 
		// Restore the saved state
		 engine.state = savedState;

	}

	/**
	 * Draws the items of the current page starting from (x, y), each with a
	 * shadow at a (2, 2) offset, separating the entries by h.
	 * 
	 * @param g
	 *            The Java Grphics (This is set as parameter to use double
	 *            buffering in mobile Java)
	 * @param x
	 *            x-coordinate to first item
	 * @param y
	 *            y-coordinate to first item
	 * @param h
	 *            Vertical gap between menu entries
	 */
	protected final void drawItems(GameEngine engine,
			Graphics g, int x, int y, int anchor, int h, int font,int selectedFont,int shadowFont) {

		// Start the for loop that draws the entries to the menuRect
		for (int i = 0; i < items[currentPage - 1].length; i++) {

			// Draw selected item if the currentItem: selectedItem
			int itemFont = font;
			// Selected row is 1-based and drawn with selectedFont; others use font.
			if (i == (selectedRow- 1)) {

				itemFont = selectedFont;

			}

			// Shadow is drawn first in shadowFont so the text at (x, y) lands on top.
			engine.drawText(g, x + 2, y + i * h + 2, items[currentPage - 1][i], null, shadowFont ,anchor);


			engine.drawText(g, x,  y + i * h, items[currentPage - 1][i], null, itemFont,anchor);

		}

	}

    /**
     * buildItems runs before the subclass constructor body, and the engine state saved here is
     * what exit restores.
     */
    public Menu(GameEngine engine){
        items=buildItems();
        savedState=engine.state;
        engine.state=1;
        onEnter(engine);
    }

}
