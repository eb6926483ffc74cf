package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteFont
{
	public Image image;
	public int[][] glyphs;
	public String charset;
	
	/**
	 * Any failure while loading leaves image and glyphs null or half-filled and charset partly
	 * built, because the exception is swallowed.
	 */
	public SpriteFont(GameEngine e, String name)
	{
		charset = "";
		try
		{
			// load the font file as byte array
			byte[] data = Util.readResource(e, "fonts/"+name+".sff");
			// the first two bytes hold the length of the glyph table, the image data follows it
			int offset = ((data[0] & 0xFF) << 8) + (data[1] & 0xFF);
			// decode the glyph table by inverting each of its bytes
			for(int i=2;i<offset+2;i++)
			{
				data[i] = (byte) ~data[i];
			}
			// now load the image from the byte array
			image = Image.createImage(data, 2+offset, data.length-2-offset);
			// read each line of the glyph table (2 to offset+2) as tab-seperated values
			String mapStr = ""; try {mapStr = new String(data, 2, offset, "UTF-8");} catch (Exception ex) {}
	        String[] lines = Util.split(mapStr, "\r\n");
	    	// generate a 2D array that will hold all of the glyph data
    		glyphs = new int[lines.length][];
			for(int i=0;i<lines.length;i++)
			{
		    	// read each line to get the rectangle data for each glyph
	    		String[] line;
        		// Lines without exactly five tab-separated fields leave glyphs[i] null and add no
        		// character to charset, so charset positions and glyph rows can drift apart.
        		if((line = Util.split(lines[i], "\t")).length == 5)
        		{
            		int[] rect = new int[4];
            		// example line: 
            		//  <char>	<x>		<y>		<width>	<height>
            		//  A		0		0		18		28
            		rect[0] = Integer.parseInt(line[1]);
            		rect[1] = Integer.parseInt(line[2]);
            		rect[2] = Integer.parseInt(line[3]);
            		rect[3] = Integer.parseInt(line[4]);
            		
            		charset += line[0];
            		glyphs[i] = rect;
        		}
			}
		}
		catch (Exception ex)
		{
			
		}
		// Runs even after a failed load, to free the raw file bytes.
		System.gc();
	}

}
