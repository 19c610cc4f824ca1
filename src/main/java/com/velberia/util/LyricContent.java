package com.velberia.util;

/**
 * One timed line of a lyric file: the time it starts at, in milliseconds, and its text.
 */
public class LyricContent {
	private int lyricTime;
	private String lyric;

	public int getLyricTime() {
		return lyricTime;
	}

	public void setLyricTime(int lyricTime) {
		this.lyricTime = lyricTime;
	}

	public String getLyric() {
		return lyric;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}
}
