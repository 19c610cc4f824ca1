package com.velberia.ppowerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.velberia.TestApp;
import com.velberia.bean.BilinguallistBean;
import com.velberia.bean.DailyBean;
import com.velberia.fragment.DayFragment;
import com.velberia.sqlite.DBManage;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.BilingualApi;
import stubserver.OnlineApi;
import stubserver.StubServer;

/** From the app's start: reading list (menu 1), article, favourites page (menu 4). */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	@Test
	public void listOpensTheTappedArticleAndKeepsItsRowsWhenTheNextPageFails() throws Exception {
		Main main = TestApp.start();
		BilingualListActivity page = (BilingualListActivity) TestApp.openPage(main, 1);
		ListView list = (ListView) page.getView().findViewById(R.id.voa_listview);
		TestApp.waitFor(() -> list.getAdapter().getCount() == 2 + 1); // the server's two articles, the footer
		TextView summary = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_bl_listitem_context);
		assertEquals("Parks make cities green. 公园让城市更绿。", summary.getText().toString().trim());
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		BilinguallistBean bean = (BilinguallistBean) intent.getSerializableExtra("bean");
		BilingulinfoActivity article = Robolectric.buildActivity(BilingulinfoActivity.class, intent).setup().get();
		String url = shadowOf((WebView) article.findViewById(R.id.infowebview)).getLastLoadedUrl();
		assertTrue(url, url.contains("m=getcontent") && url.endsWith("&id=2002"));

		DBManage db = DBManage.getInstance(article);
		article.findViewById(R.id.btn_bl_fav).performClick();
		assertTrue(db.isMyBlFav(bean));
		article.findViewById(R.id.btn_bl_fav).performClick();
		assertFalse(db.isMyBlFav(bean));
		int likes = BilingualApi.praiseCount("2002");
		article.findViewById(R.id.btn_bl_like).performClick();
		assertTrue(db.isMyBlLike(bean));
		TestApp.waitFor(() -> BilingualApi.praiseCount("2002") == likes + 1);
		article.findViewById(R.id.btn_bl_share).performClick();
		Intent share = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(bean.getContent(), share.getStringExtra(Intent.EXTRA_TEXT));

		// The page's view made again (as on a return from a back stack) keeps one footer and asks
		// for the next page; the list's end reached meanwhile asks for no page of its own.
		FragmentManager fm = main.getSupportFragmentManager();
		fm.beginTransaction().detach(page).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(page).commit();
		fm.executePendingTransactions();
		assertEquals(1, list.getFooterViewsCount());
		int[] loads = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				loads[0]++;
			}
		});
		page.onScroll(list, 0, 3, 3); // the footer is the last visible row
		page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestApp.waitFor(() -> loads[0] > 0);
		Field pages = BilingualListActivity.class.getDeclaredField("pagecount");
		pages.setAccessible(true);
		assertEquals(3, pages.get(page)); // pages 1 and 2 asked for

		// The network goes; the next page, asked for at the list's end, fails: the rows stay, and
		// that page is the one asked for next.
		Field address = BilingualListActivity.class.getDeclaredField("urllist");
		address.setAccessible(true);
		address.set(page, "http://127.0.0.1:1/");
		page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		String noNet = page.getString(R.string.msg_not_network_please_check_network);
		TestApp.waitFor(() -> noNet.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(3, pages.get(page));

		// The user leaves the list while a next page is asked for; then that request fails.
		ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		address.set(page, "http://127.0.0.1:" + slow.getLocalPort() + "/");
		page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestApp.openPage(main, 0);
		int toasts = ShadowToast.shownToastCount();
		slow.close();
		TestApp.waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void favouritesPageShowsTheUserAndTheFavouriteSentencesAndArticles() throws Exception {
		Main main = TestApp.start();
		DBManage db = DBManage.getInstance(main);
		for (String id : new String[] { "1", "2" }) {
			DailyBean day = new DailyBean();
			day.setId(id);
			day.setContent("Sentence " + id);
			day.setTts(StubServer.fileUrl("content/sentences/" + id + ".wav"));
			db.addDailyFav(day);
			BilinguallistBean article = new BilinguallistBean();
			article.setId("200" + id);
			article.setImgUrl(StubServer.fileUrl("content/bilingual/200" + id + ".png"));
			db.addBlFav(article);
		}
		View page = TestApp.openPage(main, 4).getView();

		// Signed out: the sign-in button; signed in: the name and the avatar.
		TextView user = (TextView) page.findViewById(R.id.tvlogin);
		ImageView avatar = (ImageView) page.findViewById(R.id.login_touxiang);
		Drawable none = avatar.getDrawable();
		assertEquals(main.getString(R.string.login), user.getText().toString());
		user.performClick();
		TestApp.signIn(main, "tester");
		TestApp.waitFor(() -> avatar.getDrawable() != none);
		assertEquals("Tester", user.getText().toString());

		// Tab 1: favourite sentences.
		ListView days = (ListView) page.findViewById(R.id.dayfav_listview);
		assertEquals(2, days.getAdapter().getCount());
		View row = days.getAdapter().getView(0, null, days);
		DailyBean day = (DailyBean) days.getAdapter().getItem(0);
		row.findViewById(R.id.favorite).performClick();
		assertFalse(db.isMyDailyFav(day));
		int likes = OnlineApi.praiseCount(day.getId());
		row.findViewById(R.id.like).performClick();
		assertTrue(db.isMyDailyLike(day));
		TestApp.waitFor(() -> OnlineApi.praiseCount(day.getId()) == likes + 1);
		row.findViewById(R.id.share).performClick();
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(day.getContent()));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(day.getTts()), new ShadowMediaPlayer.MediaInfo(500, 0));
		DayFragment.mediaPlayer = null; // no player or sentence left by an earlier test
		DayFragment.oldUrl = "";
		View voice = row.findViewById(R.id.voice);
		voice.performClick();
		// the next row's voice, tapped while this sentence loads, waits
		days.getAdapter().getView(1, null, days).findViewById(R.id.voice).performClick();
		TestApp.waitFor(() -> DayFragment.mediaPlayer != null && DayFragment.mediaPlayer.isPlaying() && voice.isClickable());
		assertEquals(DataSource.toDataSource(day.getTts()), shadowOf(DayFragment.mediaPlayer).getDataSource());
		voice.performClick(); // tapped again, the sentence pauses
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(DayFragment.mediaPlayer).getState());

		// Tab 2: favourite articles; a tap opens one.
		((TabHost) page.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		TestApp.idle();
		assertEquals(1, ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
		ListView articles = (ListView) page.findViewById(R.id.blfav_listview);
		assertEquals(2, articles.getAdapter().getCount());
		articles.performItemClick(null, 1, 1);
		BilinguallistBean opened = (BilinguallistBean) shadowOf(main).getNextStartedActivity().getSerializableExtra("bean");
		assertEquals(((BilinguallistBean) articles.getAdapter().getItem(1)).getId(), opened.getId());

		// Opened again, the page builds its tabs anew: the one sentence left.
		TestApp.openPage(main, 5);
		assertEquals(1, ((ListView) TestApp.openPage(main, 4).getView().findViewById(R.id.dayfav_listview)).getCount());
	}
}
