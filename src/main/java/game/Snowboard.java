package game;

import bbs.framework.starter.BBSStarter;

import unnamed.GameEngine;

/**
 * Entry point class of Snowboard sample game.
 */
public class Snowboard extends BBSStarter{

	/**
	 * Each call builds a new engine, so BBSStarter calls it only once per start.
	 */
	public GameEngine getGame() { return  new StageScreen(this); }
	public String getUrl(){return "http://moregames.example/?partner=R14";}
}
