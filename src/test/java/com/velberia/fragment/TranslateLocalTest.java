package com.velberia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.adapter.HistoryGridViewAdapter;
import com.velberia.adapter.SearchIndexAdapter;
import com.velberia.bean.SearchIndexBean;
import com.velberia.comui.SwipeDismissListView;
import com.velberia.ppowerword.AddCardActivity;
import com.velberia.ppowerword.R;
import com.velberia.searchengine.KSearchEngine;
import com.velberia.searchengine.WordLine;
import com.velberia.util.Const;
import com.velberia.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The translate page's local jobs, each on its own piece until the page itself compiles. */
@RunWith(RobolectricTestRunner.class)
public class TranslateLocalTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The built-in dictionaries plus the served synonym dictionary, placed as a download. */
	private KSearchEngine engine() throws Exception {
		KSearchEngine engine = new KSearchEngine(context);
		engine.AddAssetsDict("ce/");
		engine.AddAssetsDict("ec/");
		new File(Const.DICT_DIRECTORY).mkdirs();
		String path = Const.DICT_DIRECTORY + "tongfan.zip";
		Files.copy(new File("stubs/server/data/dict/tongfan.zip").toPath(), new File(path).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		engine.AddZipDict(path).Init();
		return engine;
	}

	@Test
	public void meaningsAndPhoneticsOfTheHeaderDictionaries() {
		ArrayList<String> book = Utils.getWordMeanAndSym("book", context);
		assertEquals(Arrays.asList("n. 书；书籍\nv. 预订；预约", "bʊk|bʊk"), book);
		// derived words ('@') are not the word's own meanings
		assertEquals("v. 教；讲授", Utils.getWordMean("teach", context));
		assertEquals("n. apple", Utils.getWordMean("苹果", context));
		assertEquals(Arrays.asList("", ""), Utils.getWordMeanAndSym("zebra", context));
	}

	@Test
	public void cardRulesOnRealWordLines() throws Exception {
		KSearchEngine engine = engine();
		WordLine happy = engine.getWordLine("happy");
		assertEquals(2, happy.size());
		assertTrue(Utils.isTYC(context, happy, null, null));
		assertTrue(Utils.isFYC(context, happy, null, null));
		assertFalse(Utils.isYHX(context, happy, null));

		WordLine teach = engine.getWordLine("teach");
		assertTrue(Utils.isYHX(context, teach, null));
		assertFalse(Utils.isTYC(context, teach, null, null));
		assertFalse(Utils.isFYC(context, teach, null, null));
		assertFalse(Utils.isYHX(context, engine.getWordLine("zebra"), null));
	}

	@Test
	public void suggestionsShowWordsWithTheirMeanings() throws Exception {
		ArrayList<SearchIndexBean> list = new ArrayList<SearchIndexBean>();
		for (String word : engine().FindWordList("b", 20)) {
			SearchIndexBean bean = new SearchIndexBean();
			bean.setWord(word);
			bean.setShiyi(Utils.getWordMean(word, context));
			list.add(bean);
		}
		View row = new SearchIndexAdapter(context, list).getView(0, null, null);
		assertEquals("book", ((TextView) row.findViewById(R.id.sii_word)).getText().toString());
		assertEquals("n. 书；书籍 v. 预订；预约", ((TextView) row.findViewById(R.id.sii_shiyi)).getText().toString());
		assertEquals("bright", list.get(1).getWord());
	}

	@Test
	public void historyGridHidesTheOuterDividers() {
		HistoryGridViewAdapter adapter = new HistoryGridViewAdapter(context,
				new ArrayList<String>(Arrays.asList("a", "b", "c", "d")));
		View first = adapter.getView(0, null, null);
		assertEquals(View.INVISIBLE, first.findViewById(R.id.hgi_left).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.hgi_bottom).getVisibility());
		View last = adapter.getView(3, null, null);
		assertEquals(View.INVISIBLE, last.findViewById(R.id.hgi_bottom).getVisibility());
		assertEquals("d", ((TextView) last.findViewById(R.id.hgi_text)).getText().toString());
	}

	private static ArrayList<Integer> shown(int... ids) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < 16; i++) {
			list.add(0);
		}
		for (int id : ids) {
			list.set(id, 1);
		}
		return list;
	}

	private static AddCardActivity startAddCard(ArrayList<Integer> dicShow) {
		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("dic", dicShow);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCardActivity.class)
				.putExtra("dicshow", bundle);
		return Robolectric.buildActivity(AddCardActivity.class, intent).setup().get();
	}

	@Test
	public void chosenCardsAreSavedAndResult300Returned() {
		AddCardActivity activity = startAddCard(shown(0, 13));
		ListView list = (ListView) activity.findViewById(R.id.add_card_list);
		assertEquals(15, list.getCount());
		list.getChildAt(3).findViewById(R.id.add_card).performClick(); // show synonyms
		list.getChildAt(0).findViewById(R.id.add_card).performClick(); // hide examples
		activity.findViewById(R.id.addcard_cancel).performClick();
		assertEquals(1, Utils.getInteger(activity, "dicshow3", -1));
		assertEquals(0, Utils.getInteger(activity, "dicshow0", -1));
		assertEquals(300, Shadows.shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		// nothing toggled: closes without saving or a result
		AddCardActivity unchanged = startAddCard(shown(0));
		unchanged.findViewById(R.id.addcard_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(unchanged).getResultCode());
		assertTrue(unchanged.isFinishing());
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void swipeLeftOpensTheDeleteButtonAndATapClosesIt() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		final SwipeDismissListView list = new SwipeDismissListView(controller.get());
		list.setmDelButtonID(R.id.result_btn_del);
		list.setmRemoveViewID(R.id.result_layout_explayout);
		list.setAdapter(new ArrayAdapter<String>(controller.get(), 0, Arrays.asList("a", "b")) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				return view != null ? view : LayoutInflater.from(getContext()).inflate(R.layout.result_dic_item, parent, false);
			}
		});
		controller.get().setContentView(list);
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		View card = list.getChildAt(1).findViewById(R.id.result_layout_explayout);
		int button = list.getChildAt(1).findViewById(R.id.result_btn_del).getWidth();
		assertTrue(button > 0);
		float y = list.getChildAt(1).getTop() + 5;
		touch(list, MotionEvent.ACTION_DOWN, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 150, y + 3);
		touch(list, MotionEvent.ACTION_UP, 150, y + 3);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("true", card.getTag());
		assertEquals(-button, card.getTranslationX(), 0.5f);

		touch(list, MotionEvent.ACTION_DOWN, 10, y);
		touch(list, MotionEvent.ACTION_UP, 10, y);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("false", card.getTag());
		assertEquals(0, card.getTranslationX(), 0.5f);
	}

	@Test
	public void layoutsInflateWithTheViewsTheCodeLooksUp() {
		LayoutInflater inflater = LayoutInflater.from(context);
		int[][] layoutAndIds = {
				{ R.layout.search_index, R.id.si_search_text, R.id.clear_text, R.id.si_list, R.id.si_history, R.id.result_list, R.id.no_result },
				{ R.layout.xiaobai_layout, R.id.add_word, R.id.shiyi_content, R.id.bianxing, R.id.country, R.id.deyu },
				{ R.layout.xiaobai_content, R.id.symbol_layout, R.id.en_symbol, R.id.us_voice, R.id.other_content },
				{ R.layout.xiaobai_item, R.id.xb_cixing, R.id.xb_shiyi },
				{ R.layout.result_bottom, R.id.add_card },
				{ R.layout.view_more, R.id.back, R.id.content },
				{ R.layout.liju_layout, R.id.en, R.id.cn, R.id.speak_voice },
				{ R.layout.tf_layout, R.id.cixing, R.id.content }, { R.layout.tf_layout_content, R.id.word, R.id.shiyi },
				{ R.layout.hx_layout, R.id.word, R.id.shiyi },
				{ R.layout.wiki_layout, R.id.content }, { R.layout.wiki_content, R.id.en_juzi, R.id.cn_juzi },
				{ R.layout.ee_layout, R.id.content }, { R.layout.ee_layout_content, R.id.ee_liju }, { R.layout.ee_layout_liju, R.id.content },
				{ R.layout.czdp_layout, R.id.content }, { R.layout.czdp_layout_content, R.id.word, R.id.cn_juzi },
				{ R.layout.cgcz_layout, R.id.cigen, R.id.tonggen, R.id.content }, { R.layout.cgcz_content, R.id.juzi_content },
				{ R.layout.cgcz_juzi_content, R.id.juzi } };
		for (int[] ids : layoutAndIds) {
			View view = inflater.inflate(ids[0], null);
			for (int i = 1; i < ids.length; i++) {
				assertTrue(context.getResources().getResourceEntryName(ids[i]), view.findViewById(ids[i]) != null);
			}
		}
	}
}
