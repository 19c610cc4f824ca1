package com.velberia.ppowerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velberia.Application.KApp;
import com.velberia.adapter.KDMAdapter;
import com.velberia.bean.DictBean;
import com.velberia.file.SaveData;
import com.velberia.searchengine.WordLine;
import com.velberia.struct.KSysEng;
import com.velberia.util.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DictManagerTest {

	private final KApp app = (KApp) RuntimeEnvironment.getApplication();
	private ExpandableListView list;
	private KDMAdapter adapter;

	@BeforeClass
	public static void server() throws Exception {
		stubserver.StubServer.ensureStarted();
	}

	/** Starts from no dictionary downloaded (other tests may leave files in the shared folder). */
	@Before
	public void clean() throws Exception {
		waitInit(app);
		app.ClearAllDict();
	}

	/** The entry point: menu page 3 hosted by an activity (Main once it compiles). */
	private void open(boolean updateList) throws Exception {
		if (!updateList) {
			SaveData.writePreferencesInt(app, "KDMItemDay", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		}
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DictManagerPage()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		list = (ExpandableListView) activity.findViewById(R.id.lvDictList);
		adapter = (KDMAdapter) list.getExpandableListAdapter();
	}

	/** Waits for KApp.Init, which runs on a thread of its own. */
	public static void waitInit(KApp app) throws Exception {
		java.lang.reflect.Field groups = KApp.class.getDeclaredField("mDictGroupList");
		groups.setAccessible(true);
		waitFor(() -> groups.get(app) != null);
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void waitFor(Check check) throws Exception {
		for (int i = 0; i < 200 && !check.ok(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(check.ok());
	}

	private View row(int group, int child) {
		return adapter.getChildView(group, child, false, null, list);
	}

	private boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private boolean found(String word, String dict) {
		WordLine line = app._searchEngine.getWordLine(word);
		for (int k = 0; k < line.size(); k++) {
			if (line.DictAt(k).getDicName().substring(1).equals(dict)) {
				return true;
			}
		}
		return false;
	}

	/** Downloads EC_LJ (row 0 of group 0) with its download button; returns the notifications. */
	private List<String> download() throws Exception {
		final DictBean bean = (DictBean) adapter.getChild(0, 0);
		final List<String> seen = new ArrayList<String>();
		bean.setHandler(new com.velberia.interfaces.INotifyDataSetChanged() {
			public void NotifyDataSetChanged(int what, Object o, int arg1, int arg2) {
				seen.add(what == 4 ? "4:" + arg1 : "" + what);
			}
		});
		row(0, 0).findViewById(R.id.download).performClick();
		waitFor(() -> bean.getStatus() == 3);
		return seen;
	}

	@Test
	public void listsGroupsAndDictionariesWithSizeAndState() throws Exception {
		open(false);
		assertEquals(2, adapter.getGroupCount());
		assertEquals(5, adapter.getChildrenCount(0));
		View row = row(0, 0);
		assertEquals("英汉例句", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
		assertEquals("1KB", ((TextView) row.findViewById(R.id.ItemSize)).getText().toString());
		assertTrue(shown(row, R.id.download));
		assertFalse(shown(row, R.id.cancel));
		assertEquals("英美语音", ((TextView) row(1, 0).findViewById(R.id.item_name)).getText().toString());
	}

	@Test
	public void downloadShowsProgressThenReadyAndTheEngineFindsItsWords() throws Exception {
		open(false);
		assertFalse(found("apple", Const.EC_LJ_NAME));
		List<String> seen = download();
		assertTrue(seen.toString(), seen.indexOf("4:30") < seen.indexOf("4:3") && seen.indexOf("4:3") < seen.indexOf("2"));
		assertTrue(found("apple", Const.EC_LJ_NAME));
		assertTrue(new File(Const.DICT_DIRECTORY + "eclj.zip").exists());
		assertFalse(shown(row(0, 0), R.id.download));
	}

	@Test
	public void cancelTakesAQueuedDownloadOff() throws Exception {
		open(false);
		DictBean voice = (DictBean) adapter.getChild(1, 0);
		DictBean eclj = (DictBean) adapter.getChild(0, 0);
		// the queue's thread waits until both are queued and the second is cancelled
		synchronized (KSysEng.getInstance()) {
			voice.Start();
			row(0, 0).findViewById(R.id.download).performClick();
			assertTrue(shown(row(0, 0), R.id.cancel));
			row(0, 0).findViewById(R.id.cancel).performClick();
		}
		assertEquals(1, eclj.getStatus());
		assertTrue(shown(row(0, 0), R.id.download));
		waitFor(() -> voice.getStatus() == 3);
		assertFalse(new File(Const.DICT_DIRECTORY + "eclj.zip").exists());
		assertFalse(KSysEng.getInstance().IsDLEvent(eclj));
	}

	@Test
	public void deleteModeDeletesADictionaryAndItsCardGoes() throws Exception {
		open(false);
		download();
		assertFalse(shown(row(0, 0), R.id.ItemDelete));
		list.getRootView().findViewById(R.id.common_tittle_bar_right_button).performClick();
		row(0, 0).findViewById(R.id.ItemDelete).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertFalse(found("apple", Const.EC_LJ_NAME));
		assertFalse(new File(Const.DICT_DIRECTORY + "eclj.zip").exists());
		assertTrue(shown(row(0, 0), R.id.download));
	}

	@Test
	public void openingThePageUpdatesTheListFromTheServer() throws Exception {
		open(true);
		waitFor(() -> adapter.getChildrenCount(0) == 6);
		assertEquals("维基词典", ((DictBean) adapter.getChild(0, 5)).getTitle());
		assertEquals(2, SaveData.readPreferencesInt(app, "DictVer", 1));
		assertTrue(com.velberia.file.SDFile.ReadRAMFile(app, app.getString(R.string.dictListFileName)).contains("wiki.zip"));
	}
}
