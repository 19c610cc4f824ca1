package com.velberia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.bean.DailyBean;
import com.velberia.comui.DailyContentView;
import com.velberia.fragment.DayFragment;
import com.velberia.imageloader.CacheConfig;
import com.velberia.imageloader.ImageLoader;
import com.velberia.ppowerword.Main;
import com.velberia.ppowerword.R;
import com.velberia.sqlite.DBManage;
import com.velberia.util.Const;
import com.velberia.util.DictUtils;
import com.velberia.util.IndexInfoLoad;
import com.velberia.util.StreamToolBox;

import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The home cards and the net cards, hosted in Main (compiles once the other areas land). */
@RunWith(RobolectricTestRunner.class)
public class OnlineHomeTest {

	@BeforeClass
	public static void server() throws Exception {
		stubserver.StubServer.ensureStarted();
	}

	/**
	 * Entry point: the home view as TranslateFragment creates and calls it. Once Main compiles with
	 * TranslateFragment, take TranslateFragment's dailyView instead.
	 */
	private static DailyContentView startHome(Main main) throws Exception {
		ImageLoader.init(main, new CacheConfig().setDefaultResId(R.drawable.day_default_pic)
				.setMemoryCachelimit(1 << 20).setFileCachePath(main.getCacheDir() + "/img/"));
		final DailyContentView home = new DailyContentView(main, null);
		main.addContentView(home, new LinearLayout.LayoutParams(-1, -2));
		home.setmScreenHeight(800);
		home.init(0, null);
		final AtomicReference<Object> stored = new AtomicReference<Object>();
		new IndexInfoLoad(main, (a, b, c, d) -> {
			home.NotifyDataSetChanged(a, b, c, d);
			stored.set(Boolean.TRUE);
		}).load();
		OnlineTest.waitFor(stored);
		idle();
		return home;
	}

	private static void idle() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void homeShowsTheDaysCardsAndTheirButtonsWork() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		DailyContentView home = startHome(main);
		DailyBean day = (DailyBean) main.beanList.get(0);
		assertEquals(day.getContent(), ((TextView) home.findViewById(R.id.dailyText)).getText().toString());
		assertTrue(((TextView) home.findViewById(R.id.biliTitle)).getText().length() > 0);

		DBManage db = DBManage.getInstance(main);
		home.findViewById(R.id.favorite).performClick();
		assertTrue(db.isMyDailyFav(day));
		home.findViewById(R.id.favorite).performClick();
		assertFalse(db.isMyDailyFav(day));

		int likes = stubserver.OnlineApi.praiseCount(day.getId());
		home.findViewById(R.id.like).performClick();
		assertTrue(db.isMyDailyLike(day));
		for (int i = 0; i < 100 && stubserver.OnlineApi.praiseCount(day.getId()) == likes; i++) {
			Thread.sleep(20);
		}
		assertEquals(likes + 1, stubserver.OnlineApi.praiseCount(day.getId()));

		home.findViewById(R.id.share).performClick();
		Intent share = Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(day.getContent()));

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(day.getTts()), new ShadowMediaPlayer.MediaInfo(500, 0));
		home.findViewById(R.id.voice).performClick();
		for (int i = 0; i < 100 && !(DayFragment.mediaPlayer != null && DayFragment.mediaPlayer.isPlaying()); i++) {
			idle();
		}
		assertTrue(DayFragment.mediaPlayer.isPlaying());

		home.findViewById(R.id.more).performClick();
		assertEquals(1, main.getSelectedMenuId());
	}

	@Test
	public void netCardsAreBuiltFromAReply() throws Exception {
		FragmentActivity main = Robolectric.buildActivity(Main.class).setup().get();
		JSONObject m = new JSONObject(StreamToolBox.loadStringFromStream(new URL(Const.SEARCH_NET_WORD_URL
				+ "?c=word&word=good&list=1,2,3,4,5,6,8,9,10,11,12,13,14,15,16").openStream())).getJSONObject("message");
		DictUtils du = new DictUtils();
		LinearLayout c = new LinearLayout(main);
		du.getSYLJ(main, m.getJSONArray("sentence"), c, 5);
		assertEquals(2, c.getChildCount());
		du.getCollins(main, m.getJSONArray("collins"), c, 5);
		assertTrue(((TextView) c.findViewById(R.id.note_trans)).getText().length() > 0);
		assertEquals(View.VISIBLE, c.findViewById(R.id.note).getVisibility());
		du.getNet(main, m.getJSONObject("netmean"), c, 3, 3);
		du.getCZDP(main, m.getJSONArray("phrase"), c, 3);
		du.getCGCZ(main, m.getJSONArray("stems_affixes"), c, 3);
		du.getLY(main, m.getJSONArray("slang"), c, 3);
		du.getEE(main, m.getJSONArray("ee_mean"), c, 3);
		du.getTYCBX(main, m.getJSONArray("sameAnalysis"), c, 3);
		du.getHY(main, m.getJSONArray("trade_means"), c, 3);
		du.getYHX(main, m.getJSONArray("err_words"), c);
		du.getQWLJ(main, m.getJSONArray("auth_sentence"), c, 3);
		du.getYY(main, m.getJSONArray("derivation"), c);
		assertTrue(((TextView) c.findViewById(R.id.yy)).getText().toString().startsWith("Old English"));
	}
}
