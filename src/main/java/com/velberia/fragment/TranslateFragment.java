/*
 * Runs the dictionary screen. It has a home view with a daily-content panel and a search box, and
 * a search page that shows matching words, the search history or a result list. Typing goes
 * through a TextWatcher to showHistory or showSearchIndex. Submitting sets the shared word field
 * and calls loadResult, which builds dictList from the local WordLine, records history and may
 * call requestNet. The reply arrives in netResult, which posts to the static handler to rebuild
 * the header and merge remote cards into dictList in a fixed slot order. The word, meaning and
 * strSymbol fields are shared by the header builders, the history insert and the word-book
 * buttons, and the xxxBeanOK flags carry state from a scan loop to the slot loop that consumes
 * them.
 */
package com.velberia.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.Application.KApp;
import com.velberia.adapter.HistoryGridViewAdapter;
import com.velberia.adapter.ResultDicListAdapter;
import com.velberia.adapter.SearchIndexAdapter;
import com.velberia.bean.BilinguallistBean;
import com.velberia.bean.DailyBean;
import com.velberia.bean.SearchIndexBean;
import com.velberia.bean.VoalistItembean;
import com.velberia.bean.WordDictBean;
import com.velberia.comui.DailyContentView;
import com.velberia.comui.SwipeDismissListView;
import com.velberia.interfaces.INetResult;
import com.velberia.interfaces.INotifyDataSetChanged;
import com.velberia.net.NetManage;
import com.velberia.net.RequestEntry;
import com.velberia.ppowerword.AddCardActivity;
import com.velberia.ppowerword.Main;
import com.velberia.ppowerword.R;
import com.velberia.searchengine.KSearchEngine;
import com.velberia.searchengine.WordLine;
import com.velberia.sqlite.DBManage;
import com.velberia.util.BASE64;
import com.velberia.util.Const;
import com.velberia.util.IndexInfoLoad;
import com.velberia.util.KCommand;
import com.velberia.util.MD5Calculator;
import com.velberia.util.Res;
import com.velberia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateFragment extends Fragment implements
		ValueAnimator.AnimatorUpdateListener, INetResult,
		INotifyDataSetChanged {
	/**
	 * Bundle key written by onSaveInstanceState and read back in onCreate to replay the last
	 * lookup.
	 */
	private static final String CURRENT_INPUT_WORD = "CURRENT_INPUT_WORD";
	/**
	 * A single static handler shared by every instance. netResult, startLoad, stopLoad,
	 * AddToWordBook and the delayed runnables all post here, so their UI work runs in posting
	 * order on the looper this handler was created on.
	 */
	public static Handler handler = new Handler();
	/**
	 * With a duration of zero the animators jump straight to their end values. Their listeners
	 * still receive onAnimationEnd, and that callback is where the page swap and the history or
	 * match-list choice happen.
	 */
	private static final int ANIM_DURATION = 0;
	/**
	 * Root view, inflated once and reused by later onCreateView calls, so the fields found through
	 * it keep pointing at the same widgets.
	 */
	private View v;
	private LinearLayout llNoResult;// textview of no result dialog
	/**
	 * Set when the user taps the home search box. The delayed auto-enter runnable checks it so it
	 * does not open the search page a second time.
	 */
	private boolean isEnter = false;

	private Button multiLanguage, multiLanguageNet;
	private View xiaobai, xiaobaiNet;// xiaobai explaination
	/**
	 * Result of the last local lookup. netResult reads its size to decide whether an empty reply
	 * means there is no result at all.
	 */
	public static WordLine wordLine;// line of word
	public List<Object> beanList;// daily index list
	/**
	 * offset is the vertical gap between the page top and the home search box, computed in
	 * enterWordResult. height and margin hold the last values applied by onAnimationUpdate, so an
	 * animator that drives only one of them keeps the other as it was.
	 */
	protected int offset;
	protected int height;
	protected int margin;
	private boolean isInNote;// whether the new word is in note
	/**
	 * The "message" object of the latest network reply; the slot loop in netResult pulls each
	 * card's array from it.
	 */
	public static JSONObject json;
	public MediaPlayer mediaPlayer;

	private Boolean mCountryFlag = false;// country pop window
	public ResultDicListAdapter mResultListAdapter;
	private SwipeDismissListView resultDicListView; // dictionary list
													// view;
	private WordDictBean syljBean, cgczBean, tycBean, wikiBean,
			collinsBean, fycBean, hxBean, eeBean, czdpBean, qwljBean,
			netBean, lyBean, tycbxBean, hyBean, yuyuanBean;
	/**
	 * Cards shown by the result list. Their order in this list is the order they appear on screen.
	 */
	private ArrayList<WordDictBean> dictList;// sorted dictionary show list

	/**
	 * Each flag is set to true by the scan in loadResult or netResult, then read and reset to
	 * false by the slot loop that turns it into a card.
	 */
	private boolean syljBeanOK = false;
	private boolean tycBeanOK = false;// tongyici
	private boolean fycBeanOK = false;// fanyici
	private boolean hxBeanOK = false;
	private boolean eeBeanOK = false;
	private boolean cgczBeanOK = false;// cigencizhui
	private boolean czdpBeanOK = false;// cizuduiling

	private boolean wikiBeanOK = false;
	private boolean qwljBeanOK = false;
	private boolean netBeanOK = false;// net explanation

	private boolean lyBeanOK = false;// slang
	private boolean tycbxBeanOK = false;// 同义词辨析
	private boolean collinsBeanOK = false;
	private boolean yuyuanBeanOK = false;
	private boolean hyBeanOK = false;
	/**
	 * Display size, read in onCreateView. loadResult passes its width to the result adapter.
	 */
	private DisplayMetrics metrics;
	/**
	 * Per-card show settings built by getCardisShow, 16 entries in index order, which toAddCard
	 * hands to AddCardActivity.
	 */
	public ArrayList<Integer> dicShowList;

	// dicshow
	private int mScreenWidth;

	/**
	 * Footer of the result list. It is inflated on the first search and then reattached on later
	 * searches rather than rebuilt.
	 */
	private View footer;
	/**
	 * Last request handed to NetManage; its id 0 matches the registerNet slot this fragment
	 * listens on.
	 */
	private RequestEntry entry;

	private ImageButton btnSpeak, btnMenu, btnClear;
	private static ImageView indexBottomPic;
	private View ivLogo;
	private static ImageView indexBottomPicBack;
	private static ImageView indexBottomPicBackBack;

	private EditText etSearch, etIndexSearch; // search editor
	DailyContentView dailyView;
	/**
	 * Search engine, taken lazily from the application object by showSearchIndex.
	 */
	private KSearchEngine m_Ksearch;// search engine
	/**
	 * word starts as "mean", and onCreate compares a restored value against it. meaning and
	 * strSymbol are filled while a header is built and are stored with history and word-book rows.
	 */
	private String word = "mean", meaning = "", strSymbol = "";// dictionary
																// word
	/** search index start */
	private GridView gvHistory;
	private ListView lvIndex;

	private LinearLayout lin_wordbook, lin_offdic, lin_setting,
			liner_gerenzhongxin;

	private TextView tvHead;
	private SearchIndexAdapter indexAdapter;
	private HistoryGridViewAdapter historyAdapter;
	public ProgressDialog loaddialog;
	/**
	 * Backing list of the match list, rebuilt by showSearchIndex and read by its item click.
	 */
	private ArrayList<SearchIndexBean> list;
	/**
	 * Backing list of the history grid, replaced by showHistory and read by its item click.
	 */
	private ArrayList<String> historyList;
	/**
	 * Parsed in onCreateView only when it is non-null; otherwise the daily bean list stays empty.
	 */
	private String jsonData = null;
	private DailyBean dailyBean = new DailyBean();// daily
	private BilinguallistBean bilinguallistBean = new BilinguallistBean();
	private VoalistItembean voalistItembean = new VoalistItembean();

	/**
	 * Set when the local lookup found nothing and a loading dialog was opened. netResult closes
	 * that dialog and clears the flag.
	 */
	private boolean isLocalNoResult = false;
	/**
	 * Makes the TextWatcher skip the one afterTextChanged call caused by filling the field from a
	 * history tap.
	 */
	private boolean isHistoryClick = false;

	/**
	 * The word restored from saved state, or empty. It drives the replay in onCreateView and stops
	 * the match list from opening over the replayed result.
	 */
	private String restoredInput = "";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The word is saved only when it still equals the trimmed search box text. For example,
		// word "apple" with box "apple" is saved; word "apple" with box "appl" is not, so a
		// half-edited query is not replayed.
		String input = "";
		if (etIndexSearch != null) {
			input = etIndexSearch.getText().toString().trim();
		}
		if (word != null && word.trim().length() != 0 && word.equals(input)) {
			// 放弃了查词，则不保存输入值
			outState.putString(CURRENT_INPUT_WORD, word);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 从Bundle获取数据恢复数据 */
		restoredInput = "";
		// restoredInput is set only when the saved word differs from the current value. Default
		// "mean" with saved "apple" gives "apple"; a saved "mean" leaves it empty, so no replay
		// runs.
		if (savedInstanceState != null) {
			String oldWord = word;
			word = savedInstanceState.getString(CURRENT_INPUT_WORD, word);

			if (!word.equals(oldWord)) {
				restoredInput = word;
			}

		}
		Log.i("wzztranslate", "oncreate ... word:" + word);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 每次进入清空fragment所有view,否则出现重复view的问题
		if (v != null && v.getParent() != null) {
			((FrameLayout) v.getParent()).removeAllViews();
		}

		// Inflate only once. A reused v was detached from its old FrameLayout parent just above,
		// so it can be returned again without being added to two parents.
		if (v == null) {
			v = LayoutInflater.from(getActivity()).inflate(R.layout.main,
					container, false);
		}
		// Read on every onCreateView so loadResult uses the current screen width.
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		Log.i("wzztranslate", "oncreateView");
		// Menu button
		btnMenu = (ImageButton) v.findViewById(R.id.index_menu_button);
		ivLogo = v.findViewById(R.id.index_menu_button_image);
		ivLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Main) getActivity()).onMenuButtonClicked();
			}
		});
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Main) getActivity()).onMenuButtonClicked();
			}
		});

		dailyView = (DailyContentView) v.findViewById(R.id.daily_index);
		dailyView.setmScreenHeight(metrics.heightPixels);
		// One player for the fragment, made before the daily view takes it and released in
		// onDestroy.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		dailyView.init(0, mediaPlayer);
		btnSpeak = (ImageButton) v.findViewById(R.id.vdc_speak);
		etSearch = (EditText) v.findViewById(R.id.search_text);
		etSearch.requestFocus();
		// A tap on the home box marks isEnter, which blocks the auto-enter runnable, and switches
		// to the search page.
		etSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isEnter = true;
				enterWordResult();
				MobclickAgent.onEvent(getActivity(), "InputSearch");// query data
																	// of input
																	// search
																	// frequency
			}
		});
		MobclickAgent.onEvent(getActivity(), "MainPage");// query data of
															// homepage viewing
															// frequency
		llNoResult = (LinearLayout) v.findViewById(R.id.no_result);
		// Listens for network replies under id 0, the same id requestNet gives its RequestEntry.
		// onPause and onBackPressed unregister it.
		NetManage.getInstence(getActivity()).registerNet(0, this);
		btnClear = (ImageButton) v.findViewById(R.id.clear_text);
		// On an already empty field the clear button acts as back: it hides the keyboard, animates
		// the margin from 0 to offset and swaps back to the home page. Otherwise it clears the
		// text, and the TextWatcher then shows the history, and it raises the keyboard.
		btnClear.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				if (etIndexSearch.getText().toString().equals("")) {
					InputMethodManager inputmanager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanager.hideSoftInputFromWindow(
							etIndexSearch.getWindowToken(), 0);
					gvHistory.setVisibility(View.INVISIBLE);
					tvHead.setVisibility(View.GONE);
					ObjectAnimator animX = ObjectAnimator.ofInt(etIndexSearch,
							"height", new int[] { etSearch.getHeight(),
									etSearch.getHeight() });
					animX.addUpdateListener(TranslateFragment.this);
					ObjectAnimator animY = ObjectAnimator.ofInt(etIndexSearch,
							"margin", new int[] { 0, offset });
					animY.addUpdateListener(TranslateFragment.this);
					animX.setDuration(ANIM_DURATION);
					animX.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							View vIndex = v.findViewById(R.id.search_index);
							View vMain = v.findViewById(R.id.main);
							vIndex.setVisibility(View.INVISIBLE);
							vMain.setVisibility(View.VISIBLE);

						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
					animY.setDuration(ANIM_DURATION);
					AnimatorSet animSetXY = new AnimatorSet();
					animSetXY.playTogether(animX, animY);
					animSetXY.start();
				} else {
					etIndexSearch.getText().clear();
					// 显示软键盘

					InputMethodManager inputmanager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanager.showSoftInput(etIndexSearch, 0);
					
				}
			}
		});
		// A fresh list on each onCreateView, so parseJsonData appends its three beans to an empty
		// list.
		beanList = new ArrayList<Object>();
		if (jsonData != null) {
			parseJsonData();
			Log.i("jsondata!!", jsonData);
		}

		IndexInfoLoad indexInfoLoad = new IndexInfoLoad(getActivity(), this);
		indexInfoLoad.load();
		// getCardisShow also writes default settings for keys that have never been set, before any
		// search reads them.
		dicShowList = getCardisShow();

		// When auto_enter is 1, the result page opens 300 ms after the view is created. The
		// isEnter check stops a second enter if the user tapped the search box first, and the
		// isAdded check skips it once the page has been left.
		if (Utils.getInteger(getActivity(), "auto_enter", 0) == 1) {
			// 自动进入查词结果页面功能
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!isEnter && isAdded()){
						enterWordResult();
					}
				}
			}, 300);
		}
		
		// Replays a restored lookup after 20 ms. enterWordResult builds the search page and
		// assigns etIndexSearch, which search needs, and search then reruns the lookup for the
		// restored word.
		if(restoredInput != null && restoredInput.length()>0){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						enterWordResult();
						search(word);
					}
				}
			}, 20);
		}

		return v;
	}

	public void search(String word) {
		// Needs etIndexSearch, which enterWordResult assigns, so enterWordResult must run first.
		// setText fires the watcher from initSearch, which fills the match list; loadResult then
		// hides that list and shows the results.
		this.word = word;
		etIndexSearch.setText(this.word);
		etIndexSearch.setSelection(word.length());
		loadResult();
	}

	// 转换到结果页面
	private void enterWordResult() {
		// When the fragment is not attached, the calling thread waits 300 ms before it reads the
		// layout positions below.
		if(!isAdded()){
			try {
				Thread.sleep(300);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		
		int[] location = new int[2];
		etSearch.getLocationInWindow(location);
		// The distance from the page top down to the home box. For example, a box at y 600, an
		// edit_margin_top of 40 and a 50 px status bar give offset 510.
		offset = (int) (location[1]
				- getResources().getDimension(R.dimen.edit_margin_top) - Utils
				.getStatusBarHeight(getActivity()));
		margin = offset;
		// Places the search page field exactly over the home box: the same height and a top margin
		// of offset.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		lp1.height = etSearch.getHeight();
		height = etSearch.getHeight();
		lp1.setMargins(0, offset, 0, 0);
		etIndexSearch = (EditText) v.findViewById(R.id.si_search_text);
		// The clear button shows only while the field holds text; the watcher keeps this up to
		// date later.
		if (etIndexSearch.getText().toString().equals("")) {
			btnClear.setVisibility(View.GONE);
		} else {
			btnClear.setVisibility(View.VISIBLE);
		}
		// Enter or Search on key-down submits. Blank trimmed input shows a toast; otherwise the
		// word is looked up and loadResult runs. Returning true consumes the key, and any other
		// key returns false so the field handles it normally.
		etIndexSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int key, KeyEvent event) {
				if (((key == KeyEvent.KEYCODE_ENTER) || key == KeyEvent.KEYCODE_SEARCH)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					InputMethodManager inputmanager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanager.hideSoftInputFromWindow(
							etIndexSearch.getWindowToken(), 0);

					word = etIndexSearch.getText().toString().trim();
					if (word.equals("")) {
						Toast.makeText(getActivity(), R.string.no_input,
								Toast.LENGTH_SHORT).show();
					} else {
						etIndexSearch.setText(word);
						etIndexSearch.setSelection(word.length());
						KApp app = (KApp) getActivity().getApplication();
						wordLine = app._searchEngine.getWordLine(word);
						loadResult();
					}
					return true;
				}
				return false;
			}
		});
		// Connects the watcher that sends typing to the history, the match list or a submit.
		initSearch(etIndexSearch);
		etIndexSearch.setLayoutParams(lp1);
		etIndexSearch.invalidate();
		View vIndex = v.findViewById(R.id.search_index);
		//add logo&&menu to resultpage
		ImageButton resultMenu = (ImageButton) vIndex.findViewById(R.id.index_menu_button);
		resultMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Main) getActivity()).onMenuButtonClicked();
			}
		});
		View resultIvLogo = vIndex.findViewById(R.id.index_menu_button_image);
		resultIvLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Main) getActivity()).onMenuButtonClicked();
			}
		});
		
		// Shows the search page and hides the home page. The history grid and its header stay
		// hidden until the animation end decides what to show.
		View vMain = v.findViewById(R.id.main);
		vIndex.setVisibility(View.VISIBLE);
		vMain.setVisibility(View.INVISIBLE);
		gvHistory = (GridView) v.findViewById(R.id.si_history);
		gvHistory.setVisibility(View.GONE);
		tvHead = (TextView) v.findViewById(R.id.index_head_hit);
		tvHead.setVisibility(View.GONE);

		// Height goes from the home box height down by the index_search dimension; for example 120
		// and 30 give 90. Each frame is applied through onAnimationUpdate.
		ObjectAnimator animX = ObjectAnimator.ofInt(
				etIndexSearch,
				"height",
				new int[] {
						etSearch.getHeight(),
						etSearch.getHeight()
								- getResources().getDimensionPixelSize(
										R.dimen.index_search) });
		animX.addUpdateListener(this);
		animX.setDuration(ANIM_DURATION);
		animX.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// At the end: text that is not the restored word opens the match list; the
				// restored word is left for search to handle; an empty field raises the keyboard
				// and shows the history.
				if(etIndexSearch!=null && etIndexSearch.getText().toString().trim().length()>0){
					if(restoredInput!=null && !restoredInput.equals(etIndexSearch.getText().toString().trim())){
						showSearchIndex(etIndexSearch);
					}
				}else{
					InputMethodManager inputmanager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanager.showSoftInput(etIndexSearch, 0);
					showHistory();
				}

			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		AnimatorSet animSetXY = new AnimatorSet();

		animSetXY.playTogether(animX);
		animSetXY.start();

	}

	/**
	 * On the search page this empties the match, history and card lists, hides the results and
	 * animates the field back to the home box height before swapping pages. On the home page it
	 * finishes the activity and drops the id 0 registration.
	 */
	public void onBackPressed() {
		View vIndex = v.findViewById(R.id.search_index);
		if (vIndex.getVisibility() == View.VISIBLE) {
			etIndexSearch = (EditText) v.findViewById(R.id.si_search_text);
			btnClear.setVisibility(View.INVISIBLE);
			if (list != null) {
				list.clear();
			}
			if (indexAdapter != null) {
				indexAdapter.notifyDataSetChanged();
			}
			if (historyList != null) {
				historyList.clear();
			}
			if (historyAdapter != null) {
				historyAdapter.notifyDataSetChanged();
			}
			if (dictList != null) {
				dictList.clear();
			}
			if (mResultListAdapter != null) {
				mResultListAdapter.notifyDataSetChanged();
			}
			View llResult = v.findViewById(R.id.result_list);
			llResult.setVisibility(View.INVISIBLE);
			gvHistory.setVisibility(View.INVISIBLE);
			tvHead.setVisibility(View.GONE);
			// Animates from the field's current height back to the home box height so the two
			// boxes line up at the swap.
			ObjectAnimator animX = ObjectAnimator.ofInt(etIndexSearch,
					"height", new int[] { etIndexSearch.getHeight(),
							etSearch.getHeight() });
			animX.addUpdateListener(this);

			ObjectAnimator animY = ObjectAnimator.ofInt(etIndexSearch,
					"margin", new int[] { 0, offset });
			animY.addUpdateListener(this);
			animX.setDuration(ANIM_DURATION);
			animX.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					View vIndex = v.findViewById(R.id.search_index);
					View vMain = v.findViewById(R.id.main);
					vIndex.setVisibility(View.INVISIBLE);
					vMain.setVisibility(View.VISIBLE);

				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			animY.setDuration(ANIM_DURATION);
			AnimatorSet animSetXY = new AnimatorSet();
			animSetXY.playTogether(animX);
			animSetXY.start();

		} else {
			getActivity().finish();
			NetManage.getInstence(getActivity()).unRegisterNet(0);
		}
	}

	// Search animation update
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Shared by every animator in this class. ValueAnimator.getAnimatedValue(String) returns
		// null for a property the animator does not drive, so each frame updates only the driven
		// field and the other keeps its last value. New LayoutParams are applied and laid out on
		// each frame.
		EditText etIndex = (EditText) v.findViewById(R.id.si_search_text);
		RelativeLayout.LayoutParams lpSearchEdit = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		if (animation.getAnimatedValue("height") != null) {
			height = (Integer) animation.getAnimatedValue("height");
		}
		if (animation.getAnimatedValue("margin") != null) {
			margin = (Integer) animation.getAnimatedValue("margin");
		}

		lpSearchEdit.height = height;
		lpSearchEdit.setMargins(0, margin, 0, 0);
		etIndex.setLayoutParams(lpSearchEdit);
		etIndex.requestFocus();
		etIndex.invalidate();
		etIndex.requestLayout();
	}

	/**
	 * Shows the search page with the history grid. It hides the result, no-result and match views,
	 * reads the history table ordered by date into a new historyList and gives the grid a new
	 * adapter.
	 */
	private void showHistory() {
		View llResult = v.findViewById(R.id.result_list);
		llResult.setVisibility(View.INVISIBLE);
		llNoResult.setVisibility(View.GONE);
		View vIndex = v.findViewById(R.id.search_index);
		View vMain = v.findViewById(R.id.main);
		vIndex.setVisibility(View.VISIBLE);
		vMain.setVisibility(View.INVISIBLE);
		tvHead = (TextView) vIndex.findViewById(R.id.index_head_hit);
		gvHistory = (GridView) v.findViewById(R.id.si_history);
		if (lvIndex != null) {
			lvIndex.setVisibility(View.INVISIBLE);
			tvHead.setText(R.string.search_match);
			tvHead.setVisibility(View.GONE);
		}

		// The runnable runs after this method returns, so it sees the historyList filled below.
		// The grid and its header appear only when that list is not empty.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (historyList.size() > 0) {
					gvHistory.setVisibility(View.VISIBLE);
					tvHead.setText(R.string.search_history);
					tvHead.setVisibility(View.VISIBLE);
				}

			}
		}, 200);

		// Opens the database only when it is closed and closes it after the read.
		DBManage dbManage = DBManage.getInstance(getActivity());
		if (!dbManage.isOpen()) {
			dbManage.open();
		}

		Cursor cursor = dbManage.fetchAllHistoryOrderDate("24");
		historyList = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String word = cursor.getString(cursor.getColumnIndex("_word"));
			historyList.add(word);
		}
		cursor.close();
		dbManage.closeDB();
		historyAdapter = new HistoryGridViewAdapter(getActivity(), historyList);

		gvHistory.setAdapter(historyAdapter);
		// A history tap sets isHistoryClick so the afterTextChanged fired by setText returns early
		// instead of opening the match list, then loads the tapped word.
		gvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				isHistoryClick = true;
				InputMethodManager inputmanager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanager.hideSoftInputFromWindow(
						etIndexSearch.getWindowToken(), 0);
				word = historyList.get(arg2);
				etIndexSearch.setText(word);
				etIndexSearch.setSelection(word.length());
				loadResult();
			}
		});

	}

	/**
	 * Rebuilds the match list on each call from the engine's word list for the trimmed field text.
	 * Each entry carries a short meaning from Utils.getWordMean, and tapping an entry loads that
	 * word.
	 */
	private void showSearchIndex(EditText etIndex) {
		View llResult = v.findViewById(R.id.result_list);
		llResult.setVisibility(View.INVISIBLE);
		llNoResult.setVisibility(View.GONE);
		lvIndex = (ListView) v.findViewById(R.id.si_list);

		lvIndex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				InputMethodManager inputmanager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanager.hideSoftInputFromWindow(
						etIndexSearch.getWindowToken(), 0);
				word = list.get(arg2).getWord();
				etIndexSearch.setText(word);
				etIndexSearch.setSelection(word.length());
				loadResult();
			}
		});
		gvHistory.setVisibility(View.INVISIBLE);
		tvHead.setText(R.string.search_match);
		lvIndex.setVisibility(View.VISIBLE);
		tvHead.setVisibility(View.VISIBLE);
		list = new ArrayList<SearchIndexBean>();

		// The engine comes from the application object once per fragment; Res gets the activity
		// before the first use.
		if (m_Ksearch == null) {
			Res.setActivity(getActivity());
			m_Ksearch = ((KApp) getActivity().getApplication())._searchEngine;
		}
		for (String word : m_Ksearch.FindWordList(
				Utils.trim(etIndex.getText().toString()), 20)) {
			SearchIndexBean bean = new SearchIndexBean();
			bean.setWord(word);
			bean.setShiyi(Utils.getWordMean(word, getActivity()));

			list.add(bean);
		}

		indexAdapter = new SearchIndexAdapter(getActivity(), list);
		lvIndex.setAdapter(indexAdapter);

	}

	private void initSearch(EditText etIndex) {

		// The TextWatcher is the only route from typing to the history grid or the match list.
		etIndex.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Keeps the clear button's visibility in step with whether the field has any text.
				if (etIndex.getText().toString().equals("")) {
					btnClear.setVisibility(View.GONE);
				} else {
					btnClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Consumes the flag that a history tap set, so exactly one text change is skipped.
				if(isHistoryClick){
					isHistoryClick = false;
					return;
				}
				// Strips one trailing newline before deciding. "apple\n" submits "apple": setText
				// then fires this watcher again without the newline, which opens the match list
				// that loadResult hides. Blank text shows the history, and any other text
				// refreshes the match list.
				String tempWord = etIndex.getText().toString();
				if(tempWord.endsWith("\n")){
					tempWord = tempWord.substring(0, tempWord.length()-1);
				}
				if (tempWord.trim().length() == 0) {
					showHistory();
				} else {
					if (arg0.toString().endsWith("\n")) {
						InputMethodManager inputmanager = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputmanager.hideSoftInputFromWindow(
								etIndexSearch.getWindowToken(), 0);
						word = tempWord;
						if (word.equals("")) {
							Toast.makeText(
									getActivity(),
									getResources().getString(R.string.no_input),
									Toast.LENGTH_SHORT).show();
						} else {
							etIndexSearch.setText(word);
							etIndexSearch.setSelection(word.length());
							loadResult();
						}
					} else {
						showSearchIndex(etIndex);
					}
				}
			}
		});
	}

	// 查词
	public void loadResult() {
		// Runs the lookup for word. It hides the history and match views, shows the result list,
		// fetches the WordLine, builds local cards, records history, builds the header and may
		// start a network request.
		if (gvHistory != null) {
			gvHistory.setVisibility(View.INVISIBLE);
			tvHead.setVisibility(View.GONE);
		}
		if (lvIndex != null) {
			lvIndex.setVisibility(View.INVISIBLE);
		}
		View llResult = v.findViewById(R.id.result_list);
		llResult.setVisibility(View.VISIBLE);
		llNoResult.setVisibility(View.GONE);
		mScreenWidth = metrics.widthPixels; // 获取屏幕分辨率宽度
		KApp app = (KApp) getActivity().getApplication();

		// The WordLine is fetched again from word here even when the caller already set it.
		wordLine = app._searchEngine.getWordLine(word);

		// A new list for each search. The wiki, tyc and fyc beans are reset so netResult's
		// move-to-end branches do not re-add cards from the previous word.
		dictList = new ArrayList<WordDictBean>();
		boolean isHaveYHX = false;
		wikiBean = null;
		tycBean = null;
		fycBean = null;

		// Each local entry's dictionary name, minus its first character, is compared with the
		// Const names. Every flag also needs its dicshowN setting to be 1, and an unset setting
		// counts as 1. isHaveYHX lets the isYHX check set its flag only once.
		for (int k = 0; k < wordLine.size(); k++) {
			String dicName = wordLine.DictAt(k).getDicName().substring(1);
			if ((Const.EC_LJ_NAME.equals(dicName) || Const.CE_LJ_NAME
					.equals(dicName))
					&& Utils.getInteger(getActivity(), "dicshow0", 1) == 1) {
				syljBeanOK = true;
			}

			if (Const.TONGFAN_DIC_NAME.equals(dicName)) {
				if (Utils.isTYC(getActivity(), wordLine, null, null)
						&& Utils.getInteger(getActivity(), "dicshow3", 1) == 1) {
					tycBeanOK = true;
				}
				if (Utils.isFYC(getActivity(), wordLine, null, null)
						&& Utils.getInteger(getActivity(), "dicshow4", 1) == 1) {
					fycBeanOK = true;
				}
			}
			if (Utils.isYHX(getActivity(), wordLine, null) && !isHaveYHX
					&& Utils.getInteger(getActivity(), "dicshow13", 1) == 1) {
				hxBeanOK = true;
				isHaveYHX = true;
			}
			if (Const.EE_DIC_NAME.equals(dicName)
					&& Utils.getInteger(getActivity(), "dicshow11", 1) == 1) {
				eeBeanOK = true;
			}
			if (Const.CIGEN_DIC_NAME.equals(dicName)
					&& Utils.getInteger(getActivity(), "dicshow6", 1) == 1) {
				cgczBeanOK = true;
			}
			if (Const.CIZU_DIC_NAME.equals(dicName)
					&& Utils.getInteger(getActivity(), "dicshow10", 1) == 1) {
				czdpBeanOK = true;
			}
			if (Const.WIKI_DIC_NAME.equals(dicName)
					&& Utils.getInteger(getActivity(), "dicshow9", 1) == 1) {
				wikiBeanOK = true;
			}
		}

		// Slot loop in the fixed order 0 to 14; slots 0, 3, 4, 6, 9, 10, 11 and 13 have a local
		// card. Each set flag becomes a bean and is reset. For example, flags for sylj, cgcz and
		// ee give [sylj, cgcz, ee].
		for (int i = 0; i < 15; i++) {
			switch (i) {
			case 0:
				if (syljBeanOK) {
					syljBean = new WordDictBean();
					syljBean.setName(getString(R.string.dic_sylj));
					syljBean.setType(0);
					dictList.add(syljBean);
					syljBeanOK = false;
				}

				break;
			case 3:
				if (tycBeanOK) {
					tycBean = new WordDictBean();
					tycBean.setName(getString(R.string.dic_tyc));
					tycBean.setType(2);
					dictList.add(tycBean);
					tycBeanOK = false;
				}

				break;
			case 4:
				if (fycBeanOK) {
					fycBean = new WordDictBean();
					fycBean.setName(getString(R.string.dic_fyc));
					fycBean.setType(3);
					dictList.add(fycBean);
					fycBeanOK = false;
				}

				break;
			case 6:
				if (cgczBeanOK) {
					cgczBean = new WordDictBean();
					cgczBean.setName(getString(R.string.dic_cgcz));
					cgczBean.setType(13);
					dictList.add(cgczBean);
					cgczBeanOK = false;
				}
				break;
			case 9:
				if (wikiBeanOK) {
					wikiBean = new WordDictBean();
					wikiBean.setName(getString(R.string.dic_wjcd));
					wikiBean.setType(15);
					dictList.add(wikiBean);
					wikiBeanOK = false;
				}
				break;
			case 10:
				if (czdpBeanOK) {
					czdpBean = new WordDictBean();
					czdpBean.setName(getString(R.string.dic_czdp));
					czdpBean.setType(11);
					dictList.add(czdpBean);
					czdpBeanOK = false;
				}
				break;
			case 11:
				if (eeBeanOK) {
					eeBean = new WordDictBean();
					eeBean.setName(getString(R.string.dic_ee));
					eeBean.setType(6);
					dictList.add(eeBean);
					eeBeanOK = false;
				}
				break;
			case 13:
				if (hxBeanOK) {
					hxBean = new WordDictBean();
					hxBean.setName(getString(R.string.dic_yhx));
					hxBean.setType(4);
					dictList.add(hxBean);
					hxBeanOK = false;
				}
				break;

			}
		}

		// A word not yet in history is inserted with the current meaning and strSymbol, after the
		// oldest rows are pruned once more than HISTORY_MAX_SIZE exist. A known word has its row
		// updated instead.
		DBManage dbManage = DBManage.getInstance(getActivity());
		dbManage.open();

		Cursor cursor = dbManage.fetchHistoryByWord(word);

		if (cursor == null || cursor.getCount() == 0) {
			Cursor c = dbManage.fetchAllHistoryOrderDate();
			if (c != null && c.getCount() > Const.HISTORY_MAX_SIZE) {
				dbManage.deleteMaxOldHistory();
			}
			if (c != null) {
				c.close();
			}
			dbManage.insertHistory(word, meaning, strSymbol);

		} else {
			dbManage.updateHistoryByWord(word);
		}
		cursor.close();
		dbManage.closeDB();

		// The adapter keeps this dictList, so later changes in netResult only need
		// notifyDataSetChanged.
		mResultListAdapter = new ResultDicListAdapter(getActivity(), dictList,
				mScreenWidth, wordLine);

		resultDicListView = (SwipeDismissListView) v
				.findViewById(R.id.result_list);

		// Tells the swipe list which view ids act as the delete button and the removable layout in
		// each card.
		resultDicListView.setmDelButtonID(R.id.result_btn_del);
		resultDicListView.setmRemoveViewID(R.id.result_layout_explayout);
		// Headers from the previous search are removed, and the adapter is detached before
		// addHeaderView because older platform versions reject a header added after an adapter is
		// set. It is attached again at the end.
		resultDicListView.removeHeaderView(xiaobai);
		resultDicListView.removeHeaderView(xiaobaiNet);
		resultDicListView.setAdapter(null);
		// With local entries the header is built from them. With none, a loading dialog opens and
		// a request is sent here only when auto_net is 0; with auto_net at 1 the request below
		// covers it, so either way one request goes out.
		if (wordLine.size() != 0) {
			resultDicListView.addHeaderView(getXiaobaiView(wordLine));
		} else {
			isLocalNoResult = true;
			startLoad(getResources().getString(R.string.start_load_net_mean));
			if (Utils.getInteger(getActivity(), "auto_net", 1) == 0) {
				// 自动联网查词功能
				requestNet(word);
			}
		}

		// Built once. Both the add-card button and its whole row open the add-card page.
		if (footer == null) {
			footer = LayoutInflater.from(getActivity()).inflate(
					R.layout.result_bottom, null);
			Button btnAddCard = (Button) footer.findViewById(R.id.add_card);
			btnAddCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					toAddCard();
				}
			});

			RelativeLayout rlAddCard = (RelativeLayout) footer
					.findViewById(R.id.rl_add_card);
			rlAddCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					toAddCard();
				}
			});
		}
		// Adds the footer only when none is attached, so repeated searches do not stack footers.
		if (resultDicListView.getFooterViewsCount() == 0) {
			resultDicListView.addFooterView(footer);
		}

		// With auto_net at 1, the default, every search also asks the server, even when local
		// entries exist.
		if (Utils.getInteger(getActivity(), "auto_net", 1) == 1) {
			// 自动联网查词功能
			requestNet(word);
		}
		resultDicListView.setAdapter(mResultListAdapter);
	}

	/**
	 * Builds the header from local entries. It sets up the language panel and the word-book
	 * toggle, then renders pronunciation blocks, word forms and meaning rows from the tagged lines
	 * of the chosen dictionary entries.
	 */
	private View getXiaobaiView(WordLine wordLine) {
		xiaobai = LayoutInflater.from(getActivity()).inflate(
				R.layout.xiaobai_layout, null);
		final View countrySelect = xiaobai.findViewById(R.id.country);
		final View countryLine = xiaobai.findViewById(R.id.country_line);
		multiLanguage = (Button) xiaobai.findViewById(R.id.multi_language);
		// The language panel starts collapsed; each tap on the language button flips mCountryFlag
		// and both panel views.
		mCountryFlag = false;
		countrySelect.setVisibility(View.GONE);
		multiLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCountryFlag) {
					mCountryFlag = false;
					countrySelect.setVisibility(View.GONE);
					countryLine.setVisibility(View.GONE);
				} else {
					mCountryFlag = true;
					countrySelect.setVisibility(View.VISIBLE);
					countryLine.setVisibility(View.VISIBLE);
				}
			}
		});
		// isInNote comes from the word-book table. The button toggles between delete and insert,
		// and its icon follows the new state.
		DBManage dbManage = DBManage.getInstance(getActivity());
		dbManage.open();
		isInNote = dbManage.fetchNewWordExist(word);
		final ImageButton btnAddWord = (ImageButton) xiaobai
				.findViewById(R.id.add_word);

		// Words with Chinese characters show the language row and hide the add button; other words
		// get the reverse.
		if (!Utils.hasChinese(word)) {
			xiaobai.findViewById(R.id.rl_multi_language).setVisibility(
					View.GONE);
			btnAddWord.setVisibility(View.VISIBLE);
		} else {
			xiaobai.findViewById(R.id.rl_multi_language).setVisibility(
					View.VISIBLE);
			btnAddWord.setVisibility(View.GONE);
		}

		btnAddWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dbManage.open();
				if (isInNote) {
					dbManage.deleteNewWordByWord(word);
					Toast.makeText(getActivity(), R.string.remove_word_success,
							Toast.LENGTH_SHORT).show();
					btnAddWord.setImageResource(R.drawable.addbook);
					isInNote = false;
				} else {
					// An empty meaning also clears strSymbol, so the row is stored with both
					// empty.
					if (meaning == null || meaning.length() == 0) {
						meaning = "";
						strSymbol = "";
					}
					dbManage.insertNewWord(word.toLowerCase(), meaning,
							strSymbol);
					dbManage.closeDB();
					Toast.makeText(getActivity(), R.string.add_new_word_sucess,
							Toast.LENGTH_LONG).show();
					btnAddWord.setImageResource(R.drawable.addbook_cancel);
					isInNote = true;
				}
				dbManage.closeDB();
				MobclickAgent.onEvent(getActivity(), "SaveNewWord");// query
																		// data
																		// of
																		// saved
																		// new
																		// word
			}
		});
		dbManage.closeDB();
		if (Utils.hasChinese(word)) {
			btnAddWord.setVisibility(View.GONE);
		} else {
			btnAddWord.setVisibility(View.VISIBLE);
			if (isInNote) {
				btnAddWord.setImageResource(R.drawable.addbook_cancel);
			} else {
				btnAddWord.setImageResource(R.drawable.addbook);
			}
		}

		LinearLayout llShiyi = (LinearLayout) xiaobai
				.findViewById(R.id.shiyi_content);
		llShiyi.removeAllViews();
		// wordCount counts '@' lines. Only lines before the first '@' are rendered, because every
		// case checks wordCount <= 0.
		int wordCount = 0;
		boolean isZengqing = false;
		int duoYingZiCount = 0;// 多音字个数
		boolean haveCiXing = false;// 是否有词性标记
		// If any entry comes from one of the ZQ or HH dictionaries, only those entries are
		// rendered below; otherwise only the base EC and CE entries are.
		for (int k = 0; k < wordLine.size(); k++) {
			String dicName = wordLine.DictAt(k).getDicName().substring(1);
			if (Const.EC_ZQ_NAME.equals(dicName)
					|| Const.CE_ZQ_NAME.equals(dicName)
					|| Const.CE_HH_NAME.equals(dicName)
					|| Const.EC_HH_NAME.equals(dicName)) {
				isZengqing = true;
				break;
			}
		}
		for (int k = 0; k < wordLine.size(); k++) {
			String exp = wordLine.ExplainAt(k);
			String dicName = wordLine.DictAt(k).getDicName().substring(1);
			if ((isZengqing && (Const.EC_ZQ_NAME.equals(dicName)
					|| Const.CE_ZQ_NAME.equals(dicName)
					|| Const.CE_HH_NAME.equals(dicName) || Const.EC_HH_NAME
						.equals(dicName)))
					|| (!isZengqing && (Const.EC_DIC_NAME.equals(dicName) || Const.CE_DIC_NAME
							.equals(dicName)))) {

				// meaning is reset for each rendered entry, so with several matching entries it
				// ends up holding the last one.
				meaning = "";
				StringTokenizer st = new StringTokenizer(exp, "\n");
				String expLine;
				View content = null, shiyiContent = null;
				ArrayList<TextView> cixingText = new ArrayList<TextView>();
				int maxCixingWidth = 0;
				TextView tvShiyi = null;
				LinearLayout llJuzi = null;

				TextView tvYinbiaoEn, tvYinbiaoUs;// 英音、美音音标
				TextView tvYinbiaoOther;// other标音
				ImageButton btnSpeakEn, btnSpeakUs, btnSpeakOther;// en,us 读音键
				TextView tvBianXing = (TextView) xiaobai
						.findViewById(R.id.bianxing);
				tvBianXing.setText("");
				// StringTokenizer skips empty lines, so each token has a first character for the
				// switch to read.
				while (st.hasMoreTokens()) {
					expLine = st.nextToken();
					// The first character picks the line kind: '%' pronunciation, '@' end marker,
					// ':' word forms, '^' label, '\\' meaning text. Any other character is
					// ignored.
					switch (expLine.charAt(0)) {

					case '%':// symbol
						// Each '%' before the first '@' opens a new block. From the second one on,
						// the previous block is added to llShiyi first; the last block is added
						// after the loop.
						if (wordCount <= 0) {
							// 多音字
							if (duoYingZiCount > 0) {
								llShiyi.addView(shiyiContent);
							}
							shiyiContent = LayoutInflater.from(getActivity())
									.inflate(R.layout.xiaobai_content, null);
							llJuzi = (LinearLayout) shiyiContent
									.findViewById(R.id.shiyi_content);

							// 默认隐藏英标
							shiyiContent.findViewById(R.id.en_content)
									.setVisibility(View.GONE);
							shiyiContent.findViewById(R.id.us_content)
									.setVisibility(View.GONE);

							// 显示多音字读音
							View symbolLayout = shiyiContent
									.findViewById(R.id.symbol_layout);
							symbolLayout.setVisibility(View.VISIBLE);

							duoYingZiCount++;

							// Symbols are split on '|' into the en, us and other slots. "%a|b|c"
							// shows [a], [b] and [c]; "%a||c" shows en and other, since the empty
							// us field leaves its row hidden.
							String[] symbols = expLine.substring(1).split("\\|");
							strSymbol = expLine.substring(1);
							tvYinbiaoEn = (TextView) shiyiContent
									.findViewById(R.id.en_symbol);
							tvYinbiaoUs = (TextView) shiyiContent
									.findViewById(R.id.us_symbol);
							tvYinbiaoOther = (TextView) shiyiContent
									.findViewById(R.id.other_symbol);

							// 英音
							btnSpeakEn = (ImageButton) shiyiContent
									.findViewById(R.id.en_voice);
							btnSpeakEn.setVisibility(View.GONE);
							btnSpeakEn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// speakWord(31, ...) returns a boolean, and only a false
									// result falls through to the handler-based call.
									if (!Utils.speakWord(31, word,
											getActivity())) {
										Utils.speakWord(2, word, handler,
												getActivity());
									}
								}
							});
							// 美音
							btnSpeakUs = (ImageButton) shiyiContent
									.findViewById(R.id.us_voice);
							btnSpeakUs.setVisibility(View.GONE);
							btnSpeakUs.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!Utils.speakWord(32, word,
											getActivity())) {
										Utils.speakWord(3, word, handler,
												getActivity());
									}
								}
							});
							// Other音
							btnSpeakOther = (ImageButton) shiyiContent
									.findViewById(R.id.other_voice);
							btnSpeakOther.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Utils.speakWord(0, word, handler,
											getActivity());
								}
							});
							tvYinbiaoEn.setTag(null);
							tvYinbiaoUs.setTag(null);
							// When GetLangFlag is 1, only the first symbol is written, into the en
							// slot, and the type label and both voice buttons stay hidden.
							if (((KApp) getActivity().getApplication())._searchEngine
									.GetLangFlag(word) == 1) {// 只有一个annot
								// 隐藏英式音标和美式音标
								btnSpeakEn.setVisibility(View.GONE);
								btnSpeakUs.setVisibility(View.GONE);
								shiyiContent.findViewById(R.id.en_type)
										.setVisibility(View.GONE);
								tvYinbiaoEn.setText("[" + symbols[0] + "]");
								shiyiContent.findViewById(R.id.us_content)
										.setVisibility(View.GONE);
							} else {// 有3个annot(英式、美式、other)
								btnSpeakEn.setVisibility(View.GONE);
								btnSpeakUs.setVisibility(View.GONE);
								shiyiContent.findViewById(R.id.en_type)
										.setVisibility(View.VISIBLE);
								for (int kk = 0; kk < symbols.length; kk++) {
									if (kk == 0 && symbols[kk].length() != 0) {
										tvYinbiaoEn.setText("[" + symbols[kk]
												+ "]");
										shiyiContent.findViewById(
												R.id.en_content).setVisibility(
												View.VISIBLE);
										btnSpeakEn.setVisibility(View.VISIBLE);
									}
									if (kk == 1 && symbols[kk].length() != 0) {
										tvYinbiaoUs.setText("[" + symbols[kk]
												+ "]");
										shiyiContent.findViewById(
												R.id.us_content).setVisibility(
												View.VISIBLE);
										btnSpeakUs.setVisibility(View.VISIBLE);
									}
									if (kk == 2 && symbols[kk].length() != 0) {
										tvYinbiaoOther.setText("["
												+ symbols[kk] + "]");
										shiyiContent.findViewById(
												R.id.other_content)
												.setVisibility(View.VISIBLE);
									}
								}
							}
						}
						break;
					case '@':// tag
						// After this line the other cases skip every later line of the entry;
						// haveCiXing is reset.
						wordCount++;
						haveCiXing = false;
						break;

					case ':':// bianxing
						tvBianXing.setText("");
						if (wordCount <= 0) {
							// Field 0 is always there. Fields 1 to 7 are read only when present,
							// since split drops trailing empty fields.
							String[] r = expLine.substring(1).split("\\|");
							if (r[0].length()!=0) {
								tvBianXing.append(getString(R.string.word_xzjxs) + r[0]+"  ");
							}
							if (r.length > 1 && r[1].length()!=0) {
								tvBianXing.append(getString(R.string.word_fs) + r[1]+"  ");
							}
							if (r.length > 2 && r[2].length()!=0) {
								tvBianXing.append(getString(R.string.word_gqs) + r[2]+"  ");
							}
							if (r.length > 3 && r[3].length()!=0) {
								tvBianXing.append(getString(R.string.word_gqfc) + r[3]+"  ");
							}
							if (r.length > 4 && r[4].length()!=0) {
								tvBianXing.append(getString(R.string.word_dsrcds) + r[4]+"  ");
							}
							if (r.length > 5 && r[5].length()!=0) {
								tvBianXing.append(getString(R.string.word_bjj) + r[5]+"  ");
							}
							if (r.length > 6 && r[6].length()!=0) {
								tvBianXing.append(getString(R.string.word_zgj) + r[6]+"  ");
							}
							if (r.length > 7 && r[7].length()!=0) {
								tvBianXing.append(getString(R.string.word_dcyx) + r[7]+"  ");
							}
						}
						break;

					// A label line opens a new row, records its measured width for alignment and
					// appends the label to meaning. tvShiyi now points at this row, so the next
					// '\\' line fills it. The row is attached only when that meaning line arrives.
					case '^':// Cixing
						if (wordCount <= 0) {
							haveCiXing = true;
							if (shiyiContent == null) {
								shiyiContent = LayoutInflater
										.from(getActivity()).inflate(
												R.layout.xiaobai_content, null);
								llJuzi = (LinearLayout) shiyiContent
										.findViewById(R.id.shiyi_content);

							}

							content = LayoutInflater.from(getActivity())
									.inflate(R.layout.xiaobai_item, null);
							TextView tvCingXing = (TextView) content
									.findViewById(R.id.xb_cixing);
							cixingText.add(tvCingXing);
							tvCingXing.setText(expLine.substring(1));
							if (tvCingXing.getPaint().measureText(
									expLine.substring(1)) > maxCixingWidth) {
								maxCixingWidth = (int) tvCingXing.getPaint()
										.measureText(expLine.substring(1));
							}
							meaning = meaning + expLine.substring(1);

							tvShiyi = (TextView) content
									.findViewById(R.id.xb_shiyi);

						}

						break;
					// Fills the current row with meaning text. With no label row yet, it creates
					// one with an empty label. The getParent check attaches a row once; a second
					// meaning line after the same label replaces the text.
					case '\\':// shiyi
						if (wordCount <= 0) {
							if (wordCount <= 0) {
								if (!haveCiXing && content == null) {
									if (shiyiContent == null) {
										shiyiContent = LayoutInflater
												.from(getActivity()).inflate(
														R.layout.xiaobai_content,
														null);
										llJuzi = (LinearLayout) shiyiContent
												.findViewById(R.id.shiyi_content);
									}
									content = LayoutInflater.from(
											getActivity()).inflate(
											R.layout.xiaobai_item, null);
									TextView view = (TextView) content
											.findViewById(R.id.xb_cixing);
									tvShiyi = (TextView) content
											.findViewById(R.id.xb_shiyi);
								}
								tvShiyi.setText(expLine.substring(1));
								meaning = meaning + " "
										+ expLine.substring(1);
								if (content.getParent() == null) {
									
									llJuzi.addView(content);

								}

							}
						}
						break;
					}

				}
				// 如果标辨形为空,隐藏标辨形View
				if (tvBianXing.getText().toString().length() == 0) {
					tvBianXing.setVisibility(View.GONE);
				}

				// Attaches the last open block, which the '%' case attaches only when a later
				// block begins.
				llShiyi.addView(shiyiContent);
				// 美化词性解析
				for (TextView tv : cixingText) {
					ViewGroup.LayoutParams lp = tv.getLayoutParams();
					lp.width = maxCixingWidth + 20;

					tv.setLayoutParams(lp);
				}
			}
		}

		TextView tvNet = (TextView) xiaobai.findViewById(R.id.net_shiyi);
		TextView tvTransType = (TextView) xiaobai
				.findViewById(R.id.translate_type);

		// Binds the six language buttons to this header's own text views.
		initTranslate(xiaobai, tvNet, tvTransType);
		// Auto-adds the word to the word book only for words without Chinese characters.
		if (!Utils.hasChinese(word)) {
			AddToWordBook(word);
		}
		return xiaobai;
	}

	private void toAddCard() {

		// Records an analytics event, then opens the add-card page.
		MobclickAgent.onEvent(getActivity(), "SaveCard");// query data of saved
															// card
		Intent intent = new Intent(getActivity(), AddCardActivity.class);
		// Settings are re-read so the page gets the current list, passed under "dic" inside the
		// "dicshow" bundle. Request code 10 returns through onActivityResult, which reloads on
		// RESULT_OK.
		dicShowList = getCardisShow();
		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("dic", dicShowList);
		intent.putExtra("dicshow", bundle);// 传值(字典个数、顺序等)
		startActivityForResult(intent, 10);
	}

	/**
	 * Builds the header from the reply's "baesInfo" object. xiaobaiNet is inflated once and
	 * refilled on later replies, and the local header's language button is hidden.
	 */
	private View getXiaobaiView(JSONObject baseInfo) {
		if (xiaobaiNet == null)
			xiaobaiNet = LayoutInflater.from(getActivity()).inflate(
					R.layout.xiaobai_layout, null);
		if (multiLanguage != null)
			multiLanguage.setVisibility(View.GONE);
		boolean isTrans = false;
		final View countrySelect = xiaobaiNet.findViewById(R.id.country);
		final View countryLine = xiaobaiNet.findViewById(R.id.country_line);
		multiLanguageNet = (Button) xiaobaiNet.findViewById(R.id.multi_language);
		mCountryFlag = false;
		countrySelect.setVisibility(View.GONE);
		multiLanguageNet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCountryFlag) {
					mCountryFlag = false;
					countrySelect.setVisibility(View.GONE);
					countryLine.setVisibility(View.GONE);
				} else {
					mCountryFlag = true;
					countrySelect.setVisibility(View.VISIBLE);
					countryLine.setVisibility(View.VISIBLE);
				}
			}
		});
		DBManage dbManage = DBManage.getInstance(getActivity());
		dbManage.open();
		// The word-book toggle here works the same way as in the local header.
		isInNote = dbManage.fetchNewWordExist(word);
		final ImageButton btnAddWord = (ImageButton) xiaobaiNet
				.findViewById(R.id.add_word);
		btnAddWord.setVisibility(View.VISIBLE);
		if (!Utils.hasChinese(word)) {
			xiaobaiNet.findViewById(R.id.rl_multi_language).setVisibility(
					View.GONE);
			btnAddWord.setVisibility(View.VISIBLE);
		} else {
			xiaobaiNet.findViewById(R.id.rl_multi_language).setVisibility(
					View.VISIBLE);
			btnAddWord.setVisibility(View.GONE);
		}

		btnAddWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dbManage.open();
				if (isInNote) {
					dbManage.deleteNewWordByWord(word);
					Toast.makeText(getActivity(), R.string.remove_word_success,
							Toast.LENGTH_SHORT).show();
					btnAddWord.setImageResource(R.drawable.addbook);
					isInNote = false;
				} else {
					if (meaning == null || meaning.length() == 0) {
						meaning = "";
						strSymbol = "";
					}
					dbManage.insertNewWord(word.toLowerCase(), meaning,
							strSymbol);
					dbManage.closeDB();
					Toast.makeText(getActivity(), R.string.add_new_word_sucess,
							Toast.LENGTH_LONG).show();
					btnAddWord.setImageResource(R.drawable.addbook_cancel);
					isInNote = true;
				}
				dbManage.closeDB();
				MobclickAgent.onEvent(getActivity(), "SaveNewWord");// query
																		// data
																		// of
																		// saved
																		// new
																		// word
			}
		});
		dbManage.closeDB();

		if (isInNote) {
			btnAddWord.setImageResource(R.drawable.addbook_cancel);
		} else {
			btnAddWord.setImageResource(R.drawable.addbook);
		}

		LinearLayout llShiyiContent = (LinearLayout) xiaobaiNet
				.findViewById(R.id.shiyi_content);
		llShiyiContent.removeAllViews();
		View viewShiyi;
		TextView tvNet = (TextView) xiaobaiNet.findViewById(R.id.net_shiyi);
		tvNet.setVisibility(View.GONE);
		TextView tvTransType = (TextView) xiaobaiNet
				.findViewById(R.id.translate_type);
		tvTransType.setVisibility(View.GONE);
		TextView tvBianxing = (TextView) xiaobaiNet.findViewById(R.id.bianxing);
		// Binds the language buttons before the reply is parsed, so they work even if parsing
		// throws part-way through.
		initTranslate(xiaobaiNet, tvNet, tvTransType);

		tvBianxing.setText("");
		tvNet.setText("");
		meaning = "";
		try {
			// Type 2 is a plain translation. Its text goes into the net field with an optional
			// "translate_msg" label, the add button is hidden, and isTrans blocks the auto-add at
			// the end.
			int translateType = baseInfo.getInt("translate_type");
			if (translateType == 2) {// translate
				isTrans = true;
				String fromBaidu = "";
				if (!baseInfo.isNull("translate_msg")) {
					fromBaidu = baseInfo.getString("translate_msg");
				}
				tvNet.append(baseInfo.getString("translate_result"));
				meaning = baseInfo.getString("translate_result");
				if (!fromBaidu.equals("")) {
					tvTransType.setText(fromBaidu);

					tvTransType.setVisibility(View.VISIBLE);
				}
				tvNet.setVisibility(View.VISIBLE);
				btnAddWord.setVisibility(View.GONE);
				Log.i("translate!!", baseInfo.getString("translate_result"));
			} else {
				TextView tvNet1;
				// For a word with Chinese characters, "symbols" holds one "word_symbol" and a
				// "parts" array of "part" and "means". The loop runs its body once.
				if (Utils.hasChinese(word)) {
					tvBianxing.setVisibility(View.GONE);
					if (!baseInfo.isNull("symbols")) {
						JSONObject symbolObject = baseInfo
								.getJSONObject("symbols");

						for (int i = 0; i < 1; i++) {
							JSONObject symbolObj = symbolObject;
							JSONArray partArray = symbolObj
									.getJSONArray("parts");
							View symbolView = LayoutInflater.from(
									getActivity()).inflate(
									R.layout.xiaobai_content, null);
							LinearLayout llShiyi = (LinearLayout) symbolView
									.findViewById(R.id.shiyi_content);
							llShiyi.removeAllViews();

							View symbolLayout = symbolView
									.findViewById(R.id.symbol_layout);
							symbolLayout.setVisibility(View.VISIBLE);

							TextView tvYinbiaoEn = (TextView) symbolView
									.findViewById(R.id.en_symbol);
							if (!symbolObj.getString("word_symbol").equals("")) {
								tvYinbiaoEn.setText("["
										+ symbolObj.getString("word_symbol")
										+ "]");
							} else {
								symbolLayout.setVisibility(View.GONE);
							}
							final ImageButton btnSpeakUs = (ImageButton) symbolView
									.findViewById(R.id.us_voice);
							btnSpeakUs.setVisibility(View.GONE);
							final ImageButton btnSpeakEn = (ImageButton) symbolView
									.findViewById(R.id.en_voice);
							btnSpeakEn.setVisibility(View.GONE);

							TextView tvSymTypeEn = (TextView) symbolView
									.findViewById(R.id.en_type);
							tvSymTypeEn.setVisibility(View.GONE);
							TextView tvSymTypeUs = (TextView) symbolView
									.findViewById(R.id.us_type);
							tvSymTypeUs.setVisibility(View.GONE);

							for (int j = 0; j < partArray.length(); j++) {
								JSONObject shiyiObj = partArray.getJSONObject(j);

								viewShiyi = LayoutInflater.from(getActivity())
										.inflate(R.layout.xiaobai_item, null);
								TextView tvCixing = (TextView) viewShiyi
										.findViewById(R.id.xb_cixing);
								// An empty part gives ".", which hides the label; part "n" shows
								// "n.". The means are joined with " ; ".
								tvCixing.setText(shiyiObj.getString("part")
										+ ".");
								TextView tvShiyi = (TextView) viewShiyi
										.findViewById(R.id.xb_shiyi);
								if (tvCixing.getText().equals(".")) {
									tvCixing.setVisibility(View.GONE);
								}
								tvShiyi.setText("");
								JSONArray shiyiArray = shiyiObj
										.getJSONArray("means");

								for (int k = 0; k < shiyiArray.length(); k++) {
									tvShiyi.append(shiyiArray.getString(k)
											+ " ; ");

								}

								llShiyi.addView(viewShiyi);
							}
							llShiyiContent.addView(symbolView);
							llShiyiContent.setVisibility(View.VISIBLE);

						}
					}

					tvNet1 = (TextView) xiaobaiNet.findViewById(R.id.net_shiyi);
					// Network meanings get a fixed label prefix and show only when the array is
					// not empty.
					if (!baseInfo.isNull("netmeans")) {
						tvNet1.setText("网络. ");
						JSONArray netArray = baseInfo.getJSONArray("netmeans");
						if (netArray.length() > 0) {
							tvNet1.setVisibility(View.VISIBLE);
							for (int i = 0; i < netArray.length(); i++) {
								tvNet1.append(netArray.getString(i) + " ; ");

							}
						}
					}
				} else {
					// Other words read "ph_en", "ph_am" and "ph_other" with their mp3 fields. A
					// symbol row appears only when at least one is present.
					if (!baseInfo.isNull("symbols")) {
						JSONObject symbolObject = baseInfo
								.getJSONObject("symbols");

						for (int i = 0; i < 1; i++) {
							JSONObject symbolObj = symbolObject;
							JSONArray partArray = symbolObj
									.getJSONArray("parts");
							View symbolView = LayoutInflater.from(
									getActivity()).inflate(
									R.layout.xiaobai_content, null);
							LinearLayout llShiyi = (LinearLayout) symbolView
									.findViewById(R.id.shiyi_content);
							llShiyi.removeAllViews();
							if (!TextUtils.isEmpty(symbolObj
									.getString("ph_en"))
									|| !TextUtils.isEmpty(symbolObj
											.getString("ph_am"))
									|| !TextUtils.isEmpty(symbolObj
											.getString("ph_other"))) {

								View symbolLayout = symbolView
										.findViewById(R.id.symbol_layout);
								symbolLayout.setVisibility(View.VISIBLE);

								TextView tvYinbiaoEn = (TextView) symbolView
										.findViewById(R.id.en_symbol);
								final ImageButton btnSpeakEn = (ImageButton) symbolView
										.findViewById(R.id.en_voice);
								if (!TextUtils.isEmpty(symbolObj
										.getString("ph_en"))) {
									symbolView.findViewById(R.id.en_content)
											.setVisibility(View.VISIBLE);
									btnSpeakEn.setVisibility(View.VISIBLE);
									tvYinbiaoEn.setText("["
											+ symbolObj.getString("ph_en") + "]");
									strSymbol = symbolObj.getString("ph_en");

									btnSpeakEn.setVisibility(View.VISIBLE);
									// An empty mp3 URL hides the button. Otherwise the URL is kept
									// in the tag and played on click, but only when speakWord(31,
									// ...) returns false.
									String enMp3Url = symbolObj
											.getString("ph_en_mp3");
									if (enMp3Url.equals("")) {
										btnSpeakEn.setVisibility(View.GONE);
									} else {
										btnSpeakEn.setTag(enMp3Url);
									}

									btnSpeakEn.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											if (!Utils
													.speakWord(
															31,
															word,
															getActivity())) {
												Utils.speakWord(
														btnSpeakEn.getTag()
																.toString(),
														handler, getActivity(),
														mediaPlayer);
											}
										}
									});
								} else {
									symbolView.findViewById(R.id.en_content)
											.setVisibility(View.GONE);
									btnSpeakEn.setVisibility(View.GONE);
								}

								TextView tvYinbiaoUs = (TextView) symbolView
										.findViewById(R.id.us_symbol);
								final ImageButton btnSpeakUs = (ImageButton) symbolView
										.findViewById(R.id.us_voice);
								if (!TextUtils.isEmpty(symbolObj
										.getString("ph_am"))) {
									symbolView.findViewById(R.id.us_content)
											.setVisibility(View.VISIBLE);
									btnSpeakUs.setVisibility(View.VISIBLE);
									tvYinbiaoUs.setText("["
											+ symbolObj.getString("ph_am") + "]");

									btnSpeakUs.setVisibility(View.VISIBLE);
									String usMp3Url = symbolObj
											.getString("ph_am_mp3");

									// The US button falls back to "ph_tts_mp3" and is hidden when
									// both URLs are empty.
									if (usMp3Url.equals("")) {
										if (!TextUtils.isEmpty(symbolObj
												.getString("ph_tts_mp3"))) {
											btnSpeakUs.setTag(symbolObj
													.getString("ph_tts_mp3"));
										} else {
											btnSpeakUs.setVisibility(View.GONE);
										}
									} else {
										btnSpeakUs.setTag(usMp3Url);
									}

									btnSpeakUs.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											if (!Utils
													.speakWord(
															32,
															word,
															getActivity())) {
												Utils.speakWord(
														btnSpeakUs.getTag()
																.toString(),
														handler, getActivity(),
														mediaPlayer);
											}
										}
									});

								} else {
									symbolView.findViewById(R.id.us_content)
											.setVisibility(View.GONE);
									btnSpeakUs.setVisibility(View.GONE);
								}

							}

							final TextView tvYinbiaoOther = (TextView) symbolView
									.findViewById(R.id.other_symbol);

							final ImageButton btnSpeakOther = (ImageButton) symbolView
									.findViewById(R.id.other_voice);

							// Rebuilds strSymbol from all three fields; en "a", am "b" and an
							// empty other give "a | b | ".
							strSymbol = symbolObj.getString("ph_en");
							strSymbol += " | " + symbolObj.getString("ph_am");
							strSymbol += " | " + symbolObj.getString("ph_other");

							// The other pronunciation shows only when both en and am are empty.
							if (TextUtils.isEmpty(symbolObj.getString("ph_en"))
									&& TextUtils.isEmpty(symbolObj
											.getString("ph_am"))) {
								if (!TextUtils.isEmpty(symbolObj
										.getString("ph_other"))) {
									symbolView.findViewById(R.id.other_content)
											.setVisibility(View.VISIBLE);
									btnSpeakOther.setVisibility(View.VISIBLE);
									tvYinbiaoOther.setText("["
											+ symbolObj.getString("ph_other") + "]");

									btnSpeakOther.setVisibility(View.VISIBLE);
									String ttsMp3Url = symbolObj
											.getString("ph_tts_mp3");

									if (ttsMp3Url.equals("")) {

										if (symbolObj.getString("ph_tts_mp3")
												.equals("")) {
											btnSpeakOther.setVisibility(View.GONE);
										} else {
											btnSpeakOther
													.setTag(symbolObj
															.getString("ph_tts_mp3"));
										}
									} else {
										btnSpeakOther.setTag(ttsMp3Url);
									}

									btnSpeakOther.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Utils.speakWord(btnSpeakOther
													.getTag().toString(),
													handler, getActivity(),
													mediaPlayer);
										}
									});
								} else {
									symbolView.findViewById(R.id.other_content)
											.setVisibility(View.GONE);
									btnSpeakOther.setVisibility(View.GONE);
								}
							}
							// First pass only measures the labels; its inflated rows are
							// discarded. cixingWidth becomes a larger label's width plus 20, so
							// widths 30 then 60 give 50 and then 80.
							int cixingWidth = 0;
							for (int j = 0; j < partArray.length(); j++) {
								JSONObject shiyiObj = partArray.getJSONObject(j);
								viewShiyi = LayoutInflater.from(getActivity())
										.inflate(R.layout.xiaobai_item, null);
								TextView tvCixing = (TextView) viewShiyi
										.findViewById(R.id.xb_cixing);
								float width = tvCixing.getPaint().measureText(
										shiyiObj.getString("part"));
								if (width > cixingWidth) {
									cixingWidth = (int) width + 20;

								}
							}
							// Second pass builds the real rows, with every label set to
							// cixingWidth so the meanings line up.
							for (int j = 0; j < partArray.length(); j++) {
								JSONObject shiyiObj = partArray.getJSONObject(j);

								viewShiyi = LayoutInflater.from(getActivity())
										.inflate(R.layout.xiaobai_item, null);
								TextView tvCixing = (TextView) viewShiyi
										.findViewById(R.id.xb_cixing);
								ViewGroup.LayoutParams lp = tvCixing.getLayoutParams();
								lp.width = cixingWidth;

								tvCixing.setLayoutParams(lp);
								tvCixing.setText(shiyiObj.getString("part"));
								if (tvCixing.getText().length() == 0) {

									tvCixing.setVisibility(View.GONE);
								}
								TextView tvShiyi = (TextView) viewShiyi
										.findViewById(R.id.xb_shiyi);
								tvShiyi.setText("");
								JSONArray shiyiArray = shiyiObj
										.getJSONArray("means");

								for (int k = 0; k < shiyiArray.length(); k++) {
									tvShiyi.append(shiyiArray.getString(k) + ";");

								}
								// For example, part "n." with means ["apple", "fruit"] appends "n.
								// apple;fruit;" to meaning.
								meaning += tvCixing.getText() + " "
										+ tvShiyi.getText();

								llShiyi.addView(viewShiyi);
							}
							llShiyiContent.addView(symbolView);
							llShiyiContent.setVisibility(View.VISIBLE);

						}
					}

					// Network meanings are also added to meaning, so they get stored with the
					// word.
					tvNet1 = (TextView) xiaobaiNet.findViewById(R.id.net_shiyi);
					if (!baseInfo.isNull("netmeans")) {
						tvNet1.setText("网络. ");
						JSONArray netArray = baseInfo.getJSONArray("netmeans");
						if (netArray.length() > 0) {
							tvNet1.setVisibility(View.VISIBLE);
							for (int i = 0; i < netArray.length(); i++) {
								tvNet1.append(netArray.getString(i) + ";");
								meaning += " " + netArray.getString(i) + ";";

							}
						}
					}

					tvBianxing.setText("");
					tvBianxing.setVisibility(View.GONE);
					// Each word-form array is read in its own try, so a missing key skips only
					// that form. The view is hidden when nothing was appended.
					if (!baseInfo.isNull("exchange")) {
						tvBianxing.setVisibility(View.VISIBLE);
						JSONObject bxObj = baseInfo.getJSONObject("exchange");
						try {
							JSONArray fsArray = bxObj.getJSONArray("word_pl");
							if (fsArray.length() > 0) {
								tvBianxing.append(getString(R.string.word_fs));
							}
							for (int i = 0; i < fsArray.length(); i++) {
								tvBianxing.append(fsArray.getString(i)
										+ "  ");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							JSONArray edArray = bxObj.getJSONArray("word_past");
							if (edArray.length() > 0) {
								tvBianxing
										.append(getString(R.string.word_gqs));
							}
							for (int i = 0; i < edArray.length(); i++) {
								tvBianxing.append(edArray.getString(i)
										+ "  ");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							JSONArray doneArray = bxObj
									.getJSONArray("word_done");
							if (doneArray.length() > 0) {
								tvBianxing.append(getString(R.string.word_gqfc));
							}
							for (int i = 0; i < doneArray.length(); i++) {
								tvBianxing.append(doneArray.getString(i)
										+ "  ");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							JSONArray ingArray = bxObj.getJSONArray("word_ing");
							if (ingArray.length() > 0) {
								tvBianxing.append(getString(R.string.word_xzfc));
							}
							for (int i = 0; i < ingArray.length(); i++) {
								tvBianxing.append(ingArray.getString(i)
										+ "  ");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							JSONArray thirdArray = bxObj
									.getJSONArray("word_third");
							if (thirdArray.length() > 0) {
								tvBianxing.append(getString(R.string.word_dsrcds));
							}
							for (int i = 0; i < thirdArray.length(); i++) {
								tvBianxing.append(thirdArray.getString(i)
										+ "  ");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							JSONArray erArray = bxObj.getJSONArray("word_er");
							if (erArray.length() > 0) {
								tvBianxing.append(getString(R.string.word_bjj));
							}
							for (int i = 0; i < erArray.length(); i++) {
								tvBianxing.append(erArray.getString(i)
										+ "  ");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							JSONArray estArray = bxObj.getJSONArray("word_est");
							if (estArray.length() > 0) {
								tvBianxing.append(getString(R.string.word_zgj));
							}
							for (int i = 0; i < estArray.length(); i++) {
								tvBianxing.append(estArray.getString(i)
										+ "  ");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (TextUtils.isEmpty(tvBianxing.getText())) {
							tvBianxing.setVisibility(View.GONE);
						}

					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Auto-adds only dictionary replies for words without Chinese characters, not
		// translations.
		if (!Utils.hasChinese(word) && !isTrans) {
			AddToWordBook(word);
		}
		return xiaobaiNet;
	}

	@Override
	public void netResult(RequestEntry entry, Object object) {

		// An empty reply with no local entries shows the no-result view and clears the cards. Any
		// other reply is parsed; an empty reply after a local hit fails the JSON parse, and the
		// catch leaves the page unchanged.
		final String result = (String) object;
		if (result.length() == 0 && wordLine.size() == 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A reply that comes after the page was left has no page to show on; only its
					// loading dialog is closed.
					if (!isAdded()) {
						stopLoad();
						return;
					}
					llNoResult.setVisibility(View.VISIBLE);
					resultDicListView.removeHeaderView(xiaobai);
					resultDicListView.removeHeaderView(xiaobaiNet);
					resultDicListView.removeFooterView(footer);
					dictList.clear();
					mResultListAdapter.notifyDataSetChanged();
					InputMethodManager inputmanager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanager.hideSoftInputFromWindow(
							etIndexSearch.getWindowToken(), 0);
					if (isLocalNoResult) {
						stopLoad();
						isLocalNoResult = false;
					}
				}
			});
		} else {
			// Ensures there is a list to merge into when no lookup has built one yet.
			if (dictList == null)
				dictList = new ArrayList<WordDictBean>();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!isAdded()) {
						stopLoad();
						return;
					}
					// 网络解析
					try {
						// Sets a flag for each key that is present and whose dicshowN setting is
						// 1. The tyc and fyc cards also require a word without Chinese characters.
						json = new JSONObject(result).getJSONObject("message");

						if (!json.isNull("trade_means")
								&& Utils.getInteger(getActivity(), "dicshow8", 1) == 1) {
							hyBeanOK = true;
						}
						if (!json.isNull("sentence")
								&& Utils.getInteger(getActivity(), "dicshow0", 1) == 1) {
							syljBeanOK = true;

						}
						if (!json.isNull("auth_sentence")
								&& Utils.getInteger(getActivity(), "dicshow1", 1) == 1) {
							qwljBeanOK = true;
						}
						if (!json.isNull("err_words")
								&& Utils.getInteger(getActivity(), "dicshow13", 1) == 1) {// 易混词Json
							hxBeanOK = true;
						}
						if (!json.isNull("synonym")
								&& Utils.getInteger(getActivity(), "dicshow3", 1) == 1
								&& !Utils.hasChinese(word)) {
							tycBeanOK = true;
						}
						if (!json.isNull("antonym")
								&& Utils.getInteger(getActivity(), "dicshow4", 1) == 1
								&& !Utils.hasChinese(word)) {
							fycBeanOK = true;
						}
						if (!json.isNull("netmean")
								&& Utils.getInteger(getActivity(), "dicshow5", 1) == 1) {
							netBeanOK = true;
						}
						if (!json.isNull("ee_mean")
								&& Utils.getInteger(getActivity(), "dicshow11", 1) == 1) {
							eeBeanOK = true;
						}
						if (!json.isNull("slang")
								&& Utils.getInteger(getActivity(), "dicshow12", 1) == 1) {
							lyBeanOK = true;
						}
						if (!json.isNull("phrase")
								&& Utils.getInteger(getActivity(), "dicshow10", 1) == 1) {
							czdpBeanOK = true;
							// Removes a phrase card from the local scan now, so slot 10 adds the
							// network version in its place.
							dictList.remove(czdpBean);
						}
						if (!json.isNull("sameAnalysis")
								&& Utils.getInteger(getActivity(), "dicshow7", 1) == 1) {
							tycbxBeanOK = true;
						}
						if (!json.isNull("stems_affixes")
								&& Utils.getInteger(getActivity(), "dicshow6", 1) == 1) {
							cgczBeanOK = true;
						}
						if (!json.isNull("derivation")
								&& Utils.getInteger(getActivity(), "dicshow14", 1) == 1) {
							yuyuanBeanOK = true;
						}
						if (!json.isNull("collins")
								&& Utils.getInteger(getActivity(), "dicshow2", 1) == 1) {
							collinsBeanOK = true;

						}

						// The header is rebuilt the same way as in loadResult: headers are removed
						// and the adapter detached before adding, then reattached.
						if (!json.isNull("baesInfo")) {

							if (resultDicListView == null)
								resultDicListView = (SwipeDismissListView) v
										.findViewById(R.id.result_list);

							if (xiaobai != null) {
								resultDicListView.removeHeaderView(xiaobai);
							}
							if (xiaobaiNet != null) {
								resultDicListView.removeHeaderView(xiaobaiNet);
							}

							resultDicListView.setAdapter(null);
							resultDicListView.addHeaderView(getXiaobaiView(json
									.getJSONObject("baesInfo")));
							resultDicListView.setAdapter(mResultListAdapter);
							

						}
						// Closes the loading dialog that loadResult opened for an empty local
						// result.
						if (isLocalNoResult) {
							stopLoad();
							isLocalNoResult = false;
						}

						// Merges network cards in slot order. A card can only be appended, so
						// slots with a local card remove the old one first. For example, local
						// [sylj, tyc, wiki] with "sentence" and "collins" gives [tyc, wiki,
						// sylj'], then [tyc, wiki, sylj', collins], then tyc and wiki are moved:
						// [sylj', collins, tyc, wiki].
						for (int i = 0; i < 15; i++) {
							switch (i) {
							case 0:
								if (syljBeanOK) {
									dictList.remove(syljBean);
									syljBean = new WordDictBean();
									syljBean.setName(getString(R.string.dic_sylj));
									syljBean.setType(0);
									syljBean.setJsonArray(json
											.getJSONArray("sentence"));
									syljBean.setRequestType(2);
									dictList.add(syljBean);
									syljBeanOK = false;
								}

								break;
							case 1:
								if (qwljBeanOK) {
									qwljBean = new WordDictBean();
									qwljBean.setName(getString(R.string.dic_qwlj));
									qwljBean.setType(1);
									qwljBean.setJsonArray(json
											.getJSONArray("auth_sentence"));
									qwljBean.setRequestType(2);
									dictList.add(qwljBean);
									qwljBeanOK = false;
								}

								break;
							case 2:
								if (collinsBeanOK) {
									collinsBean = new WordDictBean();
									collinsBean
											.setName(getString(R.string.dic_collins_full));
									collinsBean.setType(5);
									collinsBean
											.setJsonArray(json
													.getJSONArray("collins"));
									collinsBean.setRequestType(2);
									dictList.add(collinsBean);
									collinsBeanOK = false;
								}

								break;
							case 3:
								if (tycBeanOK) {
									dictList.remove(tycBean);
									tycBean = new WordDictBean();
									tycBean.setName(getString(R.string.dic_tyc));
									tycBean.setType(2);
									tycBean.setJsonArray(json
											.getJSONArray("synonym"));
									tycBean.setRequestType(2);
									dictList.add(tycBean);
									tycBeanOK = false;
								} else {
									// Without network data, a local card is moved to the end so it
									// keeps its slot position after the cards added before it.
									if (tycBean != null) {
										dictList.remove(tycBean);
										dictList.add(tycBean);
									}
								}
								break;
							case 4:
								if (fycBeanOK) {
									dictList.remove(fycBean);
									fycBean = new WordDictBean();
									fycBean.setName(getString(R.string.dic_fyc));
									fycBean.setType(3);
									fycBean.setJsonArray(json
											.getJSONArray("antonym"));
									fycBean.setRequestType(2);
									dictList.add(fycBean);
									fycBeanOK = false;
								} else {
									if (fycBean != null) {
										dictList.remove(fycBean);
										dictList.add(fycBean);
									}
								}
								break;
							case 5:
								if (netBeanOK) {
									netBean = new WordDictBean();
									netBean.setName(getString(R.string.dic_net));
									netBean.setType(7);
									netBean.setJsonObject(json
											.getJSONObject("netmean"));
									netBean.setRequestType(2);
									dictList.add(netBean);
									netBeanOK = false;
								}
								break;

							case 6:
								if (cgczBeanOK) {
									dictList.remove(cgczBean);
									cgczBean = new WordDictBean();
									cgczBean.setName(getString(R.string.dic_cgcz));
									cgczBean.setType(13);
									cgczBean.setJsonArray(json
											.getJSONArray("stems_affixes"));
									cgczBean.setRequestType(2);
									dictList.add(cgczBean);
									cgczBeanOK = false;
								}
								break;

							case 7:
								if (tycbxBeanOK) {
									tycbxBean = new WordDictBean();
									tycbxBean
											.setName(getString(R.string.dic_tycbx));
									tycbxBean.setType(12);
									tycbxBean.setJsonArray(json
											.getJSONArray("sameAnalysis"));
									tycbxBean.setRequestType(2);
									dictList.add(tycbxBean);
									tycbxBeanOK = false;
								}
								break;

							case 8:
								if (hyBeanOK) {
									hyBean = new WordDictBean();
									hyBean.setName(getString(R.string.dic_hycd));
									hyBean.setType(9);
									hyBean.setJsonArray(json
											.getJSONArray("trade_means"));
									hyBean.setRequestType(2);
									dictList.add(hyBean);
									hyBeanOK = false;
								}

								break;
							case 9:
								// Slot 9 has no network data; a local wiki card is only moved to
								// the end, and only while its setting is on.
								if (wikiBean != null
										&& Utils.getInteger(getActivity(),
												"dicshow9", 1) == 1) {
									dictList.remove(wikiBean);
									dictList.add(wikiBean);
								}

								break;
							case 10:
								if (czdpBeanOK) {
									czdpBean = new WordDictBean();
									czdpBean.setName(getString(R.string.dic_czdp));
									czdpBean.setType(11);
									czdpBean.setJsonArray(json
											.getJSONArray("phrase"));
									czdpBean.setRequestType(2);
									dictList.add(czdpBean);
									czdpBeanOK = false;
								}
								break;
							case 11:
								if (eeBeanOK) {
									dictList.remove(eeBean);
									eeBean = new WordDictBean();
									eeBean.setName(getString(R.string.dic_ee));
									eeBean.setType(6);
									eeBean.setJsonArray(json
											.getJSONArray("ee_mean"));
									eeBean.setRequestType(2);
									dictList.add(eeBean);
									eeBeanOK = false;
								}
								break;
							case 12:
								if (lyBeanOK) {
									lyBean = new WordDictBean();
									lyBean.setName(getString(R.string.dic_ly));
									lyBean.setType(10);
									lyBean.setJsonArray(json
											.getJSONArray("slang"));
									lyBean.setRequestType(2);
									dictList.add(lyBean);
									lyBeanOK = false;
								}
								break;
							case 13:
								if (hxBeanOK) {
									dictList.remove(hxBean);
									hxBean = new WordDictBean();
									hxBean.setName(getString(R.string.dic_yhx));
									hxBean.setType(4);
									hxBean.setJsonArray(json
											.getJSONArray("err_words"));
									hxBean.setRequestType(2);
									dictList.add(hxBean);
									hxBeanOK = false;
								}
								break;
							case 14:
								if (yuyuanBeanOK) {
									yuyuanBean = new WordDictBean();
									yuyuanBean.setName(getString(R.string.dic_yy));
									yuyuanBean.setType(14);
									yuyuanBean.setJsonArray(json
											.getJSONArray("derivation"));
									yuyuanBean.setRequestType(2);
									dictList.add(yuyuanBean);
									yuyuanBeanOK = false;
								}
								break;
							}
						}
	
						// The adapter holds the same dictList, so this redraws the merged cards.
						mResultListAdapter.notifyDataSetChanged();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	/** Request NetWork Word explain */
	private void requestNet(String word) {
		// The reply reaches netResult through the id 0 registration made in onCreateView, onResume
		// or setUserVisibleHint.
		HttpGet request = createWordExplainRequest(word);
		entry = new RequestEntry(0, word, request);
		NetManage.getInstence(getActivity()).startRequest(entry);
	}

	// get net word explanation request
	public HttpGet createWordExplainRequest(String word) {
		// The one-argument URLEncoder.encode uses the platform default charset.
		String encodedWord = URLEncoder.encode(word);
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(Const.SEARCH_NET_WORD_URL);
		sbuf.append("?c=word&word=");
		sbuf.append(encodedWord);
		sbuf.append("&list=");
		String tempList = getNetDictID();
		// The list always starts with "1,", so trimming the last character removes the trailing
		// comma and never empties it. For example, dicshow0 and dicshow3 set to 1 give "1,8,12,"
		// and then list=1,8,12.
		sbuf.append(tempList.subSequence(0, tempList.length() - 1));
		sbuf.append("&client=");
		sbuf.append(2);
		// The timestamp is in whole seconds and is passed to Utils.getSign together with "word"
		// and "2".
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		sbuf.append("&timestamp=");
		sbuf.append(time);
		sbuf.append("&sign=");
		sbuf.append(Utils.getSign("word", "2", time));
		sbuf.append("&uuid=");
		sbuf.append(MD5Calculator.calculateMD5(KCommand.GetIMEI(getActivity())));
		sbuf.append("&sv=");
		sbuf.append("android" + Build.VERSION.RELEASE);
		sbuf.append("&v=");
		sbuf.append(KCommand.GetVersionName(getActivity()));
		// uid is appended, URL-encoded, only when the stored name decodes to non-blank text.
		String name = BASE64.decryptBASE64(
				Utils.getString(getActivity(), "v6_name", ""), getActivity())
				.trim();
		// uid is appended, URL-encoded, only when the stored name decodes to non-blank text.
		if (name.length() > 0) {
			sbuf.append("&uid=");
			sbuf.append(URLEncoder.encode(name));
		}
		HttpGet request = new HttpGet(sbuf.toString());
		request.addHeader("Accept-Encoding", "gzip,deflate");
		return request;
	}

	private String getNetDictID() {
		// Settings are read with a default of -1, so unset keys add nothing. Only the settings 0
		// to 14 are read, and index 9 has no id.
		String key = "dicshow";

		StringBuffer sb = new StringBuffer();
		sb.append("1,");
		for (int i = 0; i < 15; i++) {
			if (Utils.getInteger(getActivity(), key + i, -1) == 1) {
				switch (i) {
				case 0:// sentence
					sb.append("8,");
					break;
				case 1:// auth_sentence
					sb.append("10,");
					break;
				case 2:// collins
					sb.append("3,");
					break;
				case 3:// synonym
					sb.append("12,");
					break;
				case 4:// antonym
					sb.append("13,");
					break;
				case 5:// netmeans
					sb.append("9,");
					break;
				case 6:// stems_affixes
					sb.append("15,");
					break;
				case 7:// sameAnalysis
					sb.append("2,");
					break;
				case 8:// trade_means
					sb.append("5,");
					break;
				case 10:// phrase
					sb.append("14,");
					break;
				case 11:// ee
					sb.append("4,");
					break;
				case 12:// slang
					sb.append("6,");
					break;
				case 13:// err_word
					sb.append("11,");
					break;
				case 14:// derivation
					sb.append("16,");
					break;

				}
			}
		}
		return sb.toString();
	}

	@Override
	public void NotifyDataSetChanged(int what, Object value, int arg1, int arg2) {
		// Forwards every notification to the daily view and ignores the arguments.
		dailyView.NotifyDataSetChanged(0, null, 0, 0);

	}

	private void parseJsonData() {
		try {
			JSONObject jb = new JSONObject(jsonData);
			// Only status "1" is used. Any missing key throws, and the catch then stops the method
			// before the beans are added.
			if (jb.getString("status").equals("1")) {
				JSONObject jbm = jb.getJSONObject("message");
				JSONObject dayObj = jbm.getJSONObject("sentence");
				dailyBean.setId(dayObj.getString("sid"));
				dailyBean.setContent(dayObj.getString("content"));
				dailyBean.setPicture(dayObj.getString("picture"));
				dailyBean.setNote(dayObj.getString("note"));
				dailyBean.setTts(dayObj.getString("tts"));
				dailyBean.setTranslate(dayObj.getString("translation"));

				JSONObject biliObj = jbm.getJSONObject("bilingaul");
				bilinguallistBean = new BilinguallistBean();
				bilinguallistBean.setId(biliObj.getString("id"));
				bilinguallistBean.setContent(biliObj.getString("content"));
				bilinguallistBean.setImgUrl(biliObj.getString("thumb"));
				bilinguallistBean.setTitle(biliObj.getString("title"));
				JSONObject voaObj = jbm.getJSONObject("voa");
				voalistItembean = new VoalistItembean();
				voalistItembean.setId(voaObj.getString("id"));
				voalistItembean.setContent(voaObj.getString("content"));
				voalistItembean.setTitle(voaObj.getString("cntitle"));
				voalistItembean.setMp3url(voaObj.getString("mp3"));
				voalistItembean.setLrcurl(voaObj.getString("lrcurl"));
				// The value is not kept, but a missing "hotsen" throws and so blocks all three
				// adds below.
				jbm.getJSONObject("hotsen");

				// The three beans are appended only after every read succeeded, in the order
				// daily, bilingual, voa.
				beanList.add(dailyBean);
				beanList.add(bilinguallistBean);
				beanList.add(voalistItembean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		Log.i("wzztranslate", "onresume111");
		// Registers again because onPause drops the id 0 registration.
		NetManage.getInstence(getActivity()).registerNet(0, this);
		btnSpeak.setImageResource(R.drawable.voice_619_click);

		super.onResume();
	}

	@Override
	public void onPause() {
		Log.i("wzztranslate", "onpause111");
		// Pauses the static players of the other fragments and keeps the VOA player's position in
		// VOAFragment.voaCurrentPosition.
		if (DayFragment.mediaPlayer != null) {
			DayFragment.mediaPlayer.pause();
		}
		if (VOAFragment.mediaPlayer != null) {
			VOAFragment.mediaPlayer.pause();
			VOAFragment.voaCurrentPosition = VOAFragment.mediaPlayer
					.getCurrentPosition();
		}

		// Drops the id 0 registration so no replies are delivered while paused.
		NetManage.getInstence(getActivity()).unRegisterNet(0);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Releases the player that onCreateView gave to the daily view and clears the field, so a
		// later onCreateView makes a new one.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Becoming visible registers for replies. Becoming hidden pauses the other fragments'
		// players but keeps the registration.
		if (isVisibleToUser) {
			NetManage.getInstence(getActivity()).registerNet(0, this);
			Log.i("wzztranslate", "onresume222");
		} else {
			Log.i("wzztranslate", "onpause222");
			if (DayFragment.mediaPlayer != null)
				DayFragment.mediaPlayer.pause();
			if (VOAFragment.mediaPlayer != null) {
				VOAFragment.mediaPlayer.pause();
				VOAFragment.voaCurrentPosition = VOAFragment.mediaPlayer
						.getCurrentPosition();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 从card activity返回到该activity
		Log.i("requestCode", requestCode + "," + resultCode);
		// Only the result code is checked. RESULT_OK, such as from the add-card page, rebuilds the
		// result list with the new settings.
		switch (resultCode) {
		case Activity.RESULT_OK:
			loadResult();
			mResultListAdapter.notifyDataSetChanged();
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 
	 * @Description 获取card设置(字典选择以及顺序）
	 */
	private ArrayList<Integer> getCardisShow() {

		// Returns 16 entries for dicshow0 to dicshow15. An unset dicshow0 is stored as 1 and any
		// other unset key as 0, so with nothing stored the list is [1, 0, ..., 0]; a stored
		// dicshow3 of 1 makes index 3 a 1.
		String key = "dicshow";
		ArrayList<Integer> tempDicShowList = new ArrayList<Integer>();
		if (Utils.getInteger(getActivity(), key + 0, -1) == -1) {
			Utils.addInteger(getActivity(), "dicshow0", 1);
			tempDicShowList.add(1);
		} else {
			tempDicShowList.add(Utils.getInteger(getActivity(), key + 0, -1));
		}
		for (int i = 1; i < 16; i++) {

			int isShow = Utils.getInteger(getActivity(), key + i, -1);
			if (isShow == -1) {

				Utils.addInteger(getActivity(), key + i, 0);
				tempDicShowList.add(0);
			} else {

				tempDicShowList.add(isShow);

			}
		}
		return tempDicShowList;
	}

	public Bitmap createArcBitmap(int width, int height, int back) {
		// A full 360 degree arc with a fill paint draws a filled oval that touches the bitmap
		// edges in colour back; 100 by 100 gives a circle 100 across.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bmp); // 产生一个同样大小的画布
		Paint paintD = new Paint();
		paintD.setAntiAlias(true);
		paintD.setDither(true);
		paintD.setStyle(Paint.Style.FILL_AND_STROKE);
		paintD.setStrokeCap(Paint.Cap.ROUND);
		paintD.setStrokeJoin(Paint.Join.ROUND);

		paintD.setColor(back);
		canvas.drawArc(new RectF(0, 0, width, height), 0, 360, false, paintD);

		return bmp;
	}

	/**
	 * @Description: 查词结果添加到生词本(如果不存在于生词本）
	 */
	public void AddToWordBook(String word) {
		// Runs only with auto_history set to 1 and when the word is not already in the word book.
		// The icon update is posted to the handler, and isInNote is set so the next tap on the
		// button removes the word.
		if (Utils.getInteger(getActivity(), "auto_history", 0) == 1) {
			DBManage dbManage = DBManage.getInstance(getActivity());
			dbManage.open();
			if (!dbManage.fetchNewWordExist(word)) {
				// An empty meaning also clears strSymbol, as in the manual add.
				if (meaning == null || meaning.length() == 0) {
					meaning = "";
					strSymbol = "";
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						ImageButton btnAddWord = (ImageButton) v
								.findViewById(R.id.add_word);
						btnAddWord.setImageResource(R.drawable.addbook_cancel);
					}
				});

				isInNote = true;
				dbManage.insertNewWord(word.toLowerCase(), meaning, strSymbol);
				dbManage.closeDB();
				Toast.makeText(getActivity(), R.string.add_new_word_sucess,
						Toast.LENGTH_LONG).show();
				Log.e("zwz", "add to book");
			}
		}
	}

	/**
	 * @Description: 多语言翻译
	 * @param view
	 * @param tv
	 * @param transType
	 */
	private void initTranslate(final View view, final TextView tv,
			final TextView transType) {

		// Each of the six buttons translates the current word into one locale code and hides the
		// dictionary block so the translation takes its place.
		final LinearLayout llShiyiContent = (LinearLayout) view
				.findViewById(R.id.shiyi_content);
		final Button btnFayu = (Button) view.findViewById(R.id.fayu);
		btnFayu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				translate(view, word, "fr-FR", tv, transType);
				llShiyiContent.setVisibility(View.GONE);
			}
		});
		final Button btnHanyu = (Button) view.findViewById(R.id.hanyu);
		btnHanyu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				translate(view, word, "ko-KR", tv, transType);
				llShiyiContent.setVisibility(View.GONE);
			}
		});
		final Button btnYingyu = (Button) view.findViewById(R.id.yingyu);
		btnYingyu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				translate(view, word, "en-EU", tv, transType);
				llShiyiContent.setVisibility(View.GONE);
			}
		});
		final Button btnRiyu = (Button) view.findViewById(R.id.riyu);
		btnRiyu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				translate(view, word, "ja-JP", tv, transType);
				llShiyiContent.setVisibility(View.GONE);
			}
		});
		final Button btnXibanyayu = (Button) view.findViewById(R.id.xibanyayu);
		btnXibanyayu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				translate(view, word, "es-ES", tv, transType);
				llShiyiContent.setVisibility(View.GONE);
			}
		});
		final Button btnDeyu = (Button) view.findViewById(R.id.deyu);
		btnDeyu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				translate(view, word, "de-DE", tv, transType);
				llShiyiContent.setVisibility(View.GONE);
			}
		});
	}

	private void translate(final View view, final String content,
			final String language, final TextView tv, final TextView transType) {
		// Opens the loading dialog and calls Utils.translate on a new thread. The result is
		// written on the UI thread only while the network is connected, and the language panel
		// then collapses. stopLoad is safe to call from the worker thread because it posts to the
		// handler.
		startLoad(getString(R.string.translating));
		new Thread() {
			@Override
			public void run() {
				final String result = Utils.translate(content, language);
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (Utils.isNetConnect(getActivity())) {
							tv.setText("");
							tv.setText(result);
							tv.setVisibility(View.VISIBLE);
							transType.setText(getResources().getString(
									R.string.from_baidu));
							transType.setVisibility(View.VISIBLE);
							View countrySelect = view
									.findViewById(R.id.country);
							View countryLine = view
									.findViewById(R.id.country_line);
							mCountryFlag = false;
							countrySelect.setVisibility(View.GONE);
							countryLine.setVisibility(View.GONE);
						}
					}
				});
				stopLoad();
			}

		}.start();
	}

	/**
	 * @Description: 显示、关闭进度条
	 */
	private void startLoad(final String con) {
		// Posted, so callers on any thread work. An open dialog is dismissed first, so at most one
		// is showing. If show throws, for example with no activity, loaddialog stays null.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loaddialog != null) {
					loaddialog.dismiss();
					loaddialog = null;
				}
				try {
					loaddialog = ProgressDialog.show(getActivity(), "", "",
							true);
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
				loaddialog.setCancelable(false);
				loaddialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						});
				loaddialog.setContentView(R.layout.loading_dialog);
				TextView txt = (TextView) loaddialog
						.findViewById(R.id.tipTextView);
				txt.setText(con);
			}
		});
	}

	private void stopLoad() {
		// Posted to the same handler, so it runs after any startLoad posted before it and closes
		// that dialog.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loaddialog != null) {
					loaddialog.dismiss();
					loaddialog = null;
				}
			}
		});
	}

}
