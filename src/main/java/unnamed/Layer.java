package unnamed;

/**
 * Turns one line of a level file into the scene's entities.
 */
public abstract class Layer
{
	/**
	 * Called once per level-file line, with data holding that line's pieces.
	 */
	public abstract void parseLine(LevelScene scene, String[] data, int line);
}
