/*
 * Runs one of the engine's loops on its own thread, chosen by mode. The thread starts in the
 * constructor, and the sound mode polls Logger every 30 ms until the engine state reaches 10.
 */
package unnamed;

public final class StateThread extends Thread
{
	private GameEngine owner;
	private int mode;
	public static int MODE_UPDATE = 1;
	public static int MODE_RENDER = 2;
	public static int MODE_SOUND = 3;
	
	public StateThread(GameEngine owner, int mode)
	{
		this.owner = owner;
		this.mode = mode;
		this.start();
	}
	
	public final void run()
	{
		if(mode == MODE_UPDATE)
		{
			this.owner.runUpdateLoop();
		}
		else if(mode == MODE_RENDER)
		{
			this.owner.runRenderLoop();
		}
		else if(mode == MODE_SOUND)
		{
			GameEngine e = this.owner;
			while(e.state != 10)
			{
				Logger.update(e);
				GameEngine.sleep(30L);
			}
		}
	}
}
