package com.velberia.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a lyric file (UTF-8) of lines "[mm:ss.xx]text" into timed lines, in the order of the file,
 * one per timed line. The fraction after the seconds is a decimal fraction of a second (".5" is
 * 500 ms, ".05" 50 ms, ".050" 50 ms) and may be left out. Lines without a time, such as "[ti:..]"
 * tags or blank lines, are skipped.
 */
public class LrcRead {
	private static final Pattern TIME = Pattern.compile("^\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\](.*)$");

	private List<LyricContent> LyricList = new ArrayList<LyricContent>();

	public void Read(InputStream in) throws IOException {
		LyricList = new ArrayList<LyricContent>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			Matcher m = TIME.matcher(line.replace("\uFEFF", "").trim());
			if (!m.matches()) {
				continue;
			}
			String fraction = m.group(3) == null ? "0" : m.group(3);
			LyricContent content = new LyricContent();
			content.setLyricTime((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000
					+ Integer.parseInt((fraction + "00").substring(0, 3)));
			content.setLyric(m.group(4).trim());
			LyricList.add(content);
		}
	}

	public List<LyricContent> GetLyricContent() {
		return LyricList;
	}
}
