package unnamed;

import game.StageScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollingBackground extends Entity
{
	/*
	 * A Matrix of heights that gets rendered
	 */
	private byte[/*row*/][/*height*/] heights;
	/*
	 * layers == amount of rows that get rendered
	 */
	private int layers;
	/*
	 * columns == amount of heights in a row/layer
	 */
	private int columns;
	
	/*
	 * Row offset into heights, used to scroll through heights
	 */
	private int offset;
	
	/*
	 * Wrappingwidth, amount of rows in heights
	 */
	private int wrapWidth;
	/**
	 * ScreenGroundPosition
	 * Position of the ground on screen
	 */
	private int groundY;
	/** Starting ground position, 60% of the screen height */
	private int groundStartY;
	
	/*ScrollingBackground Coords*/
	private int scrollX;
	private int scrollY;
	
	private int tileX1; 
	private int tileY1;
	private int tileX2; 
	private int tileY2;
	private int tileX3; 
	private int tileY3;
	private int tileX4; 
	private int tileY4;
	private int shade;
	private Image backgroundImage;

	/**
	 * timeTicks 
	 */
	private int timeBg = 0;
	
	/**
	 * Check for Lane interactons
	 */
	private boolean interactionStatus;
	
	/**
	 * length of the intro in updates
	 */
	private int introTime = -1;
	/**
	 * With introTime starting at -1 the intro lasts 250 updates, and its sprite frame advances
	 * every 50 updates, giving frames 0 to 4.
	 */
	private int maxIntroTime = 250 - 1;
	
	/**
	 * Check if intro is done
	 */
	public static boolean introDone = false;
	
	/**
	 * updates between two row changes, also sets the scroll speed
	 */
	private int timeCounterMax = 20;
	/**
	 * Row of the tile map checked for lane collisions, last visible row
	 */
	private int updateRow;
	/**
	 * First visible row of the tile map
	 */
	private int firstVisibleRow;
	/**
	 * Amount of visible rows
	 */
	private int visibleRows = 4;
	
	/**
	 * Whether the rows are active for collision and rendering
	 */
	private boolean rowCollision = false;
	/**
	 * slot positions, 4 rows of 5 lanes
	 * x position, range 0 to 100 of the screen width
	 * y position, range 0 to 100 of the screen height
	 */
	private byte[][] slotPositions = { 
			/* X	Y 	*/	
			{	30	,	59	},		
			{	40	,	61	},		
			{	50	,	61	},		
			{	60	,	61	},		
			{	70	,	59	},		
			{	26	,	64	},		
			{	35	,	70	},		
			{	50	,	70	},		
			{	65	,	70	},		
			{	74	,	64	},		
			{	19	,	73	},		
			{	25	,	82	},		
			{	50	,	82	},		
			{	75	,	82	},		
			{	81	,	73	},		
			{	4	,	87	},		
			{	15	,	100	},		
			{	50	,	100	},		
			{	85	,	100	},		
			{	96	,	87	}	};	
	
	/*
	 * Updates since the last row change
	 */
	private int frameCounterNextUpdate = -1;
	private int tempTimeCounterMax = 20;
	/**
	 * @param parts Drawable[]
	 * @param drawing Index
	 * @param priority Integer
	 * @param backgroundImage Image
	 */
	private ScrollingBackground (GameEngine e, Drawable[] parts, int drawing, int priority, Image backgroundImage)
	{
		super(parts, drawing, priority);
		this.columns = 11;
		this.wrapWidth = 90;
		this.offset = 0;
		this.scrollX = 0;
		this.scrollY = 0;
		this.backgroundImage = backgroundImage;
		this.groundY = this.groundStartY = e.screenHeight * 60 / 100;
		this.interactionStatus = true;

		if(e.getWidth() <= 128 && e.getHeight() <= 128) {
			// Depth rows grow with the square root of 40% of the screen height, plus one extra row
			// on screens larger than 128x128.
			this.layers = Util.sqrt(e.screenHeight * 40 / 100) + 4;
		} else {
			this.layers = Util.sqrt(e.screenHeight * 40 / 100) + 5 ;
		}
		
		// Each height sums two sine terms scaled down and a random value from 0 to 15 seeded by
		// time and position; the result must fit in a byte.
		this.heights = new byte[this.wrapWidth][this.columns];
		for (int i = 0; i < this.wrapWidth; i++)
		{
			for (int j = 0; j < this.columns; j++) 
			{
				this.heights[i][j] = (byte)(
						+Util.sin(23 * j + Util.sin(i) * 18/10)/8 
						+Util.sin(5 * j + 24 * i)/20 
						+Util.random(e.currentTime + 1271 * (i*j) ,0,15,0));
			}
		}
		this.parts[0].setAnimation(new int[] {0}, 360, true);
		this.parts[0].animating = false;
	}
	
/**
 * Creates the background and ground entity
 * @param e
 * @param drawing
 * @param priority
 */
	public static Entity create(GameEngine e, int drawing, int priority)
	{
		introDone = false;
		Drawable[] parts;
		Image img = null;
		// A level number divisible by 3 selects background1, so the images used cycle through 1,
		// 2, 2 for remainders 0, 1, 2.
		if( (e.currentLevel%3) == 0 ){
			img = e.loadImage("sprites/background"+ ((e.currentLevel%3)+1) +".png");
		} else {
			img = e.loadImage("sprites/background"+ (e.currentLevel%3) +".png");
		}
		parts = new Drawable[] { new Drawable(e, "sprites/ground.sif",  0, 0,  0,  (e.screenWidth/2),  (e.screenHeight/2) , 0)} ;
		return new ScrollingBackground(e, parts, 1, priority, img);
	}
	 
	/**
	 * Returns the level height at a given x-position
	 * @param x int, xPos 
	 * @param width int, image width
	 */
	public final int heightAt(int x, int width)
	{
		// x must lie in [0, width) so that the column index stays within the 11 columns.
		int column = x * this.columns / width;
		// Reads the row just beyond the last rendered layer, wrapped around the 90-row ring.
		int row = (this.offset+this.layers) % this.wrapWidth;
		return heights[row][column];
	}

	public final void update(LevelScene s, int d)
	{
		StageScreen t = (StageScreen)s;
		// While the intro runs, stageDone is held true so that row scrolling and collisions stay
		// paused.
		if(!introDone) {
			if (introTime < maxIntroTime) {
				introTime++;
				t.stageDone = true;	
				if (introTime%50 == 0) {
					t.sprites[24].setFrame(introTime/50);
				}
			} else {
				t.stageDone = false;	
				introDone = true;
			}	
		}
		
		if (!t.stageDone) {
			// On the first active update the view starts at the bottom of the tile map, with
			// visibleRows rows shown up to updateRow.
			if (frameCounterNextUpdate == -1) {
				updateRow = t.tileMap.length;
				firstVisibleRow = updateRow - visibleRows + 1;
			}

			frameCounterNextUpdate++;
 			if (frameCounterNextUpdate == tempTimeCounterMax) {
				updateRow--;
				firstVisibleRow--;
				rowCollision = true; // activate Row/lane collision
				
				// The restart request is raised once, when only the top rows are left in view.
				if (firstVisibleRow == 1) {
					JumpRunScene.restartRequested = true;
				}
				// Once the visible window has passed the top of the map the stage ends; it is won
				// only with time left and a score that reaches the stage threshold.
				if (firstVisibleRow == -1) {
					// Evaluate Stage rating
					if (t.getTimeLeft() > 0 && JumpRunScene.getTotalScore() >= t.stageTable[t.currentLevel - 1][1])
					{
						if (t.currentLevel == 10) // last stage done
						{
							t.state = 9;
						} else {
							t.state = 7;
						}
					} else
					{
						t.state = 8;
					}
					t.stageDone = true;	
					t.timerActive = false;
					rowCollision = false; // disable row/lane collision
				}
			}
			
			// tempTimeCounterMax is still 20 until the first row change; after that the terrain
			// scrolls at d multiples of timeCounterMax*8 instead of *5.
			if (tempTimeCounterMax == 20)
			{
				if(isMultipleOf(d, timeCounterMax*5)) {
					offset--;
					if( offset < 0) {
						// Wraps a negative offset back into 0 to wrapWidth-1 so that the ring
						// index stays valid.
						offset = offset + wrapWidth;
					}
				}
			} else {

				if(isMultipleOf(d, (timeCounterMax << 3))) {
					offset--;
					if( offset < 0) {
						offset = offset + wrapWidth;
					}
				}
			}

			// The reset comes after the scroll check, so a new timeCounterMax only applies to the
			// next row period.
			if (frameCounterNextUpdate == tempTimeCounterMax) {
				frameCounterNextUpdate = 0;
				tempTimeCounterMax = timeCounterMax;
			}

		}
	}
	
	public final void loadData(String str, int[] args)
	{
		// move the background image every third step
		if (str.equals("moveBackgroundImageToLeft")) 
		{ 
			timeBg--;
			if ( (timeBg%3)==0 ) {
				scrollX--;
			}
		}
		if (str.equals("moveBackgroundImageToRight"))
		{
			timeBg++;
			if ( (timeBg%3)==0 ) {
				scrollX++;
			}
		}
		if (str.equals("moveBackgroundImageToUp"))
		{
			
			scrollY--;
		}
		if (str.equals("moveBackgroundImageToDown"))
		{
			scrollY++;
		}
		if (str.equals("resetBackgroundImageY"))
		{
			scrollY = 0;
		}
		if (str.equals("moveGroundImageToUp"))
		{
			groundY++;
		}
		if (str.equals("moveGroundImageToDown"))
		{
			groundY--;
		}
		if (str.equals("resetGroundImageY"))
		{	
			groundY = groundStartY;
		}
		if (str.equals("ChangeRow"))
		{
			// A forced row change; nothing checks it against the bounds of the tile map.
			updateRow--;
			firstVisibleRow--;
			frameCounterNextUpdate= 0;
		}
		if (str.equals("newTimeCounterMax"))
		{
			// args must hold at least one value; the new period applies when the current period
			// ends.
			timeCounterMax = args[0];
		}		
		if (str.equals("interactionControlOn"))
		{
			interactionStatus = true;
		}
		if (str.equals("interactionControlOff"))
		{
			interactionStatus = false;
		}
	} 
	
	/**
	 * Collision detection of the player with the tiles of the front row,
	 * triggers a jump or a bump
	 */
	private int laneSlot;
	private int laneX;
	private int hitScale;

	public final int resolve(LevelScene s, Entity e)
	{
		StageScreen t = (StageScreen)s;
		if (rowCollision && !t.stageDone) {
			
			// check the three middle lanes
			for (int i = 1; i<= 3 ; i++)
			{
				byte tile;
				// Only the three middle lanes can collide; the outer lanes are drawn but never
				// hit.
				if ((tile = t.tileMap[updateRow][i]) == 0) 
				{
					continue; // check for empty map tile
				}
				
				// Lanes 1 to 3 map to slots 16 to 18, which is the nearest row of the spawn table.
				laneSlot = i + 15; // lane slot in the front row of slotPositions
				
				laneX = s.screenWidth * slotPositions[laneSlot][0] / 100;
				laneX -= scrollX;

				// Hit half-width is the sprite grid width scaled by hitScale per thousand, for
				// example 20% for tile 6 and 80% for tile 7.
				if ( tile == 6 )
				{
					hitScale = 200;
				} else if ( tile == 7 ) {
					hitScale = 800;
				} else {
					hitScale = 500;
				}
				
				if (interactionStatus) {				
					if ( e.parts[0].x > laneX- (t.sprites[tile-1].sheet.gridWidth*hitScale/1000) 
							&&
						 e.parts[0].x < laneX+ (t.sprites[tile-1].sheet.gridWidth*hitScale/1000)   ) 
					{
						switch (tile){
							case 1: case 2:
									e.loadData("jump", null);															
								break;
							case 3: case 4: case 6: case 7: case 9: case 10:
									// Blocking tiles end the stage at once, so further collisions
									// are skipped until it is restarted.
									t.stageDone = true;
									e.loadData("bump", null);								
								break;
						}
					}				
				}
			}
		}
		
		return 0;
	}
	
	public final boolean render(LevelScene s, Graphics g, int d)
	{
		g.drawImage(backgroundImage, s.screenWidth/2 - scrollX, scrollY, Graphics.TOP|Graphics.HCENTER);	
		int curGroundY = groundY;
		int curOffset = this.offset;
			for(int layer = 0; layer < this.layers; layer++) 	// rows
			{
				// Deeper layers drop one column from each side for every 8 layers.
				for(int triX0Id = 0+ (layer/8) ; triX0Id < this.columns -1 - layer/8; triX0Id++) 		// horizontal columns
				{
					// points and color of a triangle part
					tileX1 = s.screenWidth/2 +
							(triX0Id - this.columns/2) *
							(s.screenHeight + layer*10) *
							s.screenWidth / (this.columns - 1) / 100;

					// Y falls away quadratically with layer, and the height is lifted more on
					// deeper layers.
					tileY1 = curGroundY +
								  layer*layer
								- heights[(curOffset+layer)%this.wrapWidth][triX0Id]*
								  (layer+12) /
								  layers;
				
					tileX2 = s.screenWidth/2 +
							(triX0Id + 1 - this.columns/2) *
							(s.screenHeight + layer*10) *
							s.screenWidth / (this.columns - 1) / 100;
					tileY2 = curGroundY + 
								  layer*layer - 
								  heights[(curOffset+layer)%this.wrapWidth][triX0Id+1]*
								  (layer+12)/ 
								  layers;
					
					tileX3 = s.screenWidth/2 +
							(triX0Id + 1 - this.columns/2) *
							(s.screenHeight + (layer+1)*10) *
							s.screenWidth / (this.columns - 1) / 100;
					tileY3 = curGroundY + 
								  (layer+1)*(layer+1) - 
								  heights[(curOffset+layer+1)%this.wrapWidth][triX0Id+1]*
								  (layer+13) / 
								  layers;
					
					tileX4 = s.screenWidth/2 +
							(triX0Id - this.columns/2) *
							(s.screenHeight + (layer+1)*10) *
							s.screenWidth / (this.columns - 1) / 100;
					tileY4 = curGroundY + 
								  (layer+1)*(layer+1) - 
								  heights[(curOffset+layer+1)%this.wrapWidth][triX0Id]*
								  (layer+13) /
								  layers;
	
					// color of first half of part (based on the heights of three of its corners)
					shade = Util.clamp(((heights[(curOffset+layer)%this.wrapWidth][triX0Id] + heights[(curOffset+layer)%this.wrapWidth][triX0Id+1] + heights[(curOffset+layer+1)%this.wrapWidth][triX0Id+1]) / 2 + 200)*(70 + (layer << 2))/100, 0, 255);
			
					g.setColor(shade, Math.min(255, shade + 20),255);
					
					g.fillTriangle(/*p0-x*/tileX1, /*p0-y*/tileY1, /*p1-x*/tileX2, /*p1-y*/tileY2, /*p2-x*/tileX3, /*p2-y*/tileY3);
					
					// color of second half of part (based on the heights of three of its corners)
					shade = Util.clamp(((heights[(curOffset+layer)%this.wrapWidth][triX0Id] + heights[(curOffset+layer)%this.wrapWidth][triX0Id+1] + heights[(curOffset+layer+1)%this.wrapWidth][triX0Id]) / 2 + 200)*(70 + (layer << 2))/100, 0, 255);
					
					g.setColor(shade, Math.min(255, shade + 20),255);
					
					g.fillTriangle(/*p0-x*/tileX1, /*p0-y*/tileY1, /*p1-x*/tileX3, /*p1-y*/tileY3, /*p2-x*/tileX4, /*p2-y*/tileY4);
				}
			}	
			
			// If intro not done, render the intro sprites
			StageScreen t = (StageScreen) s;
			if (!introDone && introTime < maxIntroTime) {
				t.sprites[22].draw(s, g);
				t.sprites[23].draw(s, g);
				t.sprites[24].draw(s, g);

			}

			// Draw the tiles of the visible rows
			if (rowCollision) {
				// Depth 0 is the top visible row, so slot = depth*5 + lane indexes rows of five
				// entries in slotPositions.
				for(int i = firstVisibleRow; i <= updateRow; i++) {
					for(int j = 0; j <= 4; j++) {
						byte tile;
						if ((tile = t.tileMap[i][j]) == 0) 
						{
							continue; // check for empty map tile
						}
						int depth = i - firstVisibleRow;
						int slot = depth * 5 + j;
						// Adds scrollX/10 and then subtracts scrollX, so the tiles move with the
						// terrain at 9/10 of the background shift.
						t.sprites[tile-1].x = (s.screenWidth * slotPositions[slot][0] + 10*scrollX) / 100;
						// Follows the change of groundY from its starting 60% of the height,
						// offset by 10 pixels.
						t.sprites[tile-1].y = s.screenHeight * slotPositions[slot][1] / 100 + (groundY - (groundStartY - 10));
						t.sprites[tile-1].x -= scrollX;
						if (j <= 1) {
							t.sprites[tile-1].setDirection(1);
						} else if (j >= 3) {
							t.sprites[tile-1].setDirection(-1);
						}
						if (j==0) { //left lane shows +x of width
							t.sprites[tile-1].offsetX = t.sprites[tile-1].sheet.gridWidth;
						}
						else if (j== 4) {//right lane
							t.sprites[tile-1].offsetX = 0 ;
						}
						// The frame follows depth, so farther rows use a different sprite frame.
						t.sprites[tile-1].setFrame(depth);
						t.sprites[tile-1].draw(s,g);

					}
				}
			}
		return true;
	}

}
