/*
 * Turns the exception that Color.parseColor throws on unparsable text into a plain return value.
 */
package unnamed;

import android.graphics.Color;

public class ColorUtils {
	/**
	 * Parses a colour such as "#ff6600"; -1 when the text is not a colour.
	 */
	public static int parseColor(String color) {
		try {
			return Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			return -1;
		}
	}
}
