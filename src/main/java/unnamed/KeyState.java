package unnamed;

/**
 * The keys pressed in the current update, as the engine maps them from the key states or the
 * virtual pad.
 */
public final class KeyState
{
	/**
	 * All flags start false, so a new KeyState means no key is pressed.
	 */
	public boolean left, right, up, down, fire, doubleTap, select;
}
