/*
 * Robolectric tests of the word book on menu page 2: sorting and meaning display, deleting,
 * pronunciation, and sync with the account through the test server. startWithWords builds the
 * state as a user would, adding each word's first translate result before the page opens. The row
 * and words helpers render rows straight from the adapter to read what the list shows. The sync
 * tests sign in through TestApp.signIn when the tap opens Login. clearAppData drops the database
 * and preferences, so the next start acts as another install of the same account.
 */
package com.velberia.ppowerword;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.TestApp;
import com.velberia.fragment.TranslateFragment;
import com.velberia.sqlite.DBManage;
import com.velberia.util.Const;
import com.velberia.util.MD5Calculator;
import com.velberia.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.SyncApi;

@RunWith(RobolectricTestRunner.class)
public class WordBookTest {

	/** The app from its start: each word looked up and added on the translate page, then menu page 2. */
	private static WordActivity startWithWords(String... words) throws Exception {
		Main main = TestApp.start();
		TranslateFragment translate = (TranslateFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.contentFragmentContainer);
		main.findViewById(R.id.search_text).performClick();
		for (String word : words) {
			// The search is followed by idle so that its results reach result_list before the
			// first row is read.
			translate.search(word);
			TestApp.idle();
			ListView results = (ListView) main.findViewById(R.id.result_list);
			// Rows are built with getView because the list is never laid out, and the add_word
			// button in row 0 adds the word.
			results.getAdapter().getView(0, null, results).findViewById(R.id.add_word).performClick();
			assertEquals(main.getString(R.string.add_new_word_sucess), ShadowToast.getTextOfLatestToast());
			// The 5 ms pause gives each word its own add time, so the time sort has a stable
			// order.
			Thread.sleep(5);
		}
		final WordActivity book = (WordActivity) TestApp.openPage(main, 2);
		// The page's list gets an adapter only once its words have loaded.
		TestApp.waitFor(() -> list(book).getAdapter() != null);
		return book;
	}

	private static ListView list(WordActivity book) {
		return (ListView) book.getView().findViewById(R.id.word_list);
	}

	private static View row(WordActivity book, int pos) {
		// The row is rendered fresh with no view to reuse, so it shows the adapter's current data.
		return list(book).getAdapter().getView(pos, null, list(book));
	}

