package com.velberia.ppowerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabHost;

import com.velberia.bean.BilinguallistBean;
import com.velberia.bean.DailyBean;
import com.velberia.sqlite.DBManage;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	@BeforeClass
	public static void server() throws Exception {
		stubserver.StubServer.ensureStarted();
	}

	/** The entry point: Main showing menu page id. */
	static Main open(int id) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.onMenuItemSelected(id);
		idle();
		return main;
	}

	static Fragment page(Main main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.contentFragmentContainer);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		ArticleTest.await(done);
	}

	@Test
	public void listLoadsPagesAndOpensTheTappedArticle() throws Exception {
		Main main = open(1);
		BilingualListActivity list = (BilingualListActivity) page(main);
		ListView view = (ListView) list.getView().findViewById(R.id.voa_listview);
		await(() -> view.getAdapter().getCount() == 2 + 1); // the server's two articles and the footer
		list.onScroll(view, 0, 3, 3); // the footer is the last visible row
		list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		for (int i = 0; i < 50; i++) { // page 2 is empty: page 1 must not come again
			Thread.sleep(20);
			idle();
		}
		assertEquals(2 + 1, view.getAdapter().getCount());
		view.performItemClick(null, 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BilingulinfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2002", ((BilinguallistBean) intent.getSerializableExtra("bean")).getId());
	}

	@Test
	public void failedLoadShowsTheNoNetworkView() throws Exception {
		BilingualListActivity list = (BilingualListActivity) page(open(1));
		ListView view = (ListView) list.getView().findViewById(R.id.voa_listview);
		await(() -> view.getAdapter().getCount() > 1);
		list.handleMessage(Message.obtain(null, 1)); // what the loader sends when the request fails
		assertEquals(View.VISIBLE, list.getView().findViewById(R.id.tv_nonet).getVisibility());
		assertEquals(View.GONE, view.getVisibility());
		assertEquals(list.getString(R.string.msg_not_network_please_check_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouritesPageListsSentencesAndArticles() throws Exception {
		DBManage db = DBManage.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		db.addBlFav(ArticleTest.article("2001", "Tea Culture", "Tea has a long history."));
		DailyBean sentence = new DailyBean();
		sentence.setId("7");
		sentence.setContent("Well begun is half done.");
		sentence.setNote("良好的开端是成功的一半。");
		db.addDailyFav(sentence);
		Main main = open(4);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(main.getString(R.string.personal_daily_fav), tabText(tabs, "image0"));
		assertEquals(main.getString(R.string.personal_bili_fav), tabText(tabs, "image1"));

		ListView days = (ListView) main.findViewById(R.id.dayfav_listview);
		View row = days.getAdapter().getView(0, null, days);
		row.findViewById(R.id.share).performClick();
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Well begun"));
		row.findViewById(R.id.favorite).performClick();
		assertFalse(db.isMyDailyFav(sentence));

		ListView articles = (ListView) main.findViewById(R.id.blfav_listview);
		assertEquals(1, articles.getAdapter().getCount());
		articles.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("2001", ((BilinguallistBean) intent.getSerializableExtra("bean")).getId());
	}

	static String tabText(TabHost tabs, String tag) {
		View tab = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView();
		return ((android.widget.TextView) tab).getText().toString();
	}
}
