/*
 * Turns one level line into scene entities. "SnowboardGuy" creates the player from the entity at
 * index data[1] and stores it on the scene, which must be a StageScreen, and "Ground" adds a
 * scrolling background.
 */
package game;

import unnamed.JumpRunScene;
import unnamed.Layer;
import unnamed.LevelScene;
import unnamed.ScrollingBackground;

/**
 * LineParser for Snowboard
 */
public final class LevelLineParser extends Layer{
	/** parse line */
	public final void parseLine(LevelScene scene, String[] data, int line){
		if(data[0].equals("SnowboardGuy")){
			StageScreen game = (StageScreen)scene;
			game.player = JumpRunScene.create(scene,2,line,scene.getEntity(Integer.parseInt(data[1]))); //create player
			scene.addEntity(game.player);
		}
		//ground
		else if(data[0].equals("Ground")){
			scene.addEntity(ScrollingBackground.create(scene,1,line));
		}
	}
}
