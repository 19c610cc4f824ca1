package com.velberia.ppowerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.sqlite.DBManage;
import com.velberia.util.Utils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordBookTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		stubserver.StubServer.ensureStarted();
	}

	/** DBManage keeps the first context it is given; each test has an application of its own. */
	@Before
	public void freshDatabase() throws Exception {
		Field f = DBManage.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** The entry point: Main showing the new-word book, menu page 2. */
	private Main open() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.onMenuItemSelected(2);
		waitFor(() -> list(main) != null && list(main).getAdapter() != null);
		return main;
	}

	private static ListView list(Main main) {
		return (ListView) main.findViewById(R.id.word_list);
	}

	private static View row(Main main, int pos) {
		ListAdapter adapter = list(main).getAdapter();
		return adapter.getView(pos, null, list(main));
	}

	private static String words(Main main) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list(main).getAdapter().getCount(); i++) {
			sb.append(((TextView) row(main, i).findViewById(R.id.tv_word)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private void addWords(String... words) throws Exception {
		for (String w : words) {
			DBManage.getInstance(context).insertNewWord(w, "n. " + w + " meaning", "|" + w + "|");
			Thread.sleep(5);
		}
	}

	@Test
	public void listSortsByWordOrDateAndShowsOrHidesMeanings() throws Exception {
		addWords("apple", "banana");
		Main main = open();
		assertEquals("apple banana", words(main));
		TextView sortLabel = (TextView) main.findViewById(R.id.tv_paixufangshi);
		assertEquals(context.getString(R.string.sort_by_time), sortLabel.getText());

		main.findViewById(R.id.liner_arr).performClick();
		waitFor(() -> list(main).getAdapter() != null && words(main).equals("banana apple"));
		assertEquals("1", Utils.getString(context, "orderflag", ""));
		assertEquals(context.getString(R.string.sort_by_word), sortLabel.getText());

		assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.tv_mean1_mean1).getVisibility());
		main.findViewById(R.id.liner_shiyi).performClick();
		assertEquals(View.GONE, row(main, 0).findViewById(R.id.tv_mean1_mean1).getVisibility());
		assertEquals(context.getString(R.string.explain_show),
				((TextView) main.findViewById(R.id.tv_xianshishiyi)).getText());
	}

	@Test
	public void deleteRemovesTheWord() throws Exception {
		addWords("apple", "banana");
		Main main = open();
		row(main, 0).findViewById(R.id.result_btn_del).performClick();
		waitFor(() -> list(main).getAdapter() != null && words(main).equals("banana"));
		assertTrue(!DBManage.getInstance(context).fetchNewWordExist("apple"));
	}

	/** Taps sync; when nobody is signed in, signs in on the Login it opens and hands back its result. */
	private Main sync(Main main) throws Exception {
		String before = Utils.getString(context, "sync_time", "");
		main.findViewById(R.id.liner_tongbu).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		if (started != null) {
			assertEquals(4001, started.requestCode);
			Login login = Robolectric.buildActivity(Login.class, started.intent).setup().get();
			LoginTest.signIn(login, "tester@example.com", "secret1");
			shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(),
					shadowOf(login).getResultIntent());
		}
		waitFor(() -> !Utils.getString(context, "sync_time", "").equals(before));
		waitFor(() -> list(main).getAdapter() != null);
		assertEquals(context.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());
		return main;
	}

	/** Another fresh install: no database, no preferences. */
	private void clearAppData() {
		DBManage.getInstance(context).closeDB();
		context.deleteDatabase("ppowerword.db");
		context.getSharedPreferences("ppowerword", Context.MODE_PRIVATE).edit().clear().commit();
	}

	@Test
	public void syncCarriesWordsToAnotherInstallOfTheAccount() throws Exception {
		addWords("apple", "banana");
		sync(open());

		clearAppData();
		Main second = sync(open());
		assertEquals("apple banana", words(second));
		row(second, 0).findViewById(R.id.result_btn_del).performClick();
		waitFor(() -> list(second).getAdapter() != null && words(second).equals("banana"));
		sync(second);

		clearAppData();
		assertEquals("banana", words(sync(open())));
	}
}