	/**
	 * Joins each row's tv_word with spaces. An empty list gives "".
	 */
	private static String words(WordActivity book) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list(book).getAdapter().getCount(); i++) {
			sb.append(((TextView) row(book, i).findViewById(R.id.tv_word)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void listSortsByWordOrDateAndShowsOrHidesMeanings() throws Exception {
		final WordActivity book = startWithWords("book", "bright");
		View page = book.getView();
		assertEquals("book bright", words(book));
		TextView sortLabel = (TextView) page.findViewById(R.id.tv_paixufangshi);
		assertEquals(book.getString(R.string.sort_by_time), sortLabel.getText());

		// Switching the sort saves orderflag "1" to preferences, rebuilds the list in the other
		// order and relabels the control sort_by_word.
		page.findViewById(R.id.liner_arr).performClick();
		TestApp.waitFor(() -> list(book).getAdapter() != null && words(book).equals("bright book"));
		assertEquals("1", Utils.getString(book.getActivity(), "orderflag", ""));
		assertEquals(book.getString(R.string.sort_by_word), sortLabel.getText());

		assertEquals(View.VISIBLE, row(book, 0).findViewById(R.id.tv_mean1_mean1).getVisibility());
		// Hiding meanings sets each row's meaning view to GONE and turns the control's text into
		// explain_show.
		page.findViewById(R.id.liner_shiyi).performClick();
		assertEquals(View.GONE, row(book, 0).findViewById(R.id.tv_mean1_mean1).getVisibility());
		assertEquals(book.getString(R.string.explain_show), ((TextView) page.findViewById(R.id.tv_xianshishiyi)).getText());
	}

	@Test
	public void deletingAWordStoredWithCapitalsRemovesIt() throws Exception {
		Main main = TestApp.start();
		// The database is opened before the direct insert, since the insert uses it.
		DBManage.getInstance(main).open();
		// as a sync stores a word another install of the account added
		DBManage.getInstance(main).insertNonNewWord("Bright", "adj. 明亮的", "", System.currentTimeMillis(), 7, 0);
		final WordActivity book = (WordActivity) TestApp.openPage(main, 2);
		TestApp.waitFor(() -> list(book).getAdapter() != null && words(book).equals("Bright"));
		// A delete replaces the adapter, so the wait checks identity against the one that was
		// shown.
		final Object shown = list(book).getAdapter();
		row(book, 0).findViewById(R.id.result_btn_del).performClick();
		TestApp.waitFor(() -> list(book).getAdapter() != shown);
		assertEquals("", words(book));
	}

	@Test
	public void pronounceFetchesTheWordsSoundAndPlaysIt() throws Exception {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// The create listener records every player created. The clear below drops those made while
		// the word was added.
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
		WordActivity book = startWithWords("book");
		players.clear();
		row(book, 0).findViewById(R.id.iv_playvoice_en).performClick();
		TestApp.waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		// The sound is expected at VOICE_DIRECTORY plus the MD5 of this URL (type 2, the word)
		// plus ".p", and to play from there.
		String url = Const.VOICE_URL + "?type=2&word=book";
		assertEquals(DataSource.toDataSource(Const.VOICE_DIRECTORY + MD5Calculator.calculateMD5(url) + ".p"),
				players.get(0).getDataSource());
	}

	/** Taps sync; when nobody is signed in, signs in on the Login it opens and hands its result back. */
	private static WordActivity sync(final WordActivity book) throws Exception {
		final Main main = (Main) book.getActivity();
		final String before = Utils.getString(main, "sync_time", "");
		// A non-empty saved email means the tap syncs at once. Otherwise it opens Login first.
		boolean signedIn = !Utils.getString(main, "email", "").isEmpty();
		book.getView().findViewById(R.id.liner_tongbu).performClick();
		if (!signedIn) {
			// The value signIn returns carries the request code that Login was started with, and
			// 4001 is expected.
			assertEquals(4001, TestApp.signIn(main, "tester@example.com").requestCode);
		}
		// A sync counts as done when sync_time differs from before and the success toast is the
		// latest. Comparing with the old value works for repeat syncs too.
		TestApp.waitFor(() -> !Utils.getString(main, "sync_time", "").equals(before)
				&& main.getString(R.string.sync_success).equals(ShadowToast.getTextOfLatestToast()));
		TestApp.waitFor(() -> list(book).getAdapter() != null);
		return book;
	}

	/** Another fresh install: no database, no preferences. */
	private static void clearAppData(Context context) {
		// The handle is closed first, so the database file can be deleted.
		DBManage.getInstance(context).closeDB();
		context.deleteDatabase("ppowerword.db");
		context.getSharedPreferences("ppowerword", Context.MODE_PRIVATE).edit().clear().commit();
	}

	@Test
	public void syncCarriesAddedAndDeletedWordsToAnotherInstallOfTheAccount() throws Exception {
		WordActivity first = sync(startWithWords("book", "bright"));
		clearAppData(first.getActivity());

		// No words are added here, so all that the second install lists came from the server.
		final WordActivity second = sync(startWithWords());
		assertEquals("book bright", words(second));
		// Row 0 is "book".
		row(second, 0).findViewById(R.id.result_btn_del).performClick();
		TestApp.waitFor(() -> list(second).getAdapter() != null && words(second).equals("bright"));
		Thread.sleep(1000); // syswords ignores a tap within a second of the last
		// This sync carries the deletion to the server.
		sync(second);
		clearAppData(second.getActivity());

		// A third install gets only what is left on the account.
		assertEquals("bright", words(sync(startWithWords())));
	}

	/**
	 * 1001 pending words make two upload batches, newest first: the first, which holds "r&d", is
	 * taken and the second is refused (-1).
	 */
	@Test
	public void aRefusedUploadBatchFailsTheSyncAndStaysPending() throws Exception {
		final WordActivity book = startWithWords();
		final Main main = (Main) book.getActivity();
		DBManage db = DBManage.getInstance(main);
		db.open();
		// A single transaction keeps 1000 inserts fast. The later sleep then makes "r&d" the
		// newest word.
		db.beginTransaction();
		for (int i = 0; i < 1000; i++) {
			db.insertNewWord("word" + i, "", "");
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		Thread.sleep(5);
		db.insertNewWord("r&d", "n. 研发", "");
		// The server takes one upload and refuses the next.
		SyncApi.uploadsBeforeRefusal = 1;
		book.getView().findViewById(R.id.liner_tongbu).performClick();
		// Preferences are fresh, so the tap opens Login.
		TestApp.signIn(main, "tester@example.com");
		final List<String> ends = Arrays.asList(main.getString(R.string.sync_failed), main.getString(R.string.sync_success));
		TestApp.waitFor(() -> ends.contains(ShadowToast.getTextOfLatestToast()));
		// the sync's thread has ended
		TestApp.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(WordActivity.class.getName()))));
		TestApp.idle();
		assertEquals(ends.get(0), ShadowToast.getTextOfLatestToast());
		// A failed sync leaves sync_time unset.
		assertEquals("", Utils.getString(main, "sync_time", ""));
		db.open();
		Cursor pending = db.fetchAllOperaNewWordOrderWord();
		// Of the 1001 pending words, 1000 went in the accepted batch, leaving the 1 in the refused
		// batch pending.
		assertEquals(1, pending.getCount());
		pending.close();
	}
}
