package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ActionSprite;
import unnamed.Drawable;
import unnamed.GameEngine;
import unnamed.KeyState;
import unnamed.Logger;
import unnamed.RecordStoreHelper;
import unnamed.Util;

/**
 * Menu screen of the game, including the character select screen.
 */
public final class MenuScreen extends ActionSprite {

	/** character sprite for character select screen */
	private Drawable characterSprite;
	/** arrow sprite for character select screen */
	private Drawable arrowSprite;
	/** an image for character select screen */
	private Image background;
	/** names of characters */
	private String[] playerNames = new String[3];
	/** keeps the selected character */
	public static int selectedCharacter = 1;
	/** save data */
	private RecordStoreHelper saveData;
	/** Constructor */
	public MenuScreen(GameEngine scene){
		super(scene);
		characterSprite = new Drawable(scene,"menu/chSet.sif",0,0,0,(scene.screenWidth)/2,(scene.screenHeight)/2,0);
		characterSprite.setAnimation(new int[]{0,1,2}, 30,true);
		characterSprite.setSpeed(1, 1);
		arrowSprite = new Drawable(scene,"menu/chSetArrow.sif",-100,50,0,0,scene.screenHeight/2,0);
		arrowSprite.setAnimation(new int[]{0,1}, 30,true);
		arrowSprite.setSpeed(1, 1);
		background = scene.loadImage("menu/chSetBackground.png");
		playerNames[0] = "KATE";
		playerNames[1] = "JACK";
		playerNames[2] = "COLE";
	}

	/** menu items */
	public final String[][] buildItems() {
		saveData = new RecordStoreHelper("SnowboardGuy");

		// An empty saved "stage" means no save, so the new game menu leaves out CONTINUE and its
		// option numbers shift.
		if(!saveData.load("stage").equals("")){
			saveData.close();
			return new String[][] {
				{}, // placeholder
				{"START", "OPTIONS", "MORE GAMES", "QUIT"}, // main menu
				{"CONTINUE", "NEW GAME","BACK"},
				{"SOUNDS OFF", "MUSIC OFF", "VIBRA OFF", "BACK"},
				{}, // not used
				};
		}
		else{
			saveData.close();
			return new String[][] {
				{}, // placeholder
				{"START", "OPTIONS", "MORE GAMES", "QUIT"}, // main menu
				{"NEW GAME", "BACK"},
				{"SOUNDS OFF", "MUSIC OFF", "VIBRA OFF", "BACK"},
				{}, // not used
				};
		}
	}
	/** executed when a button is clicked */
	public final void handleClick(GameEngine game, int menu, int option) {
		switch (menu) {
			case 1: // intro
				queueAction(2, 1);
				break;
			case 2: // main menu
				switch (option) {
					case 1: // new game
						queueAction(3, 2);
						break;
					case 2: // options
						queueAction(4, 2);
						break;
					case 3: // more games
						Util.openUrl(game.starter,"http://moregames.example/?partner=R14");
						break;
					case 4: // quit
						queueAction(-1, 2);
						break;
				} break;
			case 3: // new game menu
				switch (option) {
					// With a save, option 1 is CONTINUE; without one it is NEW GAME, so this
					// branch loads the saved level only when it exists.
					case 1: // continue
						saveData = new RecordStoreHelper("SnowboardGuy");

						if (!saveData.load("stage").equals("")){
							game.currentLevel = Integer.parseInt(saveData.load("stage"));
						}
						saveData.close();
							 queueAction(5, 2);
						break;
					case 2: // new game
						saveData = new RecordStoreHelper("SnowboardGuy");
						// With a save this option restarts at level 1; without a save option 2 is
						// BACK, so it goes to the main menu.
						if (!saveData.load("stage").equals("")){
							game.currentLevel = 1;
							queueAction(5, 2);
						}
						else
							queueAction(2, 1);
						saveData.close();
						break;
					case 3: // back
						queueAction(2, 1);
						break;
				} break;
			case 4: // options
				switch (option) {
					case 1: // sounds
						// The sound option toggles soundEnabled, which StageScreen checks before
						// its voice cues.
						game.soundEnabled = !game.soundEnabled;
						break;
					case 2: // music
						game.musicEnabled = !game.musicEnabled;
						// Turning music on loads and plays "music"; turning it off
						// stops that sound.
						if (game.musicEnabled){
							game.loadMusic("music");
							game.playMusic("music");
						}
						else {
							Logger.stopSound("music");
							System.gc();
						}
						break;
					case 3: // vibration
						game.vibrationEnabled = !game.vibrationEnabled;
						break;
					case 4: // back
						queueAction(2, 1);
						break;
				}
				// Runs after every options click so the labels in items[3] match the flags.
				updateSoundLabels(game);
				break;
		}
	}

