/*
 * Decodes Base64 text given as bytes, returning null for empty, too-short or malformed input.
 * Every four 6-bit values are packed into three output bytes, and a final partial group is flushed
 * according to the padding count.
 */
package unnamed;

public class Base64Decoder {
	private static final byte[] alphabet = new byte[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

	public static final byte[] decode(byte[] input) {
		return decodeWithLength(input, input.length);
	}

	/**
	 * Reads only the first length bytes; fewer than four bytes give an output size of zero and so
	 * null.
	 */
	static byte[] decodeWithLength(byte[] input, int length) {
		if(input != null && length > 0) {
		int outputSize = length / 4 * 3;
		if(outputSize == 0) {
			return null;
		} else {
			byte[] output = new byte[outputSize];
			int padding = 0;

			// strip trailing whitespace and '=' padding, counting the padding characters
			byte last;
			while((last = input[length - 1]) == 10 || last == 13 || last == 32 || last == 9 || last == 61) {
				if(last == 61) {
					++padding;
				}

				--length;
			}

			int accumulator = 0;
			int count = 0;
			int outPos = 0;

			for(int i = 0; i < length; ++i) {
				byte value;
				if((value = input[i]) != 10 && value != 13 && value != 32 && value != 9) {
					if(value >= 65 && value <= 90) {
						value = (byte)(value - 65);
					} else if(value >= 97 && value <= 122) {
						value = (byte)(value - 71);
					} else if(value >= 48 && value <= 57) {
						value = (byte)(value + 4);
					} else if(value == 43) {
						value = 62;
					} else {
						if(value != 47) {
							// Any character outside the 64-symbol alphabet aborts decoding with
							// null.
							return null;
						}

						value = 63;
					}

					accumulator = accumulator << 6 | value;
					if(count % 4 == 3) {
						output[outPos++] = (byte)(accumulator >> 16);
						output[outPos++] = (byte)(accumulator >> 8);
						output[outPos++] = (byte)accumulator;
					}

					++count;
				}
			}

			// Example: eight characters ending in one '=' leave seven data characters; the first
			// four give three bytes, the last three hold 18 bits, shifting by 6 fills 24 bits, and
			// two more bytes are written, five in all.
			if(padding > 0) {
				int shifted = accumulator << padding * 6;
				output[outPos++] = (byte)(shifted >> 16);
				if(padding == 1) {
					output[outPos++] = (byte)(shifted >> 8);
				}
			}

			byte[] result = new byte[outPos];
			System.arraycopy(output, 0, result, 0, outPos);
			return result;
		}
		} else {
			return null;
		}
	}
}
