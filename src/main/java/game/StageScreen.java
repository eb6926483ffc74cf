/*
 * Runs the snowboard stage. onStageStart reads the level's tile file and builds entities from the
 * level lines through LevelLineParser. It then loads object sprites and voice sounds, advancing
 * the StatusBar at each step. After that, updateStage, renderFrame and handleInput drive each
 * frame, and the state number selects what each of them does. A win stores the next level under
 * "stage" in the "SnowboardGuy" record store, which MenuScreen reads to offer CONTINUE. The swoop
 * fields move the bonus score across the screen once the player's run is marked finished.
 */
package game;

import bbs.framework.starter.BBSStarter;

import javax.microedition.lcdui.Graphics;

import unnamed.Drawable;
import unnamed.Entity;
import unnamed.JumpRunScene;
import unnamed.KeyState;
import unnamed.Layer;
import unnamed.LevelScene;
import unnamed.Menu;
import unnamed.ProgressStage;
import unnamed.RecordStoreHelper;
import unnamed.ScrollingBackground;
import unnamed.Util;

/**
 * Game engine class of Snowboard sample game
 */
public final class StageScreen extends LevelScene{

	//player entity (snowboard guy)
	public Entity player;
	/**score buffer*/
	private char[] scoreChars = new char[6];
	/**game sprites*/
	public Drawable[] sprites;
	/**tile set */
	public byte[][] tileMap;
	/**game stage clear flag*/
	public boolean stageDone =false;
	/**
	 * Stays 0 until getFontNames runs, so softkey labels sit on the bottom edge before then.
	 */
	private int fontHeight = 0;
	private int timeLeft;
	/**flag for the time left countdown.*/
	public boolean timerActive = true;
	/**swoop effect timer */
	private int timerSwoop = 0;
	/**
	 * Current and end positions plus per-frame steps of the bonus swoop. They are set when
	 * timerSwoop is 0 and reset when the swoop leaves its path.
	 */
	private int swoopX;
	private int swoopY;
	private int swoopEndX;
	private int swoopEndY;
	private int bonus;
	private int speedSwoopX;
	private int speedSwoopY;
	/**player's time left*/
	private char[] timeChars = new char[3];
	/**stage table for game stage data*/
	public int[][] stageTable= {
		{7260,100},
		{7260,300},
		{7260,500},
		{6660,800},
		{6660,1000},
		{6660,1200},
		{6060,1500},
		{6060,1800},
		{6060,2000},
		{5460,3000}
	};
	/**Constructor*/
	public StageScreen(BBSStarter starter) { super(starter);}
	/**create a layer*/
	protected final Layer createLayer(){ return new LevelLineParser(); }
	/**get font names for the current screen size*/
	public final String [] getFontNames() {
		// Screens up to 240 wide and under 320 high use the 12-point fonts; fontHeight
		// follows the chosen size and places the softkey labels.
		if(getWidth()<241 && getHeight()<320){
			fontHeight = 15;
			return new String[] {
					"franklingothicheavy12sred",
					"franklingothicheavy12swhite",
					"franklingothicheavy12sblue",
					"franklingothicheavy7swhite"};
		}
		fontHeight = 22;
		return new String[] {
				"franklingothicheavy22sred",
				"franklingothicheavy22swhite",
				"franklingothicheavy22sblue",
				"franklingothicheavy12swhite"};
	}
	/**create a menu screen.*/
	public final Menu createMenu(){ return new MenuScreen(this); }
	/**create a stage.*/
	public final ProgressStage createStage(){ return new StatusBar(this,2); }
	/**onStageStart*/
	public final void onStageStart() {

		// Old stage arrays are released before System.gc so their memory can be reclaimed before
		// the new ones are allocated.
		tileMap = null;
		sprites = null;

		System.gc();

		redrawRequested = 1;
		stageDone = false;
		timerActive=true;
		// currentLevel is 1-based and indexes the 10 rows of stageTable, so it must stay between 1
		// and 10. For example, level 4 starts with 6660.
		timeLeft = stageTable[currentLevel-1][0];
		//create sprite array
		sprites = new Drawable[25];

		//create tile map from resource
		byte[] data = Util.readResource(this,"tilesets/stage"+String.valueOf(currentLevel)+".til");
		// Byte 0 is the row width and byte 1 the row count, both read unsigned. Tile bytes start
		// at offset 5.
		int width = data[0]&0xff;
		tileMap = new byte[data[1]&0xff][width];

		//fill out the tile set array
		for (int i=5;i<data.length;i++){
			// Tiles are stored row by row. With width 40, byte 85 is tile 80, which goes to row 2,
			// column 0.
			tileMap[(i-5)/width][(i-5)%width] = data[i];
		}

		//load the level
		String[][] stageLevel = loadLevel(currentLevel);
		//setup progress bar
		stage.total = stageLevel.length + 6 + sprites.length; //count total length of progress bar
		// The 6 covers the initial advance, the one after commitEntities and the four after the
		// sound steps. With n level lines the advances are n + 25 + 6, which equals total exactly.
		stage.advance(this); //start from 0 progress
		//build the level
		for (int i = 0; i < stageLevel.length; i++) {
			// The line index is passed so the parser can create entities per line. Entities are
			// committed only after every line is parsed.
			layer.parseLine(this,stageLevel[i],i);
			stage.advance(this);
		}
		commitEntities();
		stage.advance(this);
		//create object sprites
		for (int i = 1; i <= sprites.length; i++) {

			// Object numbers are 1-based and go to slot i-1. A skipped number leaves its slot null
			// for this level but still advances the bar, keeping the count at 25.
			if (currentLevel<6){
				if (i == 3 || i == 4 || i == 7 ||
						i == 8 || i == 9 || i == 11 ||
						i == 12 || i == 13 || i== 17||
						i==18||i==21){
					stage.advance(this);
					continue;
				}
			}else{
				if (i == 4 || i == 5 || i == 6 ||
						i == 9 || i == 10 || i == 14||
						i==15||i==16||i==21){
						stage.advance(this);
							continue;
					}
			}

			// Only objects 23 to 25 get screen-based arguments. Object 25 reads object 24's
			// height, which exists because 24 is in neither skip list and is built one step
			// earlier.
			if (i == 5 || i == 8 || i == 11 ||i==12||i==16||i==17||i==18)
				sprites[i - 1] = new Drawable(this,"sprites/object" + String.valueOf(i) + ".sif", 100,100, 0, 0, 0, 0);
			else if (i == 14||i==15)
				sprites[i - 1] = new Drawable(this,"sprites/object" + String.valueOf(i) + ".sif", 100,68, 0, 0, 0, 0);
			else if (i==19||i==20)
				sprites[i - 1] = new Drawable(this,"sprites/object" + String.valueOf(i) + ".sif",100, 84, 0, 0, 0,0);
			else if (i == 13)
				sprites[i-1] = new Drawable(this,"sprites/object" + String.valueOf(i) + ".sif",100,90,0,0,0,0);
			else if (i == 22)
				sprites[i-1] = new Drawable(this,"sprites/object" + String.valueOf(i) + ".sif",0,104,0,0,0,0);
			else if (i == 23)
				sprites[i-1] = new Drawable(this,"sprites/object" + String.valueOf(i) + ".sif",0,100,0,(screenWidth/2),screenHeight,0);
			else if (i == 24)
				sprites[i-1] = new Drawable(this,"sprites/object" + String.valueOf(i) + ".sif",0,-100,0,(screenWidth/2),0,0);
			else if (i == 25)
				sprites[i-1] = new Drawable(this,"sprites/object" + String.valueOf(i) + ".sif",0,0,0,(screenWidth/2),(sprites[23].size.height),0);
			else
				sprites[i - 1] = new Drawable(this,"sprites/object" + String.valueOf(i) + ".sif",0,100,0,0,0,0);

			// Object 25 cycles five frames and every other object four, all at 150.
			if (i == 25)
				sprites[24].setAnimation(new int[]{0,1,2,3,4}, 150,true);
			else
			sprites[i - 1].setAnimation(new int[]{0, 1, 2,3}, 150, true);
			sprites[i - 1].setSpeed(1,1);
			stage.advance(this);
		}
		//play sound
		if (soundEnabled){
			// Character 1 gets the "woman" voice and any other character gets "man". Each sound
			// step advances the bar even when sound is off.
			if (MenuScreen.selectedCharacter==1)
				loadSound("woman");
			else
				loadSound("man");
		}
		stage.advance(this);
		if (soundEnabled)
			loadSound("great");
		stage.advance(this);
		if (soundEnabled)
			loadSound("cool");
		stage.advance(this);
		if (soundEnabled)
			loadSound("good");
		stage.advance(this);

		System.gc();
	}

