package com.velberia.ppowerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velberia.bean.FeedbackBean;
import com.velberia.file.SDFile;
import com.velberia.util.Const;
import com.velberia.util.Utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@BeforeClass
	public static void server() throws Exception {
		stubserver.StubServer.ensureStarted();
	}

	static final int SETTINGS = 5;

	@Test
	public void switchesAreSavedAndReadBack() {
		Main main = ReadingTest.open(SETTINGS);
		main.findViewById(R.id.auto_net).performClick();
		main.findViewById(R.id.auto_add_history).performClick();
		main.findViewById(R.id.auto_enter_wordresult).performClick();
		assertEquals(0, Utils.getInteger(main, "auto_net", 1));
		assertEquals(1, Utils.getInteger(main, "auto_history", 0));
		assertEquals(1, Utils.getInteger(main, "auto_enter", 0));
		Main again = ReadingTest.open(SETTINGS);
		assertFalse(((CheckBox) again.findViewById(R.id.auto_net)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.auto_add_history)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.auto_enter_wordresult)).isChecked());
	}

	@Test
	public void clearCacheDeletesTheCachedFiles() throws Exception {
		Main main = ReadingTest.open(SETTINGS);
		File cached = new File(main.getCacheDir(), "page.tmp");
		assertTrue(cached.createNewFile());
		SDFile.WriteRAMFile(main, "bundle", "1StoreData");
		main.findViewById(R.id.clear_cache).performClick();
		assertFalse(cached.exists());
		assertFalse(new File(main.getFilesDir(), "1StoreData").exists());
		assertEquals(main.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateOpensTheMarketPage() {
		Main main = ReadingTest.open(SETTINGS);
		main.findViewById(R.id.guli).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("market://details?id=" + main.getPackageName(), intent.getDataString());
		assertEquals(1, Utils.getInteger(main, "pingfen_count", 0));
	}

	@Test
	public void signOutClearsTheAccount() {
		for (String key : new String[] { "v6_name", "v6_psw", "email", "uid", "avatar" }) {
			Utils.saveString(RuntimeEnvironment.getApplication(), key, "x");
		}
		Main main = ReadingTest.open(SETTINGS);
		View exit = main.findViewById(R.id.exitdenglu);
		assertEquals(View.VISIBLE, exit.getVisibility());
		exit.performClick();
		assertEquals(View.GONE, exit.getVisibility());
		for (String key : new String[] { "v6_name", "v6_psw", "email", "uid", "avatar" }) {
			assertEquals("", Utils.getString(main, key, ""));
		}
	}

	@Test
	public void feedbackSendsAndShowsTheConversation() throws Exception {
		Main main = ReadingTest.open(SETTINGS);
		main.findViewById(R.id.setting_feedback).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		V6UMengFeedback feedback = Robolectric.buildActivity(V6UMengFeedback.class, intent).setup().get();
		feedback.findViewById(R.id.submit).performClick(); // empty: refused
		ReadingTest.idle();
		assertEquals(0, feedback.adapter.getCount());
		((EditText) feedback.findViewById(R.id.submit_content)).setText("The reading list is great");
		feedback.findViewById(R.id.submit).performClick();
		ReadingTest.await(() -> feedback.adapter.getCount() == 1);
		assertEquals("The reading list is great", ((FeedbackBean) feedback.adapter.getItem(0)).getContent());
		assertEquals(1, Utils.getInteger(main, "feedback_count", 0));

		// The developers answer; the conversation, opened again, shows both messages.
		String id = main.getSharedPreferences("feedback_conversation", 0).getString("id", null);
		HttpURLConnection answer = (HttpURLConnection) new URL(Const.SERVER + "/feedback/?a=answer&id=" + id
				+ "&content=" + URLEncoder.encode("Thank you!", "UTF-8")).openConnection();
		assertEquals(200, answer.getResponseCode());
		V6UMengFeedback again = Robolectric.buildActivity(V6UMengFeedback.class, intent).setup().get();
		ReadingTest.await(() -> again.adapter.getCount() == 2);
		assertEquals(0, ((FeedbackBean) again.adapter.getItem(0)).getType());
		assertEquals("Thank you!", ((FeedbackBean) again.adapter.getItem(1)).getContent());
		assertEquals(1, ((FeedbackBean) again.adapter.getItem(1)).getType());
	}
}
