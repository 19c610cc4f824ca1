/*
 * Tests where word sounds come from: the server's cached sound, the voice dictionary once it is
 * downloaded on menu page 3, and the separate voice test screen. The create listener records every
 * ShadowMediaPlayer. playing() reads only the newest one, and only while it is STARTED, so
 * waitPlaying checks the last player made. After each test, ClearAllDict removes downloaded
 * dictionaries from the shared folder.
 */
package com.velberia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.talravan.voiceengine.MainActivity;
import com.velberia.Application.KApp;
import com.velberia.TestApp;
import com.velberia.adapter.KDMAdapter;
import com.velberia.ppowerword.DictManagerTest;
import com.velberia.ppowerword.Main;
import com.velberia.ppowerword.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	/** Every player made. */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private Main main;

	@Before
	public void players() {
		// A 300 ms length for every source lets any sound prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Leaves the next test no dictionary (the folder is shared). */
	@After
	public void clean() {
		((KApp) RuntimeEnvironment.getApplication()).ClearAllDict();
	}

	/** The app from its start with no dictionary; downloads the group's first on menu page 3. */
	private void start(int group) throws Exception {
		main = DictManagerTest.start(false);
		download(group);
	}

	private void download(int group) throws Exception {
		ExpandableListView list = (ExpandableListView) TestApp.openPage(main, 3).getView().findViewById(R.id.lvDictList);
		// Downloads child 0 of the given group.
		DictManagerTest.download((KDMAdapter) list.getExpandableListAdapter(), list, group, 0);
	}

	/** What the last player made plays, or null. */
	private DataSource playing() {
		// Earlier players are ignored even if they still play.
		ShadowMediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
		return last != null && last.getState() == ShadowMediaPlayer.State.STARTED ? last.getDataSource() : null;
	}

	private void waitPlaying(String path) throws Exception {
		TestApp.waitFor(() -> DataSource.toDataSource(path).equals(playing()));
	}

	private static void press(View button) {
		// A hidden button fails the test instead of being clicked.
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
	}

	/** Where Utils.speakWord keeps the server's sound of this word or sentence. */
	private static String served(int type, String word) {
		// The path is VOICE_DIRECTORY plus the MD5 of the request URL with this type and word,
		// plus ".p".
		return Const.VOICE_DIRECTORY + MD5Calculator.calculateMD5(Const.VOICE_URL + "?type=" + type + "&word=" + word) + ".p";
	}

	@Test
	public void headwordFromTheVoiceDictionaryWhenDownloadedElseFromTheServerAndAnExampleSentence() throws Exception {
		start(0);
		ListAdapter result = DictManagerTest.lookUp(main, "book");
		// With only the first group downloaded, the headword sound comes from the server as type
		// 2.
		press(result.getView(0, null, null).findViewById(R.id.en_voice));
		waitPlaying(served(2, "book"));

		int card = DictManagerTest.card(result, main.getString(R.string.dic_sylj));
		press(result.getView(card, null, null).findViewById(R.id.speak_voice));
		// A sentence is sent as the MD5 of its text with type 5, so its path hashes that hash.
		waitPlaying(served(5, MD5Calculator.calculateMD5("I am reading a book about birds.")));

		download(1);
		press(DictManagerTest.lookUp(main, "book").getView(0, null, null).findViewById(R.id.us_voice));
		// Once group 1 is downloaded, us_voice plays local.wav from VOICE_DIRECTORY instead of a
		// server sound.
		waitPlaying(Const.VOICE_DIRECTORY + "local.wav");
	}

	@Test
	public void voiceTestScreenWritesAndPlaysAHeldWordOnly() throws Exception {
		start(1);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		File clip = new File(Const.SDCard + File.separator + "wiki.amr");
		clip.delete();
		((EditText) activity.findViewById(R.id.custom_edit)).setText("window");
		activity.findViewById(R.id.yes).performClick();
		// "window" writes no clip and starts no player.
		assertFalse(clip.exists());
		assertNull(playing());

		((EditText) activity.findViewById(R.id.custom_edit)).setText("marxist");
		activity.findViewById(R.id.yes).performClick();
		// "marxist" writes a clip longer than 44 bytes and makes it the playing source.
		assertTrue(clip.length() > 44);
		assertEquals(DataSource.toDataSource(clip.getPath()), playing());
	}
}
