package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The engine's sound player. Sounds are loaded once by name from /res/sounds/; plays are only
 * queued by the game's threads and started by the sound thread through update, so no game thread
 * waits on a player. A missing sound or a player error is swallowed.
 */
public final class Logger
{
	private static Hashtable sounds = new Hashtable();
	/**
	 * Package access; the tests read the players from here.
	 */
	static Hashtable players = new Hashtable();
	private static Vector looping = new Vector();
	private static Vector started = new Vector();
	private static Vector requests = new Vector();
	
	/**
	 * Loads the named sound once, as a realized and prefetched player that loops when loop is set.
	 */
	public static synchronized void load(GameEngine e, String name, boolean loop)
	{
		// A name counts as loaded only once its player exists, so a load whose player failed is
		// tried again.
		if(players.containsKey(name)) { return; }
		byte[] data = Util.readResource(e, "sounds/" + name + ".wav");
		if(data == null) { return; }
		sounds.put(name, data);
		if(loop) { looping.addElement(name); }
		try
		{
			players.put(name, createPlayer(name));
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Asks for the loaded sound to play from its start at the next update.
	 */
	public static synchronized void play(GameEngine e, String name)
	{
		// Unloaded names are ignored, and repeated asks before one update play once.
		if(players.containsKey(name) && !requests.contains(name))
		{
			requests.addElement(name);
		}
	}
	
	/**
	 * Starts the sounds asked for since the last call. A player that has played once is replaced
	 * by a new one from the same data, since a finished player need not play again.
	 */
	public static synchronized void update(GameEngine e)
	{
		while(requests.size() > 0)
		{
			String name = (String) requests.elementAt(0);
			requests.removeElementAt(0);
			try
			{
				Player p = (Player) players.get(name);
				// The first play uses the player prefetched at load; later plays build a fresh
				// player from the kept data.
				if(started.contains(name))
				{
					p.close();
					p = createPlayer(name);
					players.put(name, p);
				}
				else
				{
					started.addElement(name);
				}
				p.start();
			}
			catch (Exception ex)
			{
			}
		}
	}
	
	/**
	 * Stops the named sound and lets it go; loading it again brings it back.
	 */
	public static synchronized void stopSound(String name)
	{
		// Fetched first, because forget drops it from the table.
		Player p = (Player) players.get(name);
		forget(name);
		close(p);
	}
	
	/**
	 * Stops every sound.
	 */
	public static synchronized void stopAll()
	{
		// Pending asks are dropped so the stopped sounds don't start at the next update. The
		// players stay loaded for later plays.
		requests.removeAllElements();
		for(Enumeration en = players.elements(); en.hasMoreElements();)
		{
			try
			{
				((Player) en.nextElement()).stop();
			}
			catch (Exception ex)
			{
			}
		}
	}
	
	/**
	 * Stops, closes and forgets every sound.
	 */
	public static synchronized void clear()
	{
		for(Enumeration en = players.elements(); en.hasMoreElements();)
		{
			close((Player) en.nextElement());
		}
		players.clear();
		sounds.clear();
		looping.removeAllElements();
		started.removeAllElements();
		requests.removeAllElements();
	}
	
	private static Player createPlayer(String name) throws Exception
	{
		Player p = Manager.createPlayer(new ByteArrayInputStream((byte[]) sounds.get(name)), "audio/x-wav");
		p.realize();
		p.prefetch();
		// -1 repeats without end.
		if(looping.contains(name)) { p.setLoopCount(-1); }
		return p;
	}
	
	private static void forget(String name)
	{
		players.remove(name);
		sounds.remove(name);
		looping.removeElement(name);
		started.removeElement(name);
		requests.removeElement(name);
	}
	
	private static void close(Player p)
	{
		if(p == null) { return; }
		try
		{
			p.stop();
			p.close();
		}
		catch (Exception ex)
		{
		}
	}
}