	/**update game stage*/
	public final void updateStage(){
		// bonus keeps the last nonzero score, so it can still be drawn after the player's score
		// drops back to 0.
		if (((JumpRunScene)player).getScore()!=0)	bonus = ((JumpRunScene)player).getScore();

		if (((JumpRunScene)player).finished){
			//initialize swoop effect
			if (timerSwoop==0){
				// On a 240x320 screen the swoop starts at (120, 32) and steps by 6 across and 1
				// up, because 32/20 rounds down.
				swoopX = (screenWidth)/2;
				swoopY = (screenHeight*10)/100;
				swoopEndX = screenWidth;
				swoopEndY = 0;
				speedSwoopX = (swoopEndX-swoopX)/20;
				speedSwoopY = swoopY/20;
			}

			timerSwoop++;

			swoopX+=speedSwoopX;
			swoopY-=speedSwoopY;

			// In that example x passes 240 after 21 steps. Resetting timerSwoop, committing the
			// score and clearing finished makes the swoop run once per finish.
			if (swoopX>swoopEndX || swoopY<0){
				swoopX = (screenWidth)/2;
				swoopY = (screenHeight*10)/100;
				timerSwoop=0;
				bonus=0;
				((JumpRunScene)player).commitScore();
				((JumpRunScene)player).finished = false;
			}
		}
		/**if enabled, decrease time left*/
		if (ScrollingBackground.introDone)
			if (timerActive && timeLeft>0 && state!=6 ) timeLeft--;
	}

