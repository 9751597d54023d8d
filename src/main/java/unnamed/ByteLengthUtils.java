package unnamed;

import android.text.TextUtils;

public class ByteLengthUtils {
	
	/**
	 * calculate the byte length of a string, where characters that encoded
	 * by two bytes are counted as two characters.
	 * @return the byte length of the string.
	 */
	public static int getByteLength(String str) {
		// Chars above 255 count 2 and others 1, e.g. "ab中" gives 4. Null or empty gives 0.
		if (!TextUtils.isEmpty(str)) {
			char[] tempCharArray = str.toCharArray();
			int byteCount = 0;
			for (char c : tempCharArray) {
				if (c > 255) {
					byteCount += 2;
				} else {
					byteCount += 1;
				}
			}
			return byteCount;
		}
		return 0;
	}
	
	public static int getByteLength(CharSequence str) {
		if (!TextUtils.isEmpty(str)) {
			int length = str.length();
			int byteCount = 0;
			for (int i = 0; i < length; ++i) {
				// Same rule as the String overload, read without copying to an array.
				char c = str.charAt(i);
				if (c > 255) {
					byteCount += 2;
				} else {
					++byteCount;
				}
			}
			return byteCount;
		}
		return 0;
	}
	
	/**
	 * cut a string so that the resulted byte length is not more than the maximum byte length.
	 * @param maxByteLength
	 * @param dots if true, three dots will be appended to the end of the cut string.
	 */
	public static String truncateByteLength(String string, int maxByteLength, boolean dots) {
		char[] stringArray = string.toCharArray();
		// Each char counts at least 1, so at most maxByteLength chars are kept.
		char[] newArray = new char[maxByteLength + 1];
		int byteCount = 0;
		int i = 0;
		for (i = 0; i < stringArray.length; ++i) {
			if (stringArray[i] > 255) {
				byteCount += 2;
			} else {
				byteCount += 1;
			}
			// Stops before the char that would pass the limit, e.g. limit 4 on "a中中" keeps "a中".
			if (byteCount > maxByteLength) {
				break;
			}
			newArray[i] = stringArray[i];
		}

		String result = new String(newArray, 0, i);

		// The dots are added after cutting, so the result may exceed the limit by 3.
		if (i < stringArray.length && dots) {
			result += "...";
		}

		return result;
	}

}
