package com.velberia.util;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads response streams into text and saves them into files.
 */
public class StreamToolBox {

	/**
	 * The gzip-compressed stream's text, as UTF-8. The stream is then read to its end, so that an
	 * HTTP client sees the body consumed and frees its connection.
	 */
	public static String loadStringFromGZIP1Stream(InputStream in) throws IOException {
		String text = loadStringFromStream(new GZIPInputStream(in));
		copy(in, new ByteArrayOutputStream());
		return text;
	}

	public static String loadStringFromStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toString("UTF-8");
	}

	public static void saveStreamToFile(InputStream in, String path) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			copy(in, out);
		} finally {
			out.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
