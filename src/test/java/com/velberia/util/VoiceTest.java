package com.velberia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.EditText;

import com.talravan.voiceengine.MainActivity;
import com.velberia.Application.KApp;
import com.velberia.bean.DictBean;
import com.velberia.ppowerword.DictManagerTest;
import com.velberia.ppowerword.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	private final KApp app = (KApp) RuntimeEnvironment.getApplication();
	/** Every player made, with what it was given to play once it plays. */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@BeforeClass
	public static void server() throws Exception {
		stubserver.StubServer.ensureStarted();
	}

	@Before
	public void players() throws Exception {
		DictManagerTest.waitInit(app);
		app.ClearAllDict();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(300, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
	}

	private void downloadVoiceDictionary() throws Exception {
		final DictBean bean = app.getKDManage().getItemList().get(app.getKDManage().getItemList().size() - 1);
		assertEquals(3, bean.getType());
		bean.Start();
		DictManagerTest.waitFor(() -> bean.getStatus() == 3);
	}

	/** What the last player made plays, or null. */
	private DataSource playing() {
		ShadowMediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
		return last != null && last.getState() == ShadowMediaPlayer.State.STARTED ? last.getDataSource() : null;
	}

	private void waitPlaying(final int count) throws Exception {
		DictManagerTest.waitFor(() -> players.size() == count && playing() != null);
	}

	@Test
	public void headwordPlaysFromTheVoiceDictionaryWhenDownloadedElseFromTheServer() throws Exception {
		assertFalse(Utils.speakWord(31, "apple", app));
		Utils.speakWord(2, "apple", new Handler(), app);
		waitPlaying(1);
		String cached = Const.VOICE_DIRECTORY + MD5Calculator.calculateMD5(Const.VOICE_URL + "?type=2&word=apple") + ".p";
		assertEquals(DataSource.toDataSource(cached), playing());

		downloadVoiceDictionary();
		assertTrue(Utils.speakWord(32, "apple", app));
		assertEquals(2, players.size());
		assertEquals(DataSource.toDataSource(Const.VOICE_DIRECTORY + "local.wav"), playing());
		assertFalse(Utils.speakWord(31, "water", app));
	}

	@Test
	public void exampleSentencePlaysFromTheServerAndAnUnknownWordPlaysNothing() throws Exception {
		Utils.speakWord(5, MD5Calculator.calculateMD5("Could I have a glass of water?"), new Handler(), app);
		waitPlaying(1);
		Utils.speakWord(2, "nonexistentword", new Handler(), app);
		DictManagerTest.waitFor(() -> "暂无音频".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, players.size());
	}

	@Test
	public void netCardPlaysItsUrl() throws Exception {
		MediaPlayer player = new MediaPlayer();
		Utils.speakWord(Const.VOICE_URL + "?type=3&word=book", new Handler(), app, player);
		DictManagerTest.waitFor(() -> playing() != null);
	}

	@Test
	public void voiceTestScreenWritesAndPlaysAHeldWordOnly() throws Exception {
		downloadVoiceDictionary();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		File clip = new File(Const.SDCard + File.separator + "wiki.amr");
		clip.delete();
		((EditText) activity.findViewById(R.id.custom_edit)).setText("window");
		activity.findViewById(R.id.yes).performClick();
		assertFalse(clip.exists());
		assertEquals(null, playing());

		((EditText) activity.findViewById(R.id.custom_edit)).setText("marxist");
		activity.findViewById(R.id.yes).performClick();
		assertTrue(clip.length() > 44);
		assertEquals(DataSource.toDataSource(clip.getPath()), playing());
	}
}
