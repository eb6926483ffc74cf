/*
 * Drives a menu page through slide transitions. queueAction records a target page and a slide
 * direction, and onAction, called once per tick, moves the menu off screen, swaps in the new page
 * and slides it back. When the target page is zero or below, the menu exits instead, and onClose
 * or the application quit follows.
 */
package unnamed;

public abstract class ActionSprite extends Menu
{
	public int velocityX;
	public int velocityY;
	private int state;
	private int nextPage = 1;
	private int nextRow = 1;
	private boolean active;
	
	public ActionSprite(GameEngine e)
	{
		super(e);
		this.state = 0;
		this.active = true;
		this.velocityX = 0;
		this.velocityY = 0;
	}
	
	/**
	 * Requests are ignored while a slide is running. Slide 1 goes left and slide 2 goes up, and
	 * the selection resets to row 1 of the new page.
	 */
	public final void queueAction(int page, int slide)
	{
		if(this.state == 0)
		{
			this.nextRow = 1;
			this.nextPage = page;
			this.state = slide;
		}
	}
	
	public void handleKey(GameEngine e, KeyState k, int kc)
	{
		// selectedRow and currentPage are 1-based, so the row is kept within 1 and the item count
		// of the current page.
		if(k.down && this.selectedRow < this.items[this.currentPage - 1].length)
		{
			this.selectedRow++;
		}
		if(k.up && this.selectedRow > 1)
		{
			this.selectedRow--;
		}
		if(k.fire || k.select)
		{
			this.handleClick(e, this.currentPage, this.selectedRow);
		}
	}
	
	public final void onAction(GameEngine e)
	{
		// Once a close has finished, the sprite is inactive and idle, so this return keeps exit
		// from running on every later tick.
		if(!this.active && this.state == 0) { return; }
		switch(this.state)
		{
			case 1: // slide out to the left
				// The offset grows by at least 3 or a quarter of itself each tick, for example 0,
				// -3, -6, and -40 to -50, until it is clamped at twice the screen width.
				this.velocityX = Math.max(-e.screenWidth << 1, this.velocityX + Math.min(-3, this.velocityX/4));
				if(this.velocityX == -e.screenWidth << 1)
				{
					if(this.nextPage <= 0)
					{
						this.state = 0; // stop
						this.active = false;
					}
					else
					{
						this.currentPage = this.nextPage;
						this.state = 3;
						this.selectedRow = this.nextRow;
						this.active = true;
					}
				}
				break;
			case 2: // slide out upwards
				this.velocityY = Math.max(-e.screenHeight << 1, this.velocityY + Math.min(-3, this.velocityY/4));
				if(this.velocityY == -e.screenHeight << 1)
				{
					if(this.nextPage <= 0)
					{
						this.state = 0; // stop
						this.active = false;
					}
					else
					{
						this.currentPage = this.nextPage;
						this.state = 4;
						this.selectedRow = this.nextRow;
						this.active = true;
					}
				}
				break;
			case 3: // slide back in horizontally
				// The return is fast at first and slows near zero. For a width of 240, -480
				// becomes -360, then -270, and the last steps are 3.
				this.velocityX = Math.min(0, this.velocityX + Math.max(3, -this.velocityX/4));
				if(this.velocityX == 0)
				{
					this.state = 0; // stop
					this.active = true;
				}
				break;
			case 4: // slide back in vertically
				this.velocityY = Math.min(0, this.velocityY + Math.max(3, -this.velocityY/4));
				if(this.velocityY == 0)
				{
					this.state = 0; // stop
					this.active = true;
				}
				break;
		}
		if(this.state == 0)
		{
			// On close, a page of 0 exits and then calls onClose, while a negative page quits the
			// application.
			if(this.nextPage <= 0)
			{
				this.exit(e);
				if(this.nextPage == 0)
				{
					this.onClose(e);
				}
				else
				{
					e.starter.quitApp();
				}
			}
		}
	}
	
}
