/*
 * Drives the settings page, menu index 5, and the feedback screen from the app's start. The three
 * switches are toggled, their effect is checked on the translate page, and they are read back from
 * their check boxes. Clearing the cache removes files, the rate button opens the market, signing
 * out empties five account keys and updates the menu header, and feedback refuses an empty message
 * and later shows the server's answer. Activities launched from the page are built from the intent
 * the main activity started.
 */
package com.velberia.ppowerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.TestApp;
import com.velberia.bean.FeedbackBean;
import com.velberia.bean.WordDictBean;
import com.velberia.file.SDFile;
import com.velberia.sqlite.DBManage;
import com.velberia.util.Const;
import com.velberia.util.Utils;

import java.io.File;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** From the app's start: the settings page (menu 5) and the feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static final int SETTINGS = 5;

	/** Whether the translate page's results hold a card of the online lookup. */
	static boolean netCard(Main main) {
		ListView list = (ListView) main.findViewById(R.id.result_list);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof WordDictBean && ((WordDictBean) item).getRequestType() == 2) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void switchesAreSavedReadBackAndSteerTheTranslatePage() throws Exception {
		Main main = TestApp.start();
		// At start the search index is invisible; once the auto enter switch is on it must be
		// visible.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.search_index).getVisibility());
		TestApp.openPage(main, SETTINGS);
		// Each click flips its switch: auto_net goes off and the other two go on, as the check
		// boxes read back below confirm.
		main.findViewById(R.id.auto_net).performClick();
		main.findViewById(R.id.auto_add_history).performClick();
		main.findViewById(R.id.auto_enter_wordresult).performClick();

		// auto_enter: the result page opens by itself; auto_history: the word goes to the word book;
		// auto_net off: a word found locally is not looked up online.
		TestApp.openPage(main, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.search_index).getVisibility());
		main.search("apple");
		DBManage db = DBManage.getInstance(main);
		db.open();
		// The word book must hold apple as soon as the search returns, with no wait.
		assertTrue(db.fetchNewWordExist("apple"));
		// A card that never comes can't be waited for, so a fixed second passes before checking
		// that no online card arrived.
		Thread.sleep(1000); // time for an online answer, were one asked for
		TestApp.idle();
		assertFalse(netCard(main));

		View page = TestApp.openPage(main, SETTINGS).getView();
		assertFalse(((CheckBox) page.findViewById(R.id.auto_net)).isChecked());
		assertTrue(((CheckBox) page.findViewById(R.id.auto_add_history)).isChecked());
		assertTrue(((CheckBox) page.findViewById(R.id.auto_enter_wordresult)).isChecked());
		// With auto_net back on, the same search must now bring the online card, waited for
		// because it comes over the network.
		page.findViewById(R.id.auto_net).performClick();
		TestApp.openPage(main, 0);
		main.search("apple");
		TestApp.waitFor(() -> netCard(main));
	}

	@Test
	public void clearCacheDeletesTheCachedFilesAndRateOpensTheMarket() throws Exception {
		Main main = TestApp.start();
		TestApp.openPage(main, SETTINGS);
		File cached = new File(main.getCacheDir(), "page.tmp");
		assertTrue(cached.createNewFile());
		// A file named 1StoreData is written to internal storage; clear cache must delete it along
		// with the file in the cache folder.
		SDFile.WriteRAMFile(main, "bundle", "1StoreData");
		main.findViewById(R.id.clear_cache).performClick();
		assertFalse(cached.exists());
		assertFalse(new File(main.getFilesDir(), "1StoreData").exists());
		assertEquals(main.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.guli).performClick();
		assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
		// The rate tap also adds one to the count kept under pingfen_count, taking it from 0 to 1.
		assertEquals(1, Utils.getInteger(main, "pingfen_count", 0));
	}

	@Test
	public void signOutClearsTheAccountAndTheMenuShowsTheSignInButton() throws Exception {
		String[] account = { "v6_name", "v6_psw", "email", "uid", "avatar" };
		for (String key : account) {
			// Filling all five account keys before the start makes the app come up signed in, so
			// the header shows something other than the sign-in text.
			Utils.saveString(RuntimeEnvironment.getApplication(), key, "x");
		}
		Main main = TestApp.start();
		TextView header = (TextView) main.findViewById(R.id.sliding_menu_fragment).findViewById(R.id.tvlogin);
		assertFalse(header.getText().toString().equals(main.getString(R.string.login)));
		View exit = TestApp.openPage(main, SETTINGS).getView().findViewById(R.id.exitdenglu);
		exit.performClick();
		// The sign-out button hides itself once pressed, and each of the five keys goes back to
		// empty.
		assertEquals(View.GONE, exit.getVisibility());
		for (String key : account) {
			assertEquals("", Utils.getString(main, key, ""));
		}
		assertEquals(main.getString(R.string.login), header.getText().toString());
	}

	@Test
	public void feedbackRefusesAnEmptyMessageAndShowsTheConversation() throws Exception {
		Main main = TestApp.start();
		TestApp.openPage(main, SETTINGS);
		main.findViewById(R.id.setting_feedback).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		V6UMengFeedback feedback = Robolectric.buildActivity(V6UMengFeedback.class, intent).setup().get();
		// An empty message is refused: after idling, the conversation still holds nothing.
		feedback.findViewById(R.id.submit).performClick(); // empty: refused
		TestApp.idle();
		assertEquals(0, feedback.adapter.getCount());
		((EditText) feedback.findViewById(R.id.submit_content)).setText("Great list");
		feedback.findViewById(R.id.submit).performClick();
		TestApp.waitFor(() -> feedback.adapter.getCount() == 1);
		assertEquals("Great list", ((FeedbackBean) feedback.adapter.getItem(0)).getContent());

		// The developers answer; the conversation, opened again, shows both messages.
		String id = main.getSharedPreferences("feedback_conversation", Context.MODE_PRIVATE).getString("id", null);
		new URL(Const.SERVER + "/feedback/?a=answer&id=" + id + "&content=Thanks").openStream().close();
		V6UMengFeedback again = Robolectric.buildActivity(V6UMengFeedback.class, intent).setup().get();
		// A fresh screen built from the same intent loads the conversation again; the answer must
		// come second, with type 1.
		TestApp.waitFor(() -> again.adapter.getCount() == 2);
		assertEquals("Thanks", ((FeedbackBean) again.adapter.getItem(1)).getContent());
		assertEquals(1, ((FeedbackBean) again.adapter.getItem(1)).getType());
	}
}
