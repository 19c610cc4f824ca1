/*
 * Robolectric tests that drive the VOA screens from the home card through the paged list to the
 * article player with its lyric lines, and the MediaPlayerService behind them. setUp gives every
 * shadow MediaPlayer source a 3000 ms track with no preparation delay. It builds the real service
 * and maps its binder to the service's component, so a bindService from the screens reaches this
 * same instance, which the tests then inspect. The helpers chain: card waits for the day's items
 * and pages to the VOA card, openList clicks its "more", and tap and article click a row. Each
 * step builds the next activity from the intent the previous one recorded, so it needs that intent
 * to exist.
 */
package com.velberia.ppowerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.velberia.TestApp;
import com.velberia.adapter.LrcAdapter;
import com.velberia.bean.LrcItemBean;
import com.velberia.bean.VoalistItembean;
import com.velberia.fragment.VOAFragment;
import com.velberia.player.MediaButtonReceiver;
import com.velberia.player.MediaPlayerService;
import com.velberia.sqlite.DBManage;
import com.velberia.util.Const;
import com.velberia.util.MD5Calculator;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;
import stubserver.VoaApi;

@RunWith(RobolectricTestRunner.class)
public class VoaTest {
	private Application app;
	/**
	 * Built in setUp and bound by the screens, so its playing, pausing and position are what the
	 * screens left behind.
	 */
	private MediaPlayerService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The provider answers for any data source, so prepare succeeds on any path. The 3000 ms
		// length puts the 1.2 s and 1.5 s steps inside the track and the 3.1 s step past its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		service = Robolectric.buildService(MediaPlayerService.class).create().get();
		// The binder is taken with a null intent, and Robolectric hands it to each bindService for
		// this component.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
				service.onBind(null));
	}

	/** The home view's VOA card (its third page), once the day's bundle has come. */
	private static View card(Main main) throws Exception {
		// The VOA item is index 2, so the wait is for all three entries rather than the first.
		TestApp.waitFor(() -> main.beanList.size() == 3);
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.daily_index)).getChildAt(0);
		pager.setCurrentItem(2);
		TestApp.idle();
		// Pager fragments are found by the tag form "android:switcher:<pager id>:<position>", the
		// one FragmentPagerAdapter gives; position 2 is the card.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":2").getView();
	}

	/** The card's "more": the VOA list with its first page. */
	private static VoaListActivity openList(Main main) throws Exception {
		// Robolectric only records the started intent, so the list activity is built from it by
		// hand.
		card(main).findViewById(R.id.more).performClick();
		VoaListActivity list = Robolectric.buildActivity(VoaListActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		ListView view = (ListView) list.findViewById(R.id.voa_listview);
		TestApp.waitFor(() -> view.getAdapter().getCount() == 3 + 1); // the server's three items and the footer
		return list;
	}

	/** Starts the activity that the screen started, and waits for its lines. */
	private static VoainfoActivity article(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call consumes one launch.
		// Without a fresh click it gives null and the next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(VoainfoActivity.class.getName(), intent.getComponent().getClassName());
		VoainfoActivity article = Robolectric.buildActivity(VoainfoActivity.class, intent).setup().get();
		// The article counts as ready once its lyric list has an adapter.
		TestApp.waitFor(() -> ((ListView) article.findViewById(R.id.lrclistview)).getAdapter() != null);
		return article;
	}

	/**
	 * Clicks the row at position row, with the id equal to the position, and opens the article
	 * that the click started.
	 */
	private static VoainfoActivity tap(VoaListActivity list, int row) throws Exception {
		((ListView) list.findViewById(R.id.voa_listview)).performItemClick(null, row, row);
		return article(list);
	}

	/** Where the screens keep an item's audio; removed so that play downloads it. */
	private static File mp3(VoalistItembean bean) {
		// The path is NET_DIRECTORY plus the MD5 of the item's mp3 URL plus ".kmp3". delete's
		// false result for a missing file is ignored.
		File mp3 = new File(Const.NET_DIRECTORY + MD5Calculator.calculateMD5(bean.getMp3url()) + ".kmp3");
		mp3.delete();
		return mp3;
	}

	@Test
	public void listLoadsTheNextPageAtItsEndAndOpensItems() throws Exception {
		VoaListActivity list = openList(TestApp.start());
		ListView view = (ListView) list.findViewById(R.id.voa_listview);
		// Row 3 is the footer, after the three items.
		View footer = view.getChildAt(3);
		// A real down and up on the footer, rather than performItemClick, lets the list's own
		// click handling decide, and it must not open an article.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) { // a tap on the footer
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, footer.getTop() + 5, 0));
		}
		TestApp.idle();
		assertNull(shadowOf(list).getNextStartedActivity());
		// A one-element array lets the anonymous observer count adapter change notifications, one
		// for each page that reached the adapter.
		int[] loads = { 0 };
		view.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				loads[0]++;
			}
		});
		// Feeds the scroll listener directly: first visible row 0, 4 visible, 4 in total, so the
		// last row is in view.
		list.onScroll(view, 0, 4, 4); // the footer is the last visible row
		list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // again, before page 2 has come
		TestApp.waitFor(() -> loads[0] > 0);
		assertEquals(3 + 1, view.getAdapter().getCount()); // page 2 is empty

		Field address = VoaListActivity.class.getDeclaredField("urllist");
		address.setAccessible(true);
		// Swapping the private urllist for an unreachable local port makes the next page request
		// fail.
		address.set(list, "http://127.0.0.1:1/"); // the network goes: page 3 fails
		list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestApp.waitFor(() -> list.getString(R.string.msg_not_network_please_check_network).equals(ShadowToast.getTextOfLatestToast()));
		// With the base restored, the same page can be asked for again.
		address.set(list, Const.baseUrl);
		list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The failed request never reached the server, so its last page stays 2 until the retry
		// arrives.
		TestApp.waitFor(() -> VoaApi.lastListPage() != 2);
		assertEquals(3, VoaApi.lastListPage()); // page 2 was asked for once, and the failed page 3 again

		VoainfoActivity article = tap(list, 2); // 1003, the item without audio
		article.findViewById(R.id.btn_voa_play).performClick();
		// Playing an item with no audio gives the no_mp3_file toast.
		assertEquals(app.getString(R.string.no_mp3_file), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void articleDownloadsAndPlaysWithTheLyricsAndStopsOnBack() throws Exception {
		VoainfoActivity article = tap(openList(TestApp.start()), 0);
		// The list put the item on the intent as the Serializable extra "bean".
		VoalistItembean bean = (VoalistItembean) article.getIntent().getSerializableExtra("bean");
		LrcAdapter lines = (LrcAdapter) ((ListView) article.findViewById(R.id.lrclistview)).getAdapter();
		assertEquals(3, lines.getCount());
		// Index 1 is the second of the three lyric lines.
		assertEquals("今天我们谈谈雨。", ((LrcItemBean) lines.getItem(1)).getCn());
		File mp3 = mp3(bean);

		article.findViewById(R.id.btn_voa_play).performClick();
		// The check polls the shared service, so this waits through the download as well as the
		// prepare.
		TestApp.waitFor(() -> service.isPlaying());
		assertTrue(mp3.isFile());
		// In paused looper mode idleFor moves the clock 1200 ms, which moves the shadow player's
		// position and runs the screen's timed updates that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertEquals(1, lines.getIndex()); // the lyric (read from its file) has its second line at 1 s

		// A second click on the same button pauses.
		article.findViewById(R.id.btn_voa_play).performClick();
		assertTrue(service.isPausing());
		SeekBar seek = (SeekBar) article.findViewById(R.id.voa_seekbar);
		// The drag is replayed by hand: start tracking, set 1500 of 3000 ms, then stop. The test
		// expects the stop to seek the service there and resume from the pause.
		article.onStartTrackingTouch(seek);
		seek.setProgress(1500);
		article.onStopTrackingTouch(seek);
		// Runs the tasks that the seek and resume posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.isPlaying());
		assertEquals(1500, service.getPosition());

		// Back is expected to stop playback, finish the article and call stopService.
		article.findViewById(R.id.voainfo_back).performClick();
		assertFalse(service.isPlaying());
		assertTrue(article.isFinishing());
		assertNotNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void homeCardPlaysLikesAndFavouritesAndOpensItsItemThenTheFavouritesTabListsIt() throws Exception {
		Main main = TestApp.start();
		View card = card(main);
		// Index 2 of beanList is the card's item.
		VoalistItembean bean = (VoalistItembean) main.beanList.get(2);
		File mp3 = mp3(bean);
		// The shadow player throws this IOException when it is given this path, so a stored but
		// unreadable file is met on the first click.
		ShadowMediaPlayer.addException(DataSource.toDataSource(mp3.getPath()), new IOException("corrupt"));
		// The folder is made first, and createNewFile is true only because mp3() has just deleted
		// the file.
		mp3.getParentFile().mkdirs();
		assertTrue(mp3.createNewFile()); // a stored file that cannot be prepared
		card.findViewById(R.id.voice).performClick();
		assertEquals(app.getString(R.string.no_mp3_file), ShadowToast.getTextOfLatestToast());
		// A failed prepare must leave the fragment's static player unset.
		assertNull(VOAFragment.mediaPlayer);
		// resetStaticState also clears the media info provider, so the provider is set again.
		ShadowMediaPlayer.resetStaticState();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Without the empty file, the next click downloads the audio.
		mp3.delete();
		card.findViewById(R.id.voice).performClick();
		// mediaPlayer is static, so it is read straight off VOAFragment.
		TestApp.waitFor(() -> VOAFragment.mediaPlayer != null && VOAFragment.mediaPlayer.isPlaying());
		assertTrue(mp3.isFile());

		DBManage db = DBManage.getInstance(app);
		card.findViewById(R.id.like).performClick();
		card.findViewById(R.id.favorite).performClick();
		// Only the like reaches the server; the favourite is checked locally below.
		TestApp.waitFor(() -> VoaApi.praises(bean.getId()) == 1);
		assertTrue(db.isMyVoaLike(bean) && db.isMyVoaFav(bean));

		card.findViewById(R.id.voa_main_layout).performClick();
		VoainfoActivity article = article(main); // the day's item opens with its lines
		article.findViewById(R.id.btn_voa_like).performClick();
		article.findViewById(R.id.btn_voa_fav).performClick();
		// A second tap in the article undoes both, so card and article share the same database
		// records.
		assertFalse(db.isMyVoaLike(bean) || db.isMyVoaFav(bean));
		article.findViewById(R.id.btn_voa_like).performClick();
		article.findViewById(R.id.btn_voa_fav).performClick();
		// Two praises: one from the card and one from this re-like.
		TestApp.waitFor(() -> VoaApi.praises(bean.getId()) == 2);
		assertTrue(db.isMyVoaLike(bean) && db.isMyVoaFav(bean));

		// Menu page 4 holds the personal TabHost, whose tab tagged "image2" carries the VOA
		// favourites label.
		View page = TestApp.openPage(main, 4).getView();
		TabHost tabs = (TabHost) page.findViewById(android.R.id.tabhost);
		assertEquals(main.getString(R.string.personal_voa_fav), ((TextView) shadowOf(shadowOf(tabs).getSpecByTag("image2")).getIndicatorAsView()).getText().toString());
		tabs.setCurrentTab(2);
		TestApp.idle();
		ListView favs = (ListView) page.findViewById(R.id.voa_listview);
		// The favourites list holds just this item.
		assertEquals(1, favs.getAdapter().getCount());
		// The click is expected to start an activity whose "bean" extra has the same id.
		favs.performItemClick(null, 0, 0);
		assertEquals(bean.getId(), ((VoalistItembean) shadowOf(main).getNextStartedActivity()
				.getSerializableExtra("bean")).getId());
	}

	@Test
	public void aTrackPlayedToItsEndIsStopped() throws Exception {
		// The shadow player ignores the file's content and uses the 3000 ms length from setUp.
		service.openFile(new File(StubServer.DATA, "content/voa/1001.wav").getAbsolutePath());
		service.start();
		// 3100 ms passes the 3000 ms end, so completion runs and the service is expected to be in
		// State_Stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(MediaPlayerService.State_Stop, service.getMediaState());
	}

	@Test
	public void theHeadsetButtonReachesTheService() throws Exception {
		service.openFile(new File(StubServer.DATA, "content/voa/1001.wav").getAbsolutePath());
		service.start();
		// The receiver gets a headset hook key-down. It is expected to start the service with a
		// command, which Robolectric only records.
		new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
		// The recorded intent is delivered by hand, and the hook turns playing into paused.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
		assertTrue(service.isPausing());
	}
}
