package unnamed;

public final class StateThread extends Thread
{
	private GameEngine owner;
	private int mode;
	public static int MODE_INIT = 1;
	public static int MODE_RELEASE = 2;
	public static int MODE_RUN = 3;
	
	/**
	 * The thread starts itself in the constructor, so mode and owner must be assigned first.
	 */
	public StateThread(GameEngine owner, int mode)
	{
		this.owner = owner;
		this.mode = mode;
		this.start();
	}
	
	public final void run()
	{
		if(mode == MODE_INIT)
		{
			this.owner.runUpdateLoop();
		}
		else if(mode == MODE_RELEASE)
		{
			this.owner.runRenderLoop();
		}
		else if(mode == MODE_RUN)
		{
			// Polls about every 30 ms until the engine's state reaches 10, and only then does the
			// thread end.
			GameEngine e = this.owner;
			while(e.state != 10)
			{
				Logger.update(e);
				GameEngine.sleep(30L);
			}
		}
	}
}
