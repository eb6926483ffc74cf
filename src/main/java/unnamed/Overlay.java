package unnamed;

/**
 * A screen drawn over the game in engine state 2; the engine only holds the type.
 */
public abstract class Overlay
{
}