	private void updateSoundLabels(GameEngine game) {
		/** updating sound labels */
		if (game.soundEnabled){
			items[3][0] = "SOUNDS ON";
		} else{
			items[3][0] = "SOUNDS OFF";
		}
		if (game.musicEnabled){
			items[3][1] = "MUSIC ON";
		} else{
			items[3][1] = "MUSIC OFF";
		}
		if (game.vibrationEnabled){
			items[3][2] = "VIBRA ON";
		} else{
			items[3][2] = "VIBRA OFF";
		}
	}

	/** called back when menu is open */
	public final void onEnter(GameEngine game) {
		updateSoundLabels(game);

		if (game.musicEnabled){
			game.loadMusic("music");
			game.playMusic("music");
		}
	}
	/** draw a menu screen */
	public final void draw(GameEngine game, Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, game.screenWidth, game.screenHeight);

		if (currentPage==1){ //intro
			g.drawImage(game.loadImage("menu/jarbull.png"), (game.screenWidth)/2,(game.screenHeight)/2, Graphics.HCENTER | Graphics.VCENTER);
			return;
		}
		else if (currentPage==5){ //character select
			g.drawImage(background, (game.screenWidth)/2,(game.screenHeight)/2, Graphics.HCENTER | Graphics.VCENTER);
			// selectedCharacter is kept in 1..3 by handleKey, so the frame and name index stay in
			// range.
			characterSprite.setFrame(selectedCharacter-1);
			characterSprite.draw((StageScreen) game, g);
			arrowSprite.setFrame(0);
			arrowSprite.x = 0;
			arrowSprite.draw((StageScreen) game, g);
			arrowSprite.setFrame(1);
			arrowSprite.x = game.screenWidth-arrowSprite.size.width;
			arrowSprite.draw((StageScreen) game, g);
			// Screens under 160 high skip the name to avoid overlapping the sprite.
			if (game.screenHeight<160) return;
			game.drawText(g, game.screenWidth/2-3, characterSprite.y+characterSprite.getHeight()/2+5, playerNames[selectedCharacter-1],  null, 1, Graphics.HCENTER);
		}
		else {
			g.drawImage(game.loadImage("menu/menu.png"), (game.screenWidth)/2,(game.screenHeight)/2, Graphics.HCENTER | Graphics.VCENTER);
			int lineHeight;
			if (game.getWidth()<241 && game.getHeight()<320){
				lineHeight = 18;
			}
			else lineHeight = 30;
			// Items are bottom-aligned: the block height is item count times lineHeight plus a
			// 5-pixel margin.
			drawItems(game, g, -velocityX + 5, velocityY + game.screenHeight - items[currentPage-1].length * lineHeight - 5, Graphics.LEFT, lineHeight, 2, 1, 3);
		}
	}

	/** switch the game state */
	public final void onClose(GameEngine game) {	game.state = 4; }
	/** Overridden for the character select screen */
	public final void handleKey(GameEngine game, KeyState keys, int ID) {
		// Superclass handling runs first; the left and right checks ignore both being pressed at
		// once.
		super.handleKey(game, keys, ID);

		if (currentPage==5){

			if (keys.left && !keys.right)
				if (selectedCharacter>1)
					selectedCharacter--;

			if (keys.right && !keys.left)
				if (selectedCharacter<3)
					selectedCharacter++;

			if (keys.fire)
				queueAction(0, 2);
		}
	}
}
