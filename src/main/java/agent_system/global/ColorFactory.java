package agent_system.global;

import java.awt.Color;
import java.util.HashMap;

/**
 * The colour names that a rules file can bind to states. The names are those of the
 * java.awt.Color constants; each colour has its two spellings, e.g. "darkGray" and "DARK_GRAY".
 * Names are case sensitive.
 */
public class ColorFactory {
	
	/** Separator between the alternative names of one colour. */
	private static final char SEP_CHAR = '|';
	
	/** The supported names; the alternatives of one colour are joined by SEP_CHAR. */
	private static final String[] COLOR_NAMES = {
		"black|BLACK",
		"blue|BLUE",
		"cyan|CYAN",
		"darkGray|DARK_GRAY",
		"gray|GRAY",
		"green|GREEN",
		"lightGray|LIGHT_GRAY",
		"magenta|MAGENTA",
		"orange|ORANGE",
		"pink|PINK",
		"red|RED",
		"white|WHITE",
		"yellow|YELLOW"
	};
	
	/** The colours in the order of COLOR_NAMES. */
	private static final Color[] COLORS = {
		Color.BLACK,
		Color.BLUE,
		Color.CYAN,
		Color.DARK_GRAY,
		Color.GRAY,
		Color.GREEN,
		Color.LIGHT_GRAY,
		Color.MAGENTA,
		Color.ORANGE,
		Color.PINK,
		Color.RED,
		Color.WHITE,
		Color.YELLOW
	};
	
	/** Maps every single name to its colour. */
	private static final HashMap colorMap = new HashMap();
	
	static {
		for (int i = 0; i < COLOR_NAMES.length; i++) {
			String names = COLOR_NAMES[i];
			int pos = names.indexOf(SEP_CHAR);
			colorMap.put(names.substring(0, pos), COLORS[i]);
			colorMap.put(names.substring(pos + 1), COLORS[i]);
		}
	}
	
	/**
	 * @return the supported names; the alternatives of one colour are joined by '|'
	 */
	public static String[] getColors() {
		return COLOR_NAMES;
	}
	
	/**
	 * @param name the colour name
	 * @return true if the name is one of the supported names
	 */
	public boolean supportColor(String name) {
		return colorMap.containsKey(name);
	}
	
	/**
	 * @param name a supported colour name
	 * @return the colour to the name, or null if the name is not supported
	 */
	public Color getColor(String name) {
		return (Color) colorMap.get(name);
	}
	
	/**
	 * @param rgb the colour as 0xRRGGBB
	 * @return the colour
	 */
	public Color getRGBColor(int rgb) {
		return new Color(rgb);
	}
}
