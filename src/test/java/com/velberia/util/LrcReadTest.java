package com.velberia.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class LrcReadTest {

	@Test
	public void readsTimedLinesInFileOrderAndSkipsTheRest() throws Exception {
		String lrc = "\uFEFF[ti:Title]\n[00:01.5]One\n\n[01:02.05] Two \n[00:03]Three\n[00:04.125]Four\nno time\n";
		LrcRead read = new LrcRead();
		read.Read(new ByteArrayInputStream(lrc.getBytes(StandardCharsets.UTF_8)));
		List<LyricContent> lines = read.GetLyricContent();
		assertEquals(4, lines.size());
		int[] times = { 1500, 62050, 3000, 4125 };
		String[] texts = { "One", "Two", "Three", "Four" };
		for (int i = 0; i < 4; i++) {
			assertEquals(times[i], lines.get(i).getLyricTime());
			assertEquals(texts[i], lines.get(i).getLyric());
		}
	}
}
