/*
 * Tests KSearchEngine lookups against the ce/ and ec/ asset dictionaries loaded in setUp, plus a
 * zip dictionary added from the download folder. Each test reads the WordLine for a word, which
 * pairs matching dictionaries with their explanations, or a prefix list from FindWordList.
 */
package com.velberia.searchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velberia.util.Const;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KSearchEngineTest {

	private KSearchEngine engine;

	@Before
	public void setUp() {
		engine = new KSearchEngine(RuntimeEnvironment.getApplication());
		engine.AddAssetsDict("ce/");
		engine.AddAssetsDict("ec/");
	}

	@Test
	public void englishWordInAnyCase() {
		WordLine line = engine.getWordLine("WarDrobe");
		assertEquals(1, line.size());
		// getDicName begins with one extra character, which substring(1) drops before the compare.
		assertEquals(Const.EC_DIC_NAME, line.DictAt(0).getDicName().substring(1));
		assertTrue(line.ExplainAt(0).startsWith("%ˈwɔːdrəʊb|"));
		assertTrue(line.ExplainAt(0).endsWith("\\衣柜；全部服装"));
		// GetLangFlag gives 0 for an English word and 1 for Chinese, as the next test checks.
		assertEquals(0, engine.GetLangFlag("apple"));
	}

	@Test
	public void chineseWord() {
		WordLine line = engine.getWordLine("苹果");
		assertEquals(Const.CE_DIC_NAME, line.DictAt(0).getDicName().substring(1));
		assertEquals("%píng guǒ\n^n.\n\\apple", line.ExplainAt(0));
		assertEquals(1, engine.GetLangFlag("苹果"));
	}

	@Test
	public void unknownWord() {
		assertEquals(0, engine.getWordLine("zebra").size());
		assertEquals(0, engine.getWordLine("aaa").size());
	}

	@Test
	public void prefixAcrossBlocks() {
		// "read" ends block 1, "run" starts block 2
		List<String> words = engine.FindWordList("R", 20);
		// Matching ignores case: "R" finds lowercase words. A limit of 1 keeps only the first.
		assertEquals("[read, run]", words.toString());
		assertEquals("[read]", engine.FindWordList("r", 1).toString());
	}

	@Test
	public void downloadedDictionary() throws Exception {
		String path = Const.DICT_DIRECTORY + "eclj.zip";
		new File(Const.DICT_DIRECTORY).mkdirs();
		// Adding a path whose file does not exist yet still returns a DicInfo, but lookups gain
		// nothing from it.
		DicInfo info = engine.AddZipDict(path);
		assertEquals(1, engine.getWordLine("apple").size());

		Files.copy(new File("stubs/server/data/dict/eclj.zip").toPath(), new File(path).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Init re-reads the copied file. Adding the same path again returns the same object, not a
		// second one.
		info.Init();
		assertTrue(info == engine.AddZipDict(path));
		WordLine line = engine.getWordLine("Apple");
		assertEquals(2, line.size());
		assertEquals(Const.EC_LJ_NAME, line.DictAt(1).getDicName().substring(1));
		assertTrue(line.ExplainAt(1).startsWith("*An apple a day"));

		// A disabled dictionary drops out of lookups but stays added.
		info.setInitEnable(false);
		assertEquals(1, engine.getWordLine("apple").size());
	}
}
