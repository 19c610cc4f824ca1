/*
 * Checks the translate page's home view against the server. The first test reads the day's reply
 * itself from the same "?c=multiple" address and compares it with the sentence, article and VOA
 * item shown, then opens the reading page. The second test drives the daily sentence's buttons:
 * favourite and like are checked in the database, the like also in the server's count, share
 * through the chooser intent, and play through the fragment's shared MediaPlayer.
 */
package com.velberia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.TestApp;
import com.velberia.bean.DailyBean;
import com.velberia.fragment.DayFragment;
import com.velberia.ppowerword.BilingualListActivity;
import com.velberia.ppowerword.Main;
import com.velberia.ppowerword.R;
import com.velberia.sqlite.DBManage;
import com.velberia.util.BASE64;
import com.velberia.util.Const;
import com.velberia.util.StreamToolBox;
import com.velberia.util.Utils;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The translate page's home view: the day's cards and the daily sentence's buttons. */
@RunWith(RobolectricTestRunner.class)
public class OnlineHomeTest {

	/** The home view of the started app, once IndexInfoLoad's bundle is shown. */
	private static View home(Main main) throws Exception {
		View home = main.findViewById(R.id.daily_index);
		// The home bundle counts as loaded once main.beanList holds three items, and the idle
		// after the wait lets the views be drawn.
		TestApp.waitFor(() -> main.beanList.size() == 3);
		TestApp.idle();
		return home;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsTheDaysSentenceArticleAndVoaItem() throws Exception {
		// signed in under a name with a space, which the home request carries
		Utils.saveString(RuntimeEnvironment.getApplication(), "v6_name", BASE64.encryptBASE64("Ann Lee"));
		Main main = TestApp.start();
		View home = home(main);
		// The expected values come from the same reply the app received, so the test does not
		// depend on what the server serves that day.
		JSONObject day = new JSONObject(StreamToolBox.loadStringFromStream(
				new URL(Const.SEARCH_NET_WORD_URL + "?c=multiple").openStream())).getJSONObject("message");
		assertEquals(day.getJSONObject("sentence").getString("content"), text(home, R.id.dailyText));
		assertEquals(day.getJSONObject("bilingaul").getString("title"), text(home, R.id.biliTitle));
		((ViewPager) ((ViewGroup) home).getChildAt(0)).setCurrentItem(2);
		TestApp.idle();
		assertEquals(day.getJSONObject("voa").getString("cntitle"), text(home, R.id.voaTitle));

		// the article card's "more" opens the reading page
		((View) home.findViewById(R.id.bili_main_layout).getParent()).findViewById(R.id.more).performClick();
		TestApp.idle();
		// The reading page is menu entry 1.
		assertEquals(1, main.getSelectedMenuId());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentFragmentContainer)
				instanceof BilingualListActivity);
	}

	@Test
	public void dailySentenceFavouriteLikeShareAndPlay() throws Exception {
		Main main = TestApp.start();
		View home = home(main);
		DailyBean day = (DailyBean) main.beanList.get(0);
		DBManage db = DBManage.getInstance(main);
		home.findViewById(R.id.favorite).performClick();
		assertTrue(db.isMyDailyFav(day));
		home.findViewById(R.id.favorite).performClick();
		assertFalse(db.isMyDailyFav(day));

		// The count is read before the click, so the like is checked as exactly one more. The
		// request is sent in the background, which is why the count is polled.
		int likes = stubserver.OnlineApi.praiseCount(day.getId());
		home.findViewById(R.id.like).performClick();
		assertTrue(db.isMyDailyLike(day));
		TestApp.waitFor(() -> stubserver.OnlineApi.praiseCount(day.getId()) == likes + 1);

		home.findViewById(R.id.share).performClick();
		// Share opens a chooser, and the shared text sits in the chooser's EXTRA_INTENT.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(day.getContent() + day.getNote(), share.getStringExtra(Intent.EXTRA_TEXT));

		// Robolectric's player can prepare a source only if media info is registered for it, here
		// 500 ms long.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(day.getTts()), new ShadowMediaPlayer.MediaInfo(500, 0));
		home.findViewById(R.id.voice).performClick();
		TestApp.waitFor(() -> DayFragment.mediaPlayer != null && DayFragment.mediaPlayer.isPlaying());
	}
}
