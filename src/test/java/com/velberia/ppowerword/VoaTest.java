package com.velberia.ppowerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.velberia.adapter.LrcAdapter;
import com.velberia.bean.LrcItemBean;
import com.velberia.bean.VoalistItembean;
import com.velberia.fragment.VOAFavFragment;
import com.velberia.player.MediaButtonReceiver;
import com.velberia.player.MediaPlayerService;
import com.velberia.sqlite.DBManage;
import com.velberia.util.Const;
import com.velberia.util.MD5Calculator;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.VoaApi;

@RunWith(RobolectricTestRunner.class)
public class VoaTest {
	private Application app;
	private MediaPlayerService service;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.ensureStarted();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		service = Robolectric.buildService(MediaPlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
				service.onBind(null));
	}

	/** Entry point of the VOA screens (to become Main's VOA card "more"). */
	private VoaListActivity openList() {
		return Robolectric.setupActivity(VoaListActivity.class);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	private VoalistItembean item(int position) throws InterruptedException {
		ListView list = (ListView) openList().findViewById(R.id.voa_listview);
		waitFor(() -> list.getAdapter().getCount() > position + 1);
		return (VoalistItembean) list.getItemAtPosition(position);
	}

	private VoainfoActivity openArticle(VoalistItembean bean) throws InterruptedException {
		VoainfoActivity article = Robolectric.buildActivity(VoainfoActivity.class,
				new Intent(app, VoainfoActivity.class).putExtra("bean", bean)).setup().get();
		waitFor(() -> ((ListView) article.findViewById(R.id.lrclistview)).getAdapter() != null);
		return article;
	}

	@Test
	public void listLoadsTheNextPageAtItsEndAndOpensAnArticle() throws Exception {
		VoaListActivity activity = openList();
		ListView list = (ListView) activity.findViewById(R.id.voa_listview);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("科学家研究睡眠", ((VoalistItembean) list.getItemAtPosition(0)).getTitle());
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> VoaApi.lastListPage() == 2);
		assertEquals(4, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(VoainfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("102", ((VoalistItembean) next.getSerializableExtra("bean")).getId());
	}

	@Test
	public void articleShowsLinesDownloadsAndPlaysWithTheLyricsAndStopsOnBack() throws Exception {
		VoalistItembean bean = item(0);
		VoainfoActivity article = openArticle(bean);
		ListView lrc = (ListView) article.findViewById(R.id.lrclistview);
		LrcAdapter lines = (LrcAdapter) lrc.getAdapter();
		assertEquals(3, lines.getCount());
		assertEquals("睡眠帮助大脑储存记忆。", ((LrcItemBean) lines.getItem(1)).getCn());
		assertTrue(new File(Const.LRC_DIRECTORY + MD5Calculator.calculateMD5(bean.getLrcurl())).isFile());
		File mp3 = new File(Const.NET_DIRECTORY + MD5Calculator.calculateMD5(bean.getMp3url()) + ".kmp3");
		mp3.delete();

		article.findViewById(R.id.btn_voa_play).performClick();
		waitFor(() -> service.isPlaying());
		assertTrue(mp3.isFile());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertEquals(1, lines.getIndex());

		article.findViewById(R.id.btn_voa_play).performClick();
		assertTrue(service.isPausing());
		SeekBar seek = (SeekBar) article.findViewById(R.id.voa_seekbar);
		article.onStartTrackingTouch(seek);
		seek.setProgress(2100);
		article.onStopTrackingTouch(seek);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.isPlaying());
		assertEquals(2100, service.getPosition());

		article.findViewById(R.id.voainfo_back).performClick();
		assertFalse(service.isPlaying());
		assertTrue(article.isFinishing());
		assertNotNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void anItemWithoutAudioSaysSo() throws Exception {
		VoainfoActivity article = openArticle(item(2));
		article.findViewById(R.id.btn_voa_play).performClick();
		assertEquals(app.getString(R.string.no_mp3_file), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likeAndFavouriteThenTheFavouritesTabOpensTheItem() throws Exception {
		VoalistItembean bean = item(1);
		VoainfoActivity article = openArticle(bean);
		article.findViewById(R.id.btn_voa_like).performClick();
		article.findViewById(R.id.btn_voa_fav).performClick();
		waitFor(() -> VoaApi.praises("102") == 1);
		assertTrue(DBManage.getInstance(app).isMyVoaLike(bean));

		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VOAFavFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView favs = (ListView) host.findViewById(R.id.voa_listview);
		assertEquals(1, favs.getAdapter().getCount());
		shadowOf(favs).performItemClick(0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals("102", ((VoalistItembean) next.getSerializableExtra("bean")).getId());
	}

	@Test
	public void theHeadsetButtonReachesTheService() throws Exception {
		service.openFile(new File(StubServer.DATA, "voa/101.wav").getAbsolutePath());
		service.start();
		new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
		Intent command = shadowOf(app).getNextStartedService();
		service.onStartCommand(command, 0, 1);
		assertTrue(service.isPausing());
	}
}
