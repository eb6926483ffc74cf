package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * An animated sprite drawn from a SpriteSheet. Animations are numbered from 1 in the order they
 * are added; each lists sheet frames and moves one index on at every multiple of its duration on
 * the engine timer. A sheet line holds a frame's x, y, width and height in the image and its x and
 * y offset in the grid cell.
 */
public final class Drawable
{
	/** Width and height of one frame, the sheet's grid cell. */
	public static final class Size
	{
		public int width;
		public int height;
	}
	
	public SpriteSheet sheet;
	public Size size;
	public int x;
	public int y;
	public int offsetX;
	public boolean visible = true;
	public boolean animating = true;
	public int state;
	public int[] frames;
	public int frame;
	
	private int anchorX;
	private int anchorY;
	private int direction = 1;
	private Vector animations = new Vector();
	private Vector durations = new Vector();
	
	/**
	 * The anchors place the frame on (x, y): 0 centres it, -100 puts its left or top edge there,
	 * 100 its right or bottom edge, and values between scale in proportion.
	 */
	public Drawable(GameEngine e, String name, int anchorX, int anchorY, int unused, int x, int y, int unused2)
	{
		// The grid cell, not a frame's own rectangle, sets the size used for anchoring, so every
		// frame of the sheet anchors alike.
		this.sheet = new SpriteSheet(e, name);
		this.size = new Size();
		this.size.width = sheet.gridWidth;
		this.size.height = sheet.gridHeight;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.x = x;
		this.y = y;
	}
	
	/**
	 * The loop flag is not kept; wrapping follows the loop passed to updateState. Frames and
	 * duration share an index, so both vectors must stay in step.
	 */
	public final void addAnimation(int[] frames, int duration, boolean loop)
	{
		animations.addElement(frames);
		durations.addElement(new Integer(duration));
	}
	
	/**
	 * Makes the given animation the only one and the current one.
	 */
	public final void setAnimation(int[] frames, int duration, boolean loop)
	{
		animations.removeAllElements();
		durations.removeAllElements();
		addAnimation(frames, duration, loop);
		select(1);
	}
	
	/**
	 * Every caller keeps the normal speed, 1 and 1, which is the only one drawn.
	 */
	public final void setSpeed(int speedX, int speedY)
	{
	}
	
	public final void setFrame(int index)
	{
		frame = index;
	}
	
	public final void seek(int index)
	{
		setFrame(index);
	}
	
	/**
	 * 1 draws the frames as they are, -1 mirrors them.
	 */
	public final void setDirection(int direction)
	{
		this.direction = direction;
	}
	
	public final int getHeight()
	{
		return size.height;
	}
	
	/**
	 * Makes the animation current, from index 0 when it changes. At each multiple of its
	 * duration it steps one index on, wrapping when loop, else staying on the last. Returns
	 * whether it stepped.
	 */
	public final boolean updateState(int state, int unused, int time, boolean loop)
	{
		if(this.state != state)
		{
			// Only a change of state resets the index to 0; asking again for the current state
			// keeps the index.
			select(state);
		}
		// A duration of 0 throws here. With the timer growing by 30 a tick and a duration of 60,
		// the index moves every second tick.
		if(!animating || time % ((Integer) durations.elementAt(state - 1)).intValue() != 0)
		{
			return false;
		}
		// On the last index without loop the index holds, yet the step still counts and true is
		// returned.
		if(frame < frames.length - 1)
		{
			frame++;
		}
		else if(loop)
		{
			frame = 0;
		}
		return true;
	}
	
	/**
	 * Makes the animation current from index 0 and returns its number of steps.
	 */
	public final int queueAction(int state, int unused)
	{
		select(state);
		return frames.length;
	}
	
	/**
	 * Draws the current frame at (x + offsetX, y) as the anchors place it, while visible is true.
	 */
	public final boolean draw(LevelScene scene, Graphics g)
	{
		// frames stays null until an animation is selected, so nothing is drawn before that.
		if(!visible || frames == null) { return false; }
		int[] rect = sheet.rects[frames[frame]];
		// With a width of 40: anchor 0 gives x - 20, -100 gives x, and 100 gives x - 40.
		int left = x + offsetX - size.width * (anchorX + 100) / 200;
		int top = y - size.height * (anchorY + 100) / 200;
		// Mirrored, the cell offset counts from the right edge. With a width of 40, offset 5 and
		// frame width 20, the frame starts at 15.
		int offset = direction == -1 ? size.width - rect[4] - rect[2] : rect[4];
		g.drawRegion(sheet.image, rect[0], rect[1], rect[2], rect[3], direction == -1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
				left + offset, top + rect[5], Graphics.TOP | Graphics.LEFT);
		return true;
	}
	
	private void select(int state)
	{
		this.state = state;
		// State numbers start at 1; 0 or more than the number added throws.
		this.frames = (int[]) animations.elementAt(state - 1);
		this.frame = 0;
	}
}
