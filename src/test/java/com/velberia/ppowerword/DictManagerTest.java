/*
 * Drives the dictionary manager page (menu 3) from the app's start. It covers the two groups of
 * dictionaries, the list refreshed from the stub server, a download with its progress and the card
 * it adds to the translate page, deletion in edit mode, and a cancelled download. Dictionaries are
 * cleared both when a test starts and after it ends, since the dictionary folder is shared between
 * tests.
 */
package com.velberia.ppowerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.Application.KApp;
import com.velberia.TestApp;
import com.velberia.adapter.KDMAdapter;
import com.velberia.bean.DictBean;
import com.velberia.bean.WordDictBean;
import com.velberia.file.SDFile;
import com.velberia.file.SaveData;
import com.velberia.util.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DictManagerTest {

	/**
	 * Set by open and reset by page(), which fetches the list and adapter again after the
	 * fragment's view may have been rebuilt.
	 */
	private Main main;
	private ExpandableListView list;
	private KDMAdapter adapter;

	/** The app from its start with no dictionary; false: the list counts as updated today. */
	public static Main start(boolean updateList) throws Exception {
		Main main = TestApp.start();
		KApp app = (KApp) main.getApplication();
		// Removes every installed dictionary, so each test starts from none whatever an earlier
		// test left in the shared folder.
		app.ClearAllDict();
		if (!updateList) {
			// Stores today's day of month under KDMItemDay; with updateList true the key is left
			// as it was and the page may fetch a fresh list.
			SaveData.writePreferencesInt(app, "KDMItemDay", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		}
		return main;
	}

	private void open(boolean updateList) throws Exception {
		main = start(updateList);
		page();
	}

	private void page() throws Exception {
		// Menu index 3 opens the dictionary manager page; the rows are built from its expandable
		// list's adapter.
		list = (ExpandableListView) TestApp.openPage(main, 3).getView().findViewById(R.id.lvDictList);
		adapter = (KDMAdapter) list.getExpandableListAdapter();
	}

	/** Leaves the next test no dictionary (the folder is shared). */
	@After
	public void clean() {
		((KApp) RuntimeEnvironment.getApplication()).ClearAllDict();
	}

	private View row(int group, int child) {
		// With no view to reuse, the adapter builds a new row on each call, so a row fetched after
		// an action shows the state at that moment.
		return adapter.getChildView(group, child, false, null, list);
	}

	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Presses the row's download button, waits until ready; returns what the bean was told. */
	public static List<String> download(KDMAdapter adapter, ExpandableListView list, int group, int child) throws Exception {
		DictBean bean = (DictBean) adapter.getChild(group, child);
		List<String> seen = new ArrayList<String>();
		// Records each message: progress (what 4) as 4:percent, others by their code alone; for
		// example, progress 30 is recorded as 4:30.
		bean.setHandler((what, o, arg1, arg2) -> seen.add(what == 4 ? "4:" + arg1 : "" + what));
		adapter.getChildView(group, child, false, null, list).findViewById(R.id.download).performClick();
		// The click starts the download off the main thread, so this polls until the bean's status
		// reaches 3.
		TestApp.waitFor(() -> bean.getStatus() == 3);
		return seen;
	}

	/** Looks the word up on the translate page; returns the results (header, then cards). */
	public static ListAdapter lookUp(Main main, String word) throws Exception {
		View page = TestApp.openPage(main, 0).getView();
		page.findViewById(R.id.search_text).performClick();
		TestApp.idle();
		main.search(word);
		TestApp.idle();
		return ((ListView) page.findViewById(R.id.result_list)).getAdapter();
	}

	/** The position of the card with this title in the result list, or -1. */
	public static int card(ListAdapter result, String title) {
		for (int i = 0; i < result.getCount(); i++) {
			// Only WordDictBean items are cards; the header and any other item are passed over.
			if (result.getItem(i) instanceof WordDictBean && title.equals(((WordDictBean) result.getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void listsGroupsAndDictionariesWithSizeAndState() throws Exception {
		open(false);
		assertEquals(2, adapter.getGroupCount());
		// Five dictionaries in the first group come from the list already held, since open(false)
		// skips the refresh.
		assertEquals(5, adapter.getChildrenCount(0));
		View row = row(0, 0);
		assertEquals("英汉例句", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
		assertEquals("1KB", ((TextView) row.findViewById(R.id.ItemSize)).getText().toString());
		assertTrue(shown(row, R.id.download));
		assertFalse(shown(row, R.id.cancel));
		assertEquals("英美语音", ((TextView) row(1, 0).findViewById(R.id.item_name)).getText().toString());
	}

	@Test
	public void openingThePageUpdatesTheListFromTheServer() throws Exception {
		open(true);
		// open(true) lets the page fetch the server's list, which adds a sixth dictionary to the
		// first group; the wait covers the network round trip.
		TestApp.waitFor(() -> adapter.getChildrenCount(0) == 6);
		assertEquals("维基词典", ((TextView) row(0, 5).findViewById(R.id.item_name)).getText().toString());
		assertEquals(2, SaveData.readPreferencesInt(main, "DictVer", 1));
		assertTrue(SDFile.ReadRAMFile(main, main.getString(R.string.dictListFileName)).contains("wiki.zip"));
	}

	@Test
	public void downloadShowsProgressThenReadyAndItsCardShowsUntilDeleted() throws Exception {
		open(false);
		String examples = main.getString(R.string.dic_sylj);
		List<String> seen = download(adapter, list, 0, 0);
		// The entries are exact strings, so indexOf tells 4:30 from 4:3; the order required is
		// progress 30, then progress 3, then message 2.
		assertTrue(seen.toString(), seen.indexOf("4:30") < seen.indexOf("4:3") && seen.indexOf("4:3") < seen.indexOf("2"));
		assertFalse(shown(row(0, 0), R.id.download));
		// Position 0 is the results' header, so a card that is present must sit above 0.
		assertTrue(card(lookUp(main, "book"), examples) > 0);

		page();
		assertFalse(shown(row(0, 0), R.id.ItemDelete));
		// The title bar's right button turns on the delete buttons, which are hidden until then.
		list.getRootView().findViewById(R.id.common_tittle_bar_right_button).performClick();
		row(0, 0).findViewById(R.id.ItemDelete).performClick();
		TestApp.idle();
		assertTrue(shown(row(0, 0), R.id.download));
		assertEquals(-1, card(lookUp(main, "book"), examples));
	}

	@Test
	public void cancelStopsADownloadUnderWay() throws Exception {
		open(false);
		DictBean voice = (DictBean) adapter.getChild(1, 0);
		Semaphore running = new Semaphore(0);
		Semaphore cancelled = new Semaphore(0);
		// the download's thread waits at its first progress until the cancel button is pressed
		voice.setHandler((what, o, arg1, arg2) -> {
			// A progress report of 30 with a positive arg2 signals the test, then holds the
			// download's thread until the cancel has been pressed.
			if (what == 4 && arg1 == 30 && arg2 > 0) {
				running.release();
				cancelled.acquireUninterruptibly();
			}
		});
		row(1, 0).findViewById(R.id.download).performClick();
		// Gives the download ten seconds to reach that progress; tryAcquire returns false rather
		// than hanging if it never does.
		assertTrue(running.tryAcquire(10, TimeUnit.SECONDS));
		View row = row(1, 0);
		assertTrue(((TextView) row.findViewById(R.id.ItemTextStatus)).getText().toString().endsWith("%"));
		// Cancel is pressed while the download's thread is still held and only released
		// afterwards, so the cancel meets a download under way.
		row.findViewById(R.id.cancel).performClick();
		cancelled.release();
		assertEquals(1, voice.getStatus());
		assertTrue(shown(row(1, 0), R.id.download));
		// Both the bean's local file and the partial cide.v00 in the dictionary folder must be
		// gone after a cancel.
		assertFalse(new File(voice.getLocalfile()).exists());
		assertFalse(new File(Const.DICT_DIRECTORY + "cide.v00").exists());
	}
}
