package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
	public Image image;
	public int[][] rects;
	public int gridWidth;
	public int gridHeight;
	
	public SpriteSheet(GameEngine e, String name)
	{
		// load the sprite file as byte array
		byte[] data = Util.readResource(e, name);
		// the first two bytes hold the length of the sprite table, the image data follows it
		int offset = ((data[0] & 0xFF) << 8) + (data[1] & 0xFF);
		// decode the sprite table by inverting each of its bytes
		for(int i=2;i<offset+2;i++)
		{
			data[i] = (byte) ~data[i];
		}
		// now load the image from the byte array
		image = Image.createImage(data, 2+offset, data.length-2-offset);
		// read each line of the sprite table (2 to offset+2) as tab-seperated values
    	String mapStr = ""; try {mapStr = new String(data, 2, offset, "UTF-8");} catch (Exception ex) {}
        String[] lines = Util.split(mapStr, "\r\n");
    	// generate a 2D array that will hold all of the sprite data
		rects = new int[lines.length-1][];
		for(int i=0;i<lines.length;i++)
		{
	    	// read each line to get the rectangle data for each sprite
    		String[] line;
    		// A three-field line sets the grid cell size; its first field is parsed only to check
    		// that it is an integer.
    		if((line = Util.split(lines[i], "\t")).length == 3)
    		{
    			Integer.parseInt(line[0]);
    			gridWidth = Integer.parseInt(line[1]);
    			gridHeight = Integer.parseInt(line[2]);
    		}
    		else if(line.length == 6)
    		{
        		// sprite line: six integer values
    			int[] rect = new int[6];
        		rect[0] = Integer.parseInt(line[0]);
        		rect[1] = Integer.parseInt(line[1]);
        		rect[2] = Integer.parseInt(line[2]);
        		rect[3] = Integer.parseInt(line[3]);
        		rect[4] = Integer.parseInt(line[4]);
        		rect[5] = Integer.parseInt(line[5]);
        		// A six-field line at index 0, or lines with other field counts, will misplace
        		// entries or leave them null.
        		rects[i-1] = rect;
    		}
		}
		System.gc();
	}
}
