package unnamed;

import bbs.framework.starter.BBSStarter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

public final class Util
{
	/**
	 * Reads the whole resource /res/ + path; a missing resource or a read error gives null.
	 */
	public static byte[] readResource(GameEngine e, String path)
	{
		try
		{
			InputStream in = e.getClass().getResourceAsStream("/res/" + path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			// A missing resource gives a null stream, and the read then throws into the catch,
			// which returns null.
			while((n = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * The pieces between separators; a trailing separator leaves an empty last piece.
	 */
	public static String[] split(String text, String separator)
	{
		Vector pieces = new Vector();
		int start = 0;
		int end;
		while((end = text.indexOf(separator, start)) != -1)
		{
			pieces.addElement(text.substring(start, end));
			// The whole separator is skipped, so splitting on "\r\n" leaves no '\r' on a piece.
			start = end + separator.length();
		}
		pieces.addElement(text.substring(start));
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}
	
	/**
	 * Integer square root, rounded down.
	 */
	public static int sqrt(int value)
	{
		int root = 0;
		// Counts up one at a time; 10 gives 3, and 0 or a negative value gives 0.
		while((root + 1) * (root + 1) <= value)
		{
			root++;
		}
		return root;
	}
	
	public static int clamp(int value, int min, int max)
	{
		return Math.max(min, Math.min(max, value));
	}
	
	/**
	 * Sine of an angle in degrees, scaled by 256.
	 */
	public static int sin(int degrees)
	{
		// 90 gives 256 and 270 gives -256; the cast truncates toward zero.
		return (int)(Math.sin(Math.toRadians(degrees)) * 256);
	}
	
	/**
	 * A value from min to max drawn from seed; the same seed gives the same value.
	 */
	public static int random(long seed, int min, int max, int unused)
	{
		// Both ends are included, and max below min throws.
		return min + new Random(seed).nextInt(max - min + 1);
	}
	
	/**
	 * Asks the phone to open url; errors are swallowed.
	 */
	public static void openUrl(BBSStarter starter, String url)
	{
		try
		{
			starter.platformRequest(url);
		}
		catch (Exception e)
		{
		}
	}
}
