package com.velberia.searchengine;

import java.nio.charset.Charset;

/**
 * Reads the numbers and text of the dictionary files. Everything is big-endian: ints and 2-byte
 * numbers most significant byte first, text UTF-16BE without a byte-order mark.
 */
public class KByteStream {

	private static final Charset UTF_16BE = Charset.forName("UTF-16BE");

	/** A signed big-endian int of len bytes (1 to 4) at off. */
	public static int toInt(byte[] b, int off, int len) {
		int v = 0;
		for (int i = 0; i < len; i++) {
			v = (v << 8) | (b[off + i] & 0xff);
		}
		return v;
	}

	/** An unsigned big-endian number of len bytes at off: 2 bytes give 0 to 65535. */
	public static Integer toKInteger(byte[] b, int off, int len) {
		return Integer.valueOf(toInt(b, off, len));
	}

	/** lenBytes bytes from off as text: width 2 is UTF-16BE, width 1 one byte per char. */
	public static String toString(byte[] b, int lenBytes, int off, int width) {
		return new String(b, off, lenBytes, width == 2 ? UTF_16BE : Charset.forName("ISO-8859-1"));
	}

	/** lenBytes bytes of UTF-16BE text from off as chars. */
	public static char[] toCharArray(byte[] b, int off, int lenBytes) {
		return toString(b, lenBytes, off, 2).toCharArray();
	}
}
