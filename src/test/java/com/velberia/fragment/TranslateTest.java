/*
 * Drives the translate page through the running app, asserting on what the page shows. Each test
 * starts a fresh app with the search page open and online explanation turned off. The download
 * helper copies served dictionary zips into the app's dictionary folder and reloads them. show
 * marks cards as chosen through saved settings, and lookUp types a word and presses Enter. The
 * assertions read the result list through its adapter: position 0 is the header, the cards follow,
 * and the last position is the footer. After each test every dictionary is cleared.
 */
package com.velberia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.Application.KApp;
import com.velberia.TestApp;
import com.velberia.ppowerword.AddCardActivity;
import com.velberia.ppowerword.Main;
import com.velberia.ppowerword.R;
import com.velberia.ppowerword.SettingActivity;
import com.velberia.ppowerword.ViewMoreActivity;
import com.velberia.sqlite.DBManage;
import com.velberia.util.Const;
import com.velberia.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The translate page's local jobs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

	/**
	 * Set in start() before each test, and bound to the views of that test's own Main.
	 */
	private Main main;
	private EditText box;
	private ListView results;

	/** Starts the app as a new process would (no database open, no net listener left from another test). */
	@Before
	public void start() throws Exception {
		main = TestApp.start();
		Utils.saveInteger(main, "auto_net", 0); // no online explanation here: OnlineTest covers it
		main.findViewById(R.id.search_text).performClick(); // opens the search page
		TestApp.idle();
		box = (EditText) main.findViewById(R.id.si_search_text);
		results = (ListView) main.findViewById(R.id.result_list);
	}

	/** Leaves the next test no dictionary and no net listener. */
	@After
	public void clean() {
		((KApp) main.getApplication()).ClearAllDict();
	}

	/** Places served dictionaries in Const.DICT_DIRECTORY and has the app reload its downloads. */
	private void download(String... names) throws Exception {
		KApp app = (KApp) main.getApplication();
		// Copying with REPLACE_EXISTING lets a later test download the same zip again.
		new File(Const.DICT_DIRECTORY).mkdirs();
		for (String name : names) {
			Files.copy(Paths.get("stubs/server/data/dict/" + name + ".zip"), Paths.get(Const.DICT_DIRECTORY + name + ".zip"),
					StandardCopyOption.REPLACE_EXISTING);
		}
		// The app is only told to reload after every zip is in place, so a single refresh picks
		// them all up.
		app.RefreshDict();
	}

	/**
	 * Writes dicshow<card> = 1 for each index, which marks that card as chosen. For example,
	 * show(3, 13) writes dicshow3 and dicshow13.
	 */
	private void show(int... cards) {
		for (int card : cards) {
			Utils.saveInteger(main, "dicshow" + card, 1);
		}
	}

	/** Types the word and presses Enter. */
	private void lookUp(String word) {
		box.setText(word);
		// Only the key-down event is sent. The idle then runs whatever the lookup posted within
		// the next half second.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		TestApp.idle();
	}

	private View header() {
		return results.getAdapter().getView(0, null, results);
	}

	/** The card at index i (below the header). */
	private View card(int i) {
		// Adapter position i + 1, because position 0 is the header.
		return results.getAdapter().getView(i + 1, null, results);
	}

	/** The cards' titles are those of the given dictionaries. */
	private void assertCards(int... names) {
		List<String> expected = new ArrayList<String>(), titles = new ArrayList<String>();
		for (int name : names) {
			expected.add(main.getString(name));
		}
		// The bound getCount() - 2 leaves out the header and the footer. For example, with a
		// header, two cards and a footer getCount() is 4, so i runs over 0 and 1, which are
		// adapter positions 1 and 2.
		for (int i = 0; i < results.getAdapter().getCount() - 2; i++) {
			titles.add(((TextView) card(i).findViewById(R.id.result_tv_title)).getText().toString());
		}
		assertEquals(expected, titles);
	}

	/** The text a view shows (visible parts only), children joined by '|'. */
	private static String text(View view) {
		// A TextView passed in directly gives its text whether or not it is visible. A view that
		// is neither a TextView nor a ViewGroup gives "".
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View child = ((ViewGroup) view).getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				// Every visible child is followed by '|'. A row of two text views therefore reads
				// like "n.|书；书籍|", which is the form the assertions search for.
				sb.append(text(child)).append('|');
			}
		}
		return sb.toString();
	}

	private boolean shown(int id) {
		// isShown is true only when the view and all of its ancestors are visible.
		return main.findViewById(id).isShown();
	}

	@Test
	public void enterShowsTheHeaderAndACardPerDictionaryAndAnUnknownWordShowsNoResult() throws Exception {
		download("eclj", "tongfan");
		show(3, 13); // synonyms, derived words
		lookUp("book");
		String header = text(header());
		assertTrue(header, header.contains("[bʊk]|") && header.contains(main.getString(R.string.word_fs) + "books")
				&& header.contains("n.|书；书籍|") && header.contains("v.|预订；预约|"));
		// Cards 3 and 13 are chosen, yet "book" shows only the dic_sylj card.
		assertCards(R.string.dic_sylj);
		assertTrue(text(card(0)).contains("I am reading a book about birds.|我在读一本关于鸟的书。"));

		lookUp("happy");
		assertTrue(text(header()).contains("adj.|快乐的；幸福的|"));
		assertCards(R.string.dic_sylj, R.string.dic_tyc);
		assertTrue(text(card(1)).contains("glad  cheerful  joyful"));

		lookUp("teach");
		assertCards(R.string.dic_yhx);
		assertTrue(text(card(0)).contains("teacher|n.教师；老师"));

		lookUp("苹果");
		header = text(header());
		assertTrue(header, header.contains("[píng guǒ]|") && header.contains("n.|apple|"));
		// A Chinese headword gives a header whose add-word button is not visible.
		assertFalse(header().findViewById(R.id.add_word).getVisibility() == View.VISIBLE);

		lookUp("zebra");
		// The no-result view is polled rather than checked after one idle, because it can appear
		// after that idle.
		TestApp.waitFor(() -> shown(R.id.no_result));
		assertEquals(0, results.getAdapter().getCount());
	}

	@Test
	public void typingSuggestsWordsWithTheirMeaningsAndATapLooksOneUp() {
		// Setting the text alone brings up the suggestions, without pressing Enter.
		box.setText("b");
		ListView suggestions = (ListView) main.findViewById(R.id.si_list);
		assertTrue(suggestions.isShown());
		assertEquals("book|n. 书；书籍 v. 预订；预约|", text(suggestions.getAdapter().getView(0, null, suggestions)));
		// A null view is passed, so only position 1 ("bright") matters to the click handler.
		suggestions.performItemClick(null, 1, 1);
		TestApp.idle();
		assertEquals("bright", box.getText().toString());
		assertTrue(text(header()).contains("明亮的；聪明的"));
	}

	@Test
	public void historyShowsLookedUpWordsNewestFirstAndATapLooksOneUpAgain() {
		lookUp("book");
		lookUp("happy");
		// Looking "book" up a second time moves it to the front rather than adding it twice, as
		// the list asserted below shows.
		lookUp("book");
		// An empty box shows the history grid in place of the results.
		box.setText("");
		TestApp.idle();
		GridView history = (GridView) main.findViewById(R.id.si_history);
		assertTrue(history.isShown());
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < history.getCount(); i++) {
			words.add(text(history.getAdapter().getView(i, null, history)).replace("|", ""));
		}
		assertEquals(Arrays.asList("book", "happy"), words);
		// no divider left of a row's first cell
		assertEquals(View.INVISIBLE, history.getAdapter().getView(0, null, history).findViewById(R.id.hgi_left).getVisibility());
		assertEquals(View.VISIBLE, history.getAdapter().getView(1, null, history).findViewById(R.id.hgi_left).getVisibility());
		history.performItemClick(null, 1, 1);
		TestApp.idle();
		assertEquals("happy", box.getText().toString());
		assertTrue(text(header()).contains("快乐的"));
	}

	@Test
	public void theHeaderAddsTheWordToTheNewWordBookAndRemovesIt() {
		lookUp("book");
		View add = header().findViewById(R.id.add_word);
		// The same button toggles: the first click adds the word and the second removes it.
		add.performClick();
		DBManage db = DBManage.getInstance(main);
		assertTrue(db.fetchNewWordExist("book"));
		add.performClick();
		assertFalse(db.fetchNewWordExist("book"));
	}

	@Test
	public void theFooterChoosesTheCardsWhichApplyOnReturn() throws Exception {
		download("eclj", "tongfan");
		lookUp("happy");
		assertCards(R.string.dic_sylj);
		// card(getCount() - 2) is adapter position getCount() - 1, which is the last row.
		card(results.getAdapter().getCount() - 2).findViewById(R.id.add_card).performClick(); // the footer
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		AddCardActivity choose = Robolectric.buildActivity(AddCardActivity.class, intent).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.add_card_list);
		list.getChildAt(4).findViewById(R.id.add_card).performClick(); // antonyms on
		list.getChildAt(0).findViewById(R.id.add_card).performClick(); // examples off
		// Leaving through the cancel button still returns the choices already made, and main
		// applies them on return: only the dic_fyc card is left.
		choose.findViewById(R.id.addcard_cancel).performClick();
		assertTrue(choose.isFinishing());
		shadowOf(main).receiveResult(intent, shadowOf(choose).getResultCode(), null);
		TestApp.idle();
		assertCards(R.string.dic_fyc);
		assertTrue(text(card(0)).contains("sad  unhappy"));
	}

	@Test
	public void swipingACardAwayHidesThatDictionarysCard() throws Exception {
		download("eclj", "tongfan");
		show(3);
		lookUp("happy");
		TestApp.idle();
		View row = results.getChildAt(1), card = row.findViewById(R.id.result_layout_explayout);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) { // a swipe to the left
			long now = SystemClock.uptimeMillis();
			// Down at x 300, then move and up at x 150, gives a 150-pixel drag to the left inside
			// the first card row, five pixels below its top.
			MotionEvent event = MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? 300 : 150, row.getTop() + 5, 0);
			results.dispatchTouchEvent(event);
			event.recycle();
		}
		TestApp.idle();
		// After the swipe the card's tag is the string "true".
		assertEquals("true", card.getTag());
		row.findViewById(R.id.result_btn_del).performClick();
		TestApp.idle();
		assertEquals(View.GONE, card.getVisibility());
		// Deleting the first card writes 0 to dicshow0.
		assertEquals(0, Utils.getInteger(main, "dicshow0", -1));
		// the row, reused for the next card as a scrolling list does, shows that card
		results.getAdapter().getView(2, row, results);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.result_btn_del).getVisibility());
		assertTrue(text(card).contains("glad  cheerful  joyful"));
		lookUp("happy");
		// A new lookup no longer shows the deleted dic_sylj card.
		assertCards(R.string.dic_tyc);
	}

	@Test
	public void moreOpensTheWholeCard() throws Exception {
		download("cigen");
		show(6);
		lookUp("dictionary");
		View card = card(0);
		String shown = text(card); // the card's first two blocks, whole
		assertTrue(shown, shown.contains("predict 预言") && !shown.contains("dictatorial"));
		card.findViewById(R.id.result_tv_more).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ViewMoreActivity more = Robolectric.buildActivity(ViewMoreActivity.class, intent).setup().get();
		// The whole-card page is titled with the card's dictionary name.
		assertEquals(main.getString(R.string.dic_cgcz), ((TextView) more.findViewById(R.id.back)).getText().toString());
		String all = text(more.findViewById(R.id.content));
		assertTrue(all, all.contains("dictation 听写") && all.contains("predict 预言") && all.contains("dictatorial 独裁的"));
	}

	@Test
	public void aTapOnASynonymLooksThatWordUp() throws Exception {
		download("tongfan");
		show(3);
		lookUp("happy");
		TextView words = (TextView) card(0).findViewById(R.id.shiyi);
		Spanned spans = (Spanned) words.getText();
		// The first clickable span in the synonyms text is "glad".
		spans.getSpans(0, spans.length(), ClickableSpan.class)[0].onClick(words);
		TestApp.idle();
		assertEquals("glad", box.getText().toString());
		TestApp.waitFor(() -> shown(R.id.no_result)); // not in the built-in dictionaries
	}

	@Test
	public void leavingThePageBeforeItsPostedWorkRunsKeepsTheAppRunning() throws Exception {
		box.setText("zebra"); // not found: the loading dialog is posted and the word is asked online
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// A real sleep is needed here, because the online reply arrives from outside the main
		// looper.
		Thread.sleep(1000); // the online reply is posted while the page is still shown
		leaveFor(5);
		Utils.saveInteger(main, "auto_enter", 1); // a new translate page enters its result page after 300 ms
		leaveFor(0);
		leaveFor(5);
		TestApp.idle();
		// The test passes when, after the quick page changes, the app is still running and the
		// settings page is the current one.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentFragmentContainer) instanceof SettingActivity);
	}

	/** Opens the page at once, as a menu tap does once its transaction runs. */
	private void leaveFor(int page) {
		// executePendingTransactions runs the page change straight away, so the next step starts
		// on the new page.
		main.onMenuItemSelected(page);
		main.getSupportFragmentManager().executePendingTransactions();
	}

	@Test
	public void clearEmptiesTheBoxAndBackReturnsHome() {
		lookUp("book");
		assertTrue(shown(R.id.clear_text));
		main.findViewById(R.id.clear_text).performClick();
		TestApp.idle();
		assertEquals("", box.getText().toString());
		assertFalse(shown(R.id.clear_text));
		assertTrue(shown(R.id.si_history));
		lookUp(""); // Enter on an empty box
		assertEquals(main.getString(R.string.no_input), ShadowToast.getTextOfLatestToast());

		lookUp("book");
		// Back from the result page returns to the main view and does not finish the activity.
		main.onBackPressed();
		TestApp.idle();
		assertTrue(shown(R.id.main));
		assertFalse(shown(R.id.search_index));
		assertFalse(main.isFinishing());
	}

	@Test
	public void meaningsLeaveOutDerivedWordsAndPhoneticsComeSecond() {
		// getWordMeanAndSym returns the meaning first and the phonetics second, with the two
		// phonetic forms joined by '|'. An unknown word gives two empty strings.
		assertEquals(Arrays.asList("n. 书；书籍\nv. 预订；预约", "bʊk|bʊk"), Utils.getWordMeanAndSym("book", main));
		assertEquals("v. 教；讲授", Utils.getWordMean("teach", main));
		// An unknown word gives ["", ""] rather than an empty list.
		assertEquals(Arrays.asList("", ""), Utils.getWordMeanAndSym("zebra", main));
	}
}