	/**Render frame*/
	public final void renderFrame(Graphics graphics) {
		// Any exception ends drawing of the current frame silently.
		try{
		// Paint all entities on the stage.
		final Entity[] ents = entities;

		// entities can be null before a stage is built. Each entity is rendered once per part.
		if (ents!=null)
			for(int i =0; i< ents.length; i++)
				if (ents[i].parts!=null)
					for(int j=0; j< ents[i].parts.length; j++)
						ents[i].render(this,graphics,j);

		if (player!=null && ((JumpRunScene)player).getScore()!=0)
			drawText(graphics,(screenWidth)/2,(screenHeight*10)/100,null,formatScore(((JumpRunScene)player).getScore()),1,Graphics.HCENTER);

		if (player!=null && ((JumpRunScene)player).finished)
			if ((swoopX<swoopEndX || swoopY>0) && bonus>0)
				drawText(graphics,swoopX,swoopY,null,formatScore(bonus),1,Graphics.RIGHT);

		if (ScrollingBackground.introDone){
			drawText(graphics, screenWidth-10,0,null, formatScore(JumpRunScene.getTotalScore()),3,Graphics.RIGHT);
			// The shown value is timeLeft/60 in three characters, for example 7260 shows 121. A
			// '\0' blanks a leading digit, so 590 shows only 9.
			long timeValue = timeLeft;
			int minutes = (int)timeValue/60;
			timeChars[2] = (char)('0' + minutes%100%10);
			timeChars[1] = (char)('0' + minutes%100/10);
			timeChars[0] = (char)('0' + minutes/100);

			if (timeValue<6000l)	timeChars[0]  = '\0';
			if (timeValue<600l)	timeChars[1]  = '\0';

			drawText(graphics, 0,0, null,timeChars,2,Graphics.TOP | Graphics.LEFT);
		}
		//finished levels
		if(state == 9)
			drawText(graphics,(screenWidth)/2,screenHeight/3,"CONGRATULATIONS",null,1,Graphics.HCENTER);
		//glory!
		if(state == 7)
			drawText(graphics,(screenWidth)/2,screenHeight/3,"YOU WIN",null,1,Graphics.HCENTER);
		//game over, bro
		if(state == 8)
			drawText(graphics,(screenWidth)/2,screenHeight/3,"YOU LOSE",null,1,Graphics.HCENTER);

		//softkeys
		if (state== 5)
			drawText(graphics,1,screenHeight-fontHeight,"PAUSE",null,4,Graphics.LEFT);
		// The left softkey reads PAUSE in state 5 and START in state 6. onSoftKey maps key 1 to
		// pause or resume in those same states.
		if (state== 6)
			drawText(graphics,1,screenHeight-fontHeight,"START",null,4,Graphics.LEFT);

		// fontHeight comes from getFontNames, so labels sit one font line above the bottom edge.
		drawText(graphics,screenWidth-5,screenHeight-fontHeight,"MENU",null,4,Graphics.RIGHT);

		}catch(Exception e){}
	}
	/**handle input*/
	public final void handleInput(KeyState keys, int timer) {
		// Each end state moves on at the next input call. A win bumps the level and saves it
		// before going to state 3, and the player receives keys only in state 5.
		if (state == 7 ){

			currentLevel++;
			RecordStoreHelper gameData = new RecordStoreHelper("SnowboardGuy");
			gameData.save("stage",String.valueOf(currentLevel));
			gameData.close();
			state = 3;
		}
		else if (state == 8)
			state = 3;
		else if (state == 9)
			state = 1;
		else if (state == 5)
			player.handleInput(this,keys);
	}

	/**format score to show*/
	public final char[] formatScore(int score){
		// Fills the shared 6-char buffer right-aligned, with '\0' in leading blank positions. For
		// example, 4050 gives \0,\0,4,0,5,0. The same array is returned on every call, so each
		// result must be drawn before the next call.
		final char _zero= '\0';
		final char num_zero = '0';
	    final int
	    tmp1 = score/100000,
	    tmp2 = score%100000/10000,
	    tmp3 = score%10000/1000,
	    tmp4 = score%1000/100,
	    tmp5 = score%100/10,
	    tmp6 = score%10;

	    scoreChars[5] = (char)(num_zero + tmp6);

		if (score >= 10){
			scoreChars[4] = (char)(num_zero + tmp5);
		}
		else
			scoreChars[4] = _zero;

		if (score >= 100){
			scoreChars[3] = (char)(num_zero + tmp4);
		}
		else
			scoreChars[3] = _zero;

		if (score >= 1000){
			scoreChars[2] = (char)(num_zero + tmp3);
		}
		else
			scoreChars[2] = _zero;

		if (score >= 10000)
			scoreChars[1] = (char)(num_zero + tmp2);
		else
			scoreChars[1] = _zero;

		if (score >= 100000)
			scoreChars[0] = (char)(num_zero + tmp1);
		else
			scoreChars[0] = _zero;

		return scoreChars;
	}

	public final int getTimeLeft(){ return timeLeft;}

	protected final void onSoftKey(int key) {
		// Key 2 opens menu page 2 through state 1, and only from states 5, 6 or 8.
		if ((state==5) || (state==6) || (state==8)) {
		    if (key==1){
				if (state == 5)
					pauseGame();
				else if (state == 6)
					resumeGame();
			}
			if (key==2) {
				nextMenuPage = 2;
				state = 1;
			}
		}
	}
}
