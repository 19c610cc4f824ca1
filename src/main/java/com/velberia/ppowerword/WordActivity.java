/*
 * Shows the saved word list in a fragment, sorted alphabetically or by time, with a toggle that
 * hides meanings and a two-way sync with a server. A list load runs `runnable` on a worker thread:
 * it rebuilds `wordListOnly` and a new adapter, then sends `Msg.msgok`, and `handleMessage` binds
 * them on the main thread. `syswords` checks the stored account and starts `syncThread`. That
 * thread validates the stored ck value, uploads local changes in batches through `sendData` and
 * `createSyncXml`, downloads the server's changes page by page through `getSyncData`, applies them
 * with `syncNewWordForNew` inside one transaction, and then reloads the list. `isSync` keeps a
 * second sync from starting and makes `onResume` skip its reload while a sync runs. The loading
 * dialog is created and dismissed only inside runnables posted to `mHandler`.
 */
package com.velberia.ppowerword;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.adapter.WordlistOnlyAdapter;
import com.velberia.bean.NewwordBean;
import com.velberia.bean.SyncBookBean;
import com.velberia.comui.SwipeDismissListView;
import com.velberia.interfaces.ICallBacks;
import com.velberia.sqlite.DBManage;
import com.velberia.util.BASE64;
import com.velberia.util.Const;
import com.velberia.util.Utils;
import com.velberia.util.Msg;
import com.velberia.util.XMLFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * The fragment is its own `Handler.Callback`, so messages sent through `handler` or `mHandler`
 * arrive in `handleMessage` on the main thread.
 */
public class WordActivity extends Fragment implements Handler.Callback {
	private View view;
	private ImageView ivArray;
	private ImageView ivShiyi;
	private ImageView ivTongbu;
	private LinearLayout lv_array;
	private LinearLayout lv_shiyi;
	private LinearLayout lv_tongbu;
	private RelativeLayout lv_noword;
	private RelativeLayout rela_background;
	private ImageView iv_noword;
	private TextView tv_paixu;
	private TextView tv_shiyi;
	private Context context;
	private Handler handler;
	/**
	 * Replaced or dismissed only inside runnables posted to `mHandler`, so only the main thread
	 * touches it.
	 */
	public ProgressDialog loaddialog;
	private SwipeDismissListView ListviewOnly;
	private WordlistOnlyAdapter adapterOnly;
	/**
	 * Reassigned by every request in `syncThread`, `getSyncData` and `sendData`; it holds
	 * whichever connection was opened last.
	 */
	private HttpURLConnection conn = null;
	/**
	 * Time of the last accepted sync tap, used by `syswords` to ignore taps that come less than
	 * 1000 ms later.
	 */
	private long clickTime = 0;
	/**
	 * Set by `syswords` when a sync is accepted and cleared on every exit path of the sync. While
	 * it is true, `syswords` returns at once and `onResume` does not reload the list.
	 */
	private boolean isSync = false;
	private DBManage db;
	private LinearLayout lvHeadtitle;
	/**
	 * Both handlers use this class as callback, so Msg.msgok or Msg.msgerror sent through either one reaches
	 * handleMessage. Both are posted to from worker threads to get onto the main thread.
	 */
	private Handler mHandler = new Handler(this);
	private boolean isSyncSuccess = true;
	/**
	 * 0 selects `ArrayListByWord`, 1 selects `ArrayListByTime`. It is persisted as the string
	 * "orderflag" so that `InitForInit` and `onResume` can restore it.
	 */
	private int orderFlag = 1;
	/**
	 * Pushed into each new adapter and flipped by the meaning toggle. Only the adapter reads it
	 * for drawing.
	 */
	private boolean showexp = true;
	/**
	 * `ArrayListByWord` and `ArrayListByTime` replace this reference instead of refilling it, so
	 * an adapter built earlier keeps the old list. That is why every reload also builds a new
	 * adapter.
	 */
	private ArrayList<NewwordBean> wordListOnly = new ArrayList<NewwordBean>();
	private float mTouchX;
	private float mStartX;
	private float mStartXMax;
	private float mDelButtonWidth;
	private int mScreenWidth;
	private boolean mIsMax = false;
	private boolean mIsMin = false;
	private boolean mIsFirstToMax = true;
	private boolean mIsFirstToMin = true;
	private boolean mIsTwice = false;
	private float mOldX, mOldY;
	/**
	 * Runs on a worker thread started by `initData` or the sort toggle. It opens the database if
	 * it is closed, rebuilds the list in the current order and prepares the adapter, and leaves
	 * all view work to `handleMessage`.
	 */
	Runnable runnable = new Runnable() {
		public void run() {

			if (!DBManage.getInstance(context).isOpen()) {
				DBManage.getInstance(context).open();
			}
			if (orderFlag == 0) {
				ArrayListByWord();
			} else if (orderFlag == 1) {
				ArrayListByTime();
			}
			// A new adapter is required because the list call just above replaced `wordListOnly`
			// with a different object.
			adapterOnly = new WordlistOnlyAdapter(context, wordListOnly,
					mScreenWidth, WordActivity.this);
			// The adapter reports its delete-button width in dip; `Utils.dip2px` converts it to
			// pixels for this screen.
			mDelButtonWidth = Utils.dip2px(context,
					adapterOnly.getmDelButtonWidth());
			adapterOnly.setOrderFlag(orderFlag);
			adapterOnly.setShowexp(showexp);
			// Crosses back to the main thread; `handleMessage` then attaches `adapterOnly` and
			// ends the loading dialog.
			handler.sendEmptyMessage(Msg.msgok);
		}
	};

	/**
	 * First visible row, recorded each time scrolling comes to rest. `handleMessage` restores it
	 * after a rebuild, so a reload keeps the scroll position.
	 */
	private int ListPos = 0;
	/**
	 * Records the position only on `SCROLL_STATE_IDLE`, so positions passed through during a fling
	 * are not stored.
	 */
	private AbsListView.OnScrollListener ScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				ListPos = ListviewOnly.getFirstVisiblePosition();
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across `onCreateView` calls and reused. `onLoad` still runs
		// every time and binds the widgets and listeners again.
		if (view == null) {
			view = inflater.inflate(R.layout.wordactivity, container, false);
		}
		onLoad();
		return view;

	}

	/**
	 * `context` and `handler` must be set first because each Init method reads them; `InitForInit`
	 * loads `orderFlag` before `onResume` triggers the first load.
	 */
	private void onLoad() {
		context = getActivity();
		handler = new Handler(this);
		InitWidget();
		InitForClickListener();
		InitForInit();

	}

	/**
	 * `Utils.setDefaultBook` needs the host activity, so while the fragment is detached the call
	 * retries every 300 ms until `isAdded()` is true.
	 */
	private void saveDefaultBook() {
		if (isAdded()) {
			Utils.setDefaultBook(getActivity());
		} else {
			handler.postDelayed(new Runnable() {
				public void run() {
					saveDefaultBook();
				}
			}, 300);
		}
	}

	/**
	 * Receives `sendData`'s result. -1 and 0 show the failure toast, hide the dialog, clear
	 * `isSync` and close the database; other values do nothing here. While the fragment is
	 * detached the whole check retries every 300 ms, because `getString` needs an attached
	 * fragment.
	 */
	private void syncFinish(final int count) {
		if (isAdded()) {
			if (count == -1) {
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(context.getApplicationContext(),
								getString(R.string.sync_failed),
								Toast.LENGTH_SHORT).show();
					}
				});
				stopLoad();
				isSync = false;
				DBManage.getInstance(context).closeDB();
			} else if (count == 0) {
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(context, getString(R.string.sync_failed),
								Toast.LENGTH_SHORT).show();
					}
				});
				stopLoad();
				isSync = false;
				DBManage.getInstance(context).closeDB();
			}
		} else {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					syncFinish(count);
				}
			}, 300);
		}
	}

	/**
	 * Runs the sync on a worker thread in four steps: ck check, upload, paged download applied in
	 * one transaction, and a list reload posted to the main thread. Every failure path hides the
	 * dialog and clears `isSync`. Each early return also closes the database.
	 */
	private Runnable syncThread = new Runnable() {
		public void run() {
			String contentUrl = "";
			int count = 0;
			HashMap<String, ArrayList<HashMap<String, String>>> list = null;
			try {
				// The decoded name is saved as "oldusername" only after a complete sync;
				// `syswords` compares against it to detect an account change.
				String name = BASE64.decryptBASE64(
						Utils.getString(context, "v6_name", ""), context).trim();
				BASE64.decryptBASE64(
						Utils.getString(context, "v6_psw", ""), context).trim();
				String ck = Utils.getString(context, "ck", "").trim();

				// First request: a GET with a=ck and type=json. Its reply decides whether the
				// stored ck value is still accepted.
				StringBuffer ckUrl = new StringBuffer();
				ckUrl.append(Const.NEWWORD_SYNC_URL);
				ckUrl.append("?a=ck");
				ckUrl.append("&ck=");
				ckUrl.append(Utils.getString(context, "ck", ""));
				ckUrl.append("&type=json");
				Log.e("chenjg", "ck url is " + Const.NEWWORD_SYNC_URL);
				URL urlU = new URL(ckUrl.toString());
				conn = (HttpURLConnection) urlU.openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(10 * 1000);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				conn.getOutputStream().flush();
				conn.getOutputStream().close();

				StringBuffer sbCk = new StringBuffer();
				InputStream inputStream = conn.getInputStream();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));
				String data = null;
				if (sbCk.toString().equalsIgnoreCase("")) {
					while ((data = br.readLine()) != null) {
						sbCk.append(data);
					}
				}
				inputStream.close();
				Log.e("chenjg", "ck json is " + sbCk.toString());
				JSONObject jsonCk = new JSONObject(sbCk.toString());
				// An "error" field equal to "1" ends the sync with the dialog hidden and no toast,
				// before anything is uploaded or changed locally.
				if (!jsonCk.isNull("error")) {
					if (jsonCk.getString("error").equals("1")) {
						stopLoad();
						isSync = false;
						return;
					}
				}
				// Upload URL: the ck value with a=up and f=2. `sendData` posts each batch of
				// changes to it.
				StringBuffer syncUrl = new StringBuffer();
				syncUrl.append(Const.NEWWORD_SYNC_URL);
				syncUrl.append("?ck=");
				syncUrl.append(ck);
				syncUrl.append("&a=up");
				syncUrl.append("&f=2");
				// `sendData` reads book and word cursors, so the database is opened first.
				DBManage.getInstance(context).open();
				// The upload runs before the download. syncNewWordForNew purges records marked
				// deleted, so local changes must reach the server first, and a failed upload ends
				// the sync.
				int result = sendData(syncUrl.toString());
				syncFinish(result);
				if (result == -1) {
					return;
				}

				// First download page. Pages hold 1000 entries, and t is the stored "sync_time".
				// It is "0" after the first install or after `syswords` removes it for a different
				// user, so the server is asked for everything.
				StringBuffer sb = new StringBuffer();
				sb.append(Const.NEWWORD_SYNC_URL);
				sb.append("?pagesize=1000");
				sb.append("&page=");
				sb.append(1);
				sb.append("&a=getdata");
				sb.append("&t=");
				sb.append(Utils.getString(context, "sync_time", "0"));
				sb.append("&ck=");
				sb.append(ck);
				contentUrl = sb.toString();
				list = getSyncData(contentUrl);
				// A null map means `getSyncData` caught an exception, which includes a reply that
				// could not be parsed.
				if (list == null) {
					stopLoad();
					isSync = false;
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(context, R.string.sync_failed,
									Toast.LENGTH_SHORT).show();
						}
					});
					DBManage.getInstance(context).closeDB();
					return;
				} else {
					// The page count comes from the first "info" entry of page 1. For example,
					// totalpage "3" makes the loop below fetch pages 2 and 3, and a non-numeric
					// value throws into the catch.
					String totalpage = list.get("info").get(0).get("totalpage");
					count = Integer.valueOf(totalpage);
				}
				// One transaction spans every page. If any page fails, it is ended without
				// `setTransactionSuccessful`, so no page is kept.
				db = DBManage.getInstance(context);
				db.beginTransaction();
				if (list == null || !syncNewWordForNew(list)) {
					stopLoad();
					isSync = false;
					db.endTransaction();
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(context, R.string.sync_failed,
									Toast.LENGTH_SHORT).show();
						}
					});
					DBManage.getInstance(context).closeDB();
					return;
				}
				// i runs from 1 to count-1 and requests page i+1, because page 1 was already
				// fetched above.
				for (int i = 1; i < count; i++) {
					sb = new StringBuffer();
					sb.append(Const.NEWWORD_SYNC_URL);
					sb.append("?pagesize=1000");
					sb.append("&page=");
					sb.append(i + 1);
					sb.append("&a=getdata");
					sb.append("&t=");
					sb.append(Utils.getString(context, "sync_time", "0"));
					sb.append("&ck=");
					sb.append(ck);
					contentUrl = sb.toString();
					list = getSyncData(contentUrl);
					if (list == null || !syncNewWordForNew(list)) {
						stopLoad();
						isSync = false;
						db.endTransaction();
						mHandler.post(new Runnable() {
							public void run() {
								Toast.makeText(context, R.string.sync_failed,
										Toast.LENGTH_SHORT).show();
							}
						});
						DBManage.getInstance(context).closeDB();
						return;
					}
				}
				// Marked successful only after every page has been applied without an exception.
				db.setTransactionSuccessful();
				db.endTransaction();
				DBManage.getInstance(context).closeDB();
				// Rebuilds the list on the main thread with the same steps as `runnable`. It then
				// toggles the list and the empty view directly and sends `msgok` so the new
				// adapter is bound.
				mHandler.post(new Runnable() {
					public void run() {
						if (isSyncSuccess) {
							saveDefaultBook();
							if (!DBManage.getInstance(context).isOpen()) {
								DBManage.getInstance(context).open();
							}
							if (orderFlag == 0) {
								ArrayListByWord();
							} else if (orderFlag == 1) {
								ArrayListByTime();
							}
							adapterOnly = new WordlistOnlyAdapter(context,
									wordListOnly, mScreenWidth, WordActivity.this);
							mDelButtonWidth = Utils.dip2px(context,
									adapterOnly.getmDelButtonWidth());
							adapterOnly.setOrderFlag(orderFlag);
							adapterOnly.setShowexp(showexp);
							handler.sendEmptyMessage(Msg.msgok);
							Toast.makeText(context, R.string.sync_success,
									Toast.LENGTH_SHORT).show();
							if (wordListOnly.size() == 0) {
								ListviewOnly.setVisibility(View.GONE);
								lv_noword.setVisibility(View.VISIBLE);
								rela_background.setBackgroundColor(getResources().getColor(R.color.pad_title_bg));
							} else {
								ListviewOnly.setVisibility(View.VISIBLE);
								lv_noword.setVisibility(View.GONE);
								rela_background.setBackgroundColor(getResources().getColor(R.color.pad_title_bg));
							}
						}
					}
				});
				// The stored timestamp comes from `list`, which now holds the last page fetched.
				// It is saved only on a complete sync, so a failed sync asks again from the
				// previous timestamp.
				stopLoad();
				isSync = false;
				Utils.saveString(context, "sync_time", list.get("info").get(0)
						.get("timestamp"));
				Utils.saveString(context, "oldusername", name);
			} catch (Exception ex) {
				ex.printStackTrace();
				stopLoad();
				isSync = false;
				if (db != null) {
					db.endTransaction();
					db.closeDB();
				}
				mHandler.post(new Runnable() {
					public void run() {
						if (isSyncSuccess) {
							Toast.makeText(context, R.string.sync_failed,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				DBManage.getInstance(context).closeDB();
			}
		}
	};

	/**
	 * Binds the views. The swipe list view is told which child ids are the delete button and the
	 * removable row part. The header click is forwarded to the host, so the host activity must
	 * implement `ICallBacks`.
	 */
	public void InitWidget() {
		ivArray = (ImageView) view.findViewById(R.id.iv_array);
		ivShiyi = (ImageView) view.findViewById(R.id.iv_shiyi);
		ivTongbu = (ImageView) view.findViewById(R.id.iv_tongbu);
		lv_array = (LinearLayout) view.findViewById(R.id.liner_arr);
		lv_shiyi = (LinearLayout) view.findViewById(R.id.liner_shiyi);
		lv_tongbu = (LinearLayout) view.findViewById(R.id.liner_tongbu);
		tv_paixu = (TextView) view.findViewById(R.id.tv_paixufangshi);
		tv_shiyi = (TextView) view.findViewById(R.id.tv_xianshishiyi);
		ListviewOnly = (SwipeDismissListView) view.findViewById(R.id.word_list);
		// These ids must match views in the row layout that the adapter inflates, so that
		// swipe-to-delete can find them.
		ListviewOnly.setmDelButtonID(R.id.result_btn_del);
		ListviewOnly.setmRemoveViewID(R.id.result_layout_explayout);
		lv_noword = (RelativeLayout) view.findViewById(R.id.rela_noword);
		rela_background = (RelativeLayout) view.findViewById(R.id.rela_background);
		lvHeadtitle = (LinearLayout) view.findViewById(R.id.liner_headview);
		lvHeadtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ICallBacks)getActivity()).onMenuButtonClicked();
			}
		});
		iv_noword = (ImageView) view.findViewById(R.id.id_noword);
		iv_noword.setImageResource(R.drawable.noword);
		// The cast requires the host activity to be `Main`. In landscape the lixian_back view is
		// hidden and the header gets a left padding instead.
		Main main = (Main)getActivity();
		if(main.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE){
			view.findViewById(R.id.lixian_back).setVisibility(View.GONE);
			lvHeadtitle.setPadding(getResources().
					getDimensionPixelSize(R.dimen.title_noleft_padding), 0, 0, 0);
		}else{
			view.findViewById(R.id.lixian_back).setVisibility(View.VISIBLE);
			lvHeadtitle.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Wires three controls. Sort flips `orderFlag`, persists it and reloads on a worker thread.
	 * The meaning toggle only redraws. Sync either opens the login screen first or starts
	 * `syswords`.
	 */
	public void InitForClickListener() {
		lv_array.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "Sort");
				startLoad(getString(R.string.word_loading));
				ListviewOnly.setAdapter(null);
				// The sort control stays disabled until `handleMessage` re-enables it after
				// `msgok`, so a second tap cannot start a parallel reload. The adapter is detached
				// above while the list is rebuilt.
				lv_array.setClickable(false);
				if (orderFlag == 0) {
					orderFlag = 1;
					Utils.saveString(context, "orderflag", "1");
					new Thread(runnable).start();
				} else if (orderFlag == 1) {
					orderFlag = 0;
					Utils.saveString(context, "orderflag", "0");
					new Thread(runnable).start();
				}
			}
		});
		// No reload is needed here: the adapter gets the new flag and redraws the rows it already
		// has.
		lv_shiyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "Hide");
				if (showexp) {
					ivShiyi.setImageResource(R.drawable.open_shiyi);
					showexp = false;
					tv_shiyi.setText(getString(R.string.explain_show));
				} else {
					ivShiyi.setImageResource(R.drawable.close_shiyi);
					showexp = true;
					tv_shiyi.setText(getString(R.string.explain_hide));
				}
				adapterOnly.setShowexp(showexp);
				adapterOnly.notifyDataSetChanged();
			}
		});
		// With no stored "email", the login screen is opened with sysflag "sys" and request code
		// 4001, and `onActivityResult` starts the sync when that flag comes back. Otherwise the
		// sync starts at once.
		lv_tongbu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "Baidu Cloud");
				if (Utils.getString(context, "email", "").equals("")) {
					Intent intent = new Intent(context, Login.class);
					intent.putExtra("sysflag", "sys");
					getActivity().startActivityForResult(intent, 4001);
				} else {
					syswords();
				}
			}
		});
	}

	/**
	 * `orderFlag` defaults to 0 when nothing is stored. `Integer.valueOf` throws if a non-numeric
	 * string was saved. The two labels set here are replaced by `handleMessage` once the list
	 * loads.
	 */
	public void InitForInit() {
		orderFlag = Integer.valueOf(Utils.getString(context, "orderflag", "0"));
		tv_paixu.setText(getString(R.string.sort_by_time));
		tv_shiyi.setText(getString(R.string.explain_hide));
	}

	/**
	 * The screen width must be recorded before `runnable` starts, because the adapter is built
	 * with `mScreenWidth`.
	 */
	public void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		lv_array.setClickable(false);
		startLoad(getString(R.string.word_loading));
		new Thread(runnable).start();
	}

	/**
	 * Returning false lets `Handler.handleMessage` run as well after this callback.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Msg.msgok binds the freshly built list; an empty list shows the no-word view instead. The
		// sort label and icon show the order a tap switches to, so orderFlag 0 (alphabetical)
		// shows "sort by time".
		switch (msg.what) {
		case Msg.msgok:
			if (wordListOnly.size() == 0) {
				ListviewOnly.setVisibility(View.GONE);
				lv_noword.setVisibility(View.VISIBLE); 
				rela_background.setBackgroundColor(Color.rgb(240, 240, 240));
			} else {
				ListviewOnly.setVisibility(View.VISIBLE);
				lv_noword.setVisibility(View.INVISIBLE);  
				rela_background.setBackgroundColor(Color.rgb(240, 240, 240));
			}
			if (orderFlag == 0) {
				tv_paixu.setText(getString(R.string.sort_by_time));
			} else if (orderFlag == 1) {
				tv_paixu.setText(R.string.sort_by_word);
			}
			// Restores the position saved by `ScrollListener`, so that a rebuild or sort change
			// keeps the list near where it was.
			ListviewOnly.setAdapter(adapterOnly);
			ListviewOnly.setSelection(ListPos);
			ListviewOnly.setOnScrollListener(ScrollListener);
			if (orderFlag == 0) {
				ivArray.setImageResource(R.drawable.array_time);
			} else if (orderFlag == 1) {
				ivArray.setImageResource(R.drawable.array_zimu);
			}
			if (showexp) {
				ivShiyi.setImageResource(R.drawable.close_shiyi);
			} else {
				ivShiyi.setImageResource(R.drawable.open_shiyi);
			}
			adapterOnly.notifyDataSetChanged();
			// Re-enables the sort control that the click handler and `initData` disabled.
			lv_array.setClickable(true);
			stopLoad();
			break;
		case Msg.msgerror:
			stopLoad();
			Toast.makeText(context, getString(R.string.word_loading_fail),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Each resume reads `orderFlag` from storage again, leaving it unchanged when the stored
	 * string is neither "1" nor "0", and reloads the list. Both steps and the analytics resume
	 * call are skipped while `isSync` is true.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isSync) {
			MobclickAgent.onResume(context);
			if (Utils.getString(context, "orderflag", "").equals("1")) {
				orderFlag = 1;
			} else if (Utils.getString(context, "orderflag", "").equals("0")) {
				orderFlag = 0;
			}
			initData();
		}
		Log.e("zwz","wordactivity onresume");
	}

	/**
	 * Ignores taps within 1000 ms of the last accepted one and taps made while a sync runs. For
	 * example, a tap at 5600 ms after one accepted at 5000 ms gives a difference of 600, so it is
	 * dropped.
	 */
	public void syswords() {
		// `Math.abs` keeps the debounce working if the system clock moves backwards.
		if (Math.abs(System.currentTimeMillis() - clickTime) < 1000
				|| isSync == true) {
			return;
		}
		String name = BASE64.decryptBASE64(
				Utils.getString(context, "v6_name", ""), context).trim();
		String psw = BASE64.decryptBASE64(
				Utils.getString(context, "v6_psw", ""), context).trim();
		String ck = Utils.getString(context, "ck", "").trim();
		isSync = true;
		clickTime = System.currentTimeMillis();
		// `isSync` and `clickTime` are already set at this point, so an empty name or password
		// still starts a new 1000 ms debounce window. `isSync` is reset immediately.
		if (name.length() == 0 || psw.length() == 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, getString(R.string.word_cannot_empty),
							Toast.LENGTH_SHORT).show();
				}
			});
			isSync = false;
			return;
		}
		StringBuffer url = new StringBuffer();
		url.append(Const.NEWWORD_SYNC_URL);
		url.append("&ck=");
		url.append(ck);
		url.append("&a=auth");
		// Without a network connection the sync is dropped with no dialog and no toast.
		if (!Utils.isNetConnect(context)) {
			isSync = false;
		} else {
			String oldName = Utils.getString(context.getApplicationContext(),
					"oldusername", "");
			// A different account clears "sync_time", so `syncThread` downloads from t=0 instead
			// of using the previous account's timestamp.
			if (!name.trim().equals(oldName)) {
				Utils.removeString(context, "sync_time");
			}
			startLoad(getString(R.string.word_syncing));
			new Thread(syncThread).start();
		}
	}

	/**
	 * Safe to call from any thread because all of the work is posted to `mHandler`. `con + ""`
	 * turns a null text into "null".
	 */
	private void startLoad(final String con) {
		mHandler.post(new Runnable() {
			public void run() {
				// Any dialog already showing is dismissed first, so at most one loading dialog is
				// referenced at a time.
				if (loaddialog != null) {
					loaddialog.dismiss();
					loaddialog = null;
				}
				// `ProgressDialog.show` throws if the context can no longer show a window. In that
				// case no dialog is shown and `loaddialog` stays null.
				try {
					loaddialog = ProgressDialog.show(context, "", "", true);
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
				loaddialog.setCancelable(false);
				loaddialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				});
				loaddialog.setContentView(R.layout.loading_dialog);
				TextView txt = (TextView) loaddialog
						.findViewById(R.id.tipTextView);
				txt.setText(con + "");
			}
		});
	}

	/**
	 * Safe to call from worker threads. While the fragment is detached, the dismissal retries
	 * every 300 ms instead of running at once.
	 */
	private void stopLoad() {
		if (isAdded()) {
			mHandler.post(new Runnable() {
				public void run() {
					if (loaddialog != null) {
						loaddialog.dismiss();
						loaddialog = null;
					}
				}
			});
		} else {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					stopLoad();
				}
			}, 300);
		}
	}

	/**
	 * POSTs the full dump from `createSyncXml()` to one download page URL and parses the reply
	 * with `XMLFactory.parseBookSyncXML`. Callers read its "info", "book" and "newword" keys. Any
	 * exception yields null, which callers treat as a failed sync.
	 */
	private HashMap<String, ArrayList<HashMap<String, String>>> getSyncData(
			String url) {
		Log.e("chenjg", "getSync url is " + Const.NEWWORD_SYNC_URL);
		StringBuffer sbResult = new StringBuffer();
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout",
				10 * 1000);
		client.getParams()
				.setParameter("http.socket.timeout", 10 * 1000);
		HashMap<String, ArrayList<HashMap<String, String>>> list = null;
		try {
			// The same full dump of local books and words is built again for every page, and it
			// opens the database itself.
			String param = createSyncXml();
			URL urlU = new URL(url);
			conn = (HttpURLConnection) urlU.openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.getOutputStream().write(param.getBytes());
			conn.getOutputStream().flush();
			conn.getOutputStream().close();

			// Lines are appended without their line breaks, because `readLine` strips them, so the
			// parser receives one continuous string.
			InputStream inputStream = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			String data = null;
			if (sbResult.toString().equalsIgnoreCase("")) {
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
			}
			inputStream.close();
			XMLFactory factory = new XMLFactory();
			list = factory.parseBookSyncXML(sbResult.toString());
			Log.e("chenjg", "~~" + sbResult.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return list;
	}

	/**
	 * Uploads local word changes in batches of 1000, one request and one transaction per batch.
	 * The number of requests is count / 1000 + 1, so 2500 pending words take 3 requests and 0
	 * pending words still take 1; a batch answered -1 ends the upload. Returns the result value
	 * parsed from the last reply, or -1 after any exception.
	 */
	private int sendData(String url) {
		// Holds the "result" of the last parsed reply. It stays at its previous value when a reply
		// has no "result" entry.
		int count = 0;
		StringBuffer sbResult = new StringBuffer();
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout",
				10 * 1000);
		client.getParams()
				.setParameter("http.socket.timeout", 10 * 1000);
		try {
			// Builds the per-book state that `createSyncXml` uses across batches. The book whose
			// name equals `R.string.local_history_wordbook` is left out, and each other book
			// starts unfinished with its pending word count.
			Cursor bookCursor = DBManage.getInstance(context)
					.fetchAllNewwordBook();
			ArrayList<SyncBookBean> syncBookList = new ArrayList<SyncBookBean>();
			while (bookCursor.moveToNext()) {
				SyncBookBean sbBean = new SyncBookBean();
				if (!bookCursor.getString(
						bookCursor.getColumnIndex("_book_name"))
						.equals(getString(R.string.local_history_wordbook))) {
					sbBean.setBookId(bookCursor.getInt(bookCursor
							.getColumnIndex("_book_id")));
					sbBean.setBookName(bookCursor.getString(bookCursor
							.getColumnIndex("_book_name")));
					sbBean.setBookType(bookCursor.getString(bookCursor
							.getColumnIndex("_opera")));
					sbBean.setBookTime(bookCursor.getLong(bookCursor
							.getColumnIndex("_time")));
					sbBean.setSyncFinish(false);
					Cursor cursor = DBManage.getInstance(context)
							.fetchAllOperaNewWordOrderDate(sbBean.getBookId());
					sbBean.setWordCount(cursor.getCount());
					cursor.close();
					syncBookList.add(sbBean);
				}
			}
			bookCursor.close();
			// This cursor is used only for its row count, which decides how many batches are sent.
			Cursor cursor = DBManage.getInstance(context)
					.fetchAllOperaNewWordOrderWord();
			for (int i = 0; i < (cursor.getCount() / 1000) + 1; i++) {
				// The buffer must be emptied for each batch. The read loop below runs only when
				// the buffer is empty, so otherwise later replies would not be read.
				sbResult.setLength(0);
				DBManage.getInstance(context).beginTransaction();
				String param = createSyncXml(1000, syncBookList);
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(10 * 1000);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.getOutputStream().write(param.getBytes());
				conn.getOutputStream().flush();
				conn.getOutputStream().close();

				InputStream inputStream = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
				String data = null;
				if (sbResult.toString().equalsIgnoreCase("")) {
					while ((data = br.readLine()) != null) {
						sbResult.append(data);
					}
				}
				inputStream.close();
				XMLFactory factory = new XMLFactory();
				// Only the first parsed entry's "result" is used. A non-numeric value throws and
				// ends the upload as -1.
				ArrayList<HashMap<String, String>> resultList = factory
						.parseXML(sbResult.toString(), null);
				if (resultList != null && resultList.size() > 0) {
					if (resultList.get(0).get("result") != null)
						count = Integer.valueOf(resultList.get(0).get("result"));
				}
				// -1 from the server rolls back the word state changes made while building this
				// batch and ends the upload. Any other value commits them.
				if (count == -1) {
					DBManage.getInstance(context).endTransaction();
					break;
				} else {
					DBManage.getInstance(context).setTransactionSuccessful();
					DBManage.getInstance(context).endTransaction();
				}
			}
			cursor.close();
		} catch (UnsupportedEncodingException e) {
			count = -1;
			DBManage.getInstance(context).endTransaction();
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			DBManage.getInstance(context).endTransaction();
			count = -1;
			e.printStackTrace();
		} catch (IOException e) {
			DBManage.getInstance(context).endTransaction();
			count = -1;
			e.printStackTrace();
		} catch (Exception e) {
			DBManage.getInstance(context).endTransaction();
			count = -1;
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Builds one upload batch of at most `size` words. It walks the books in order and takes from
	 * each unfinished book only as many rows as still fit, each time with limit "0,n". For
	 * example, with size 1000, book A with 600 pending words and book B with 700: A yields 600 and
	 * is marked finished, B gets "0,400", and B's count becomes 300 with 400 recorded as sent.
	 */
	private String createSyncXml(int size, ArrayList<SyncBookBean> syncBookList) {
		Log.e("chenjg", "send data start");
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<words>\n");
		int count = 0;
		for (SyncBookBean sbBean : syncBookList) {
			// Books already marked finished are skipped. Once `count` reaches `size`, no further
			// book is queried or written in this batch.
			if (!sbBean.isSyncFinish() && (count < size)) {
				Cursor cursor = DBManage
						.getInstance(context)
						.fetchAllOperaNewWordOrderDateLimit(sbBean.getBookId(),
								"0," + (size - count));
				// A book is finished when the rows returned equal its remaining count. Otherwise
				// the count is lowered by the rows taken, so the next batch asks for the
				// remainder.
				count = count + cursor.getCount();
				if (cursor.getCount() == sbBean.getWordCount()) {
					sbBean.setSyncFinish(true);
				} else {
					sbBean.setWordCount(sbBean.getWordCount() - cursor.getCount());
					sbBean.setSyncWordCount(sbBean.getSyncWordCount()
							+ cursor.getCount());
				}
				int bookID = sbBean.getBookId();
				sb.append("\t<book>\n");
				sb.append("\t\t<BookName><![CDATA[");
				sb.append(sbBean.getBookName());
				sb.append("]]></BookName>\n");
				sb.append("\t\t<Sid>");
				sb.append(bookID);
				sb.append("</Sid>\n");
				sb.append("\t\t<Type>");
				sb.append(sbBean.getBookType());
				sb.append("</Type>\n");
				sb.append("\t\t<Time>");
				// Local `_time` values are divided by 1000 before sending, while
				// `syncNewWordForNew` multiplies received times by 1000, so the two sides use
				// units 1000 apart.
				sb.append(sbBean.getBookTime() / 1000);
				sb.append("</Time>\n");
				while (cursor.moveToNext()) {
					String wordName = cursor.getString(cursor
							.getColumnIndex("_word"));
					sb.append("\t<word>\n");
					sb.append("\t\t<WordName><![CDATA[");
					sb.append(wordName);
					sb.append("]]></WordName>\n");
					sb.append("\t\t<Type>");
					// A modify operation is sent as an add, so the server receives the add code
					// for both.
					int opera = cursor.getInt(cursor.getColumnIndex("_opera"));
					if (opera == Const.NEWWORD_OPEAR_ADD
							|| opera == Const.NEWWORD_OPERA_MODIFY) {
						opera = Const.NEWWORD_OPEAR_ADD;
					}
					sb.append(opera);
					sb.append("</Type>\n");
					sb.append("\t\t<Time>");
					sb.append(cursor.getLong(cursor.getColumnIndex("_time")) / 1000);
					sb.append("</Time>\n");
					sb.append("\t\t<YinBiao>");
					String yb = "";
					yb = cursor.getString(cursor.getColumnIndex("_symbol"));
					if (yb == null) {
						yb = "";
					}
					// `_symbol` holds alternatives separated by "|". For example, "|ab|cd" splits
					// into "", "ab" and "cd", and "ab" is sent; a null or empty value sends an
					// empty tag.
					String yinbiaos[] = yb.split("\\|");
					// use the first non-empty phonetic symbol
					yb = "";
					for (int index = 0; index < yinbiaos.length; index++) {
						if (yinbiaos[index].length() > 0) {
							yb = yinbiaos[index];
							break;
						}
					}
					sb.append(yb);
					sb.append("</YinBiao>\n");
					sb.append("\t\t<ShiYi><![CDATA[");
					sb.append(cursor.getString(cursor.getColumnIndex("_meaning")));
					sb.append("]]></ShiYi>\n");
					sb.append("\t\t<WordId>");
					sb.append(cursor.getString(cursor.getColumnIndex("_wordId")));
					sb.append("</WordId>\n");
					sb.append("\t</word>\n");
					// Each word written is set to `Const.NEWWORD_OPERA_NONE` inside `sendData`'s
					// batch transaction, so a -1 reply or an exception rolls this update back.
					DBManage.getInstance(context).updateNewWordByWord(wordName,
							String.valueOf(sbBean.getBookId()),
							Const.NEWWORD_OPERA_NONE);
				}
				cursor.close();
				sb.append("\t</book>\n");
			}
		}
		sb.append("</words>");
		Log.e("chenjg", "send data end" + sb.toString());
		return sb.toString();
	}

	/**
	 * Builds an unlimited dump of every book from `fetchAllNewwordBook` with all of its words and
	 * changes no state. Unlike the batch builder, it writes the book time as the stored string and
	 * does not exclude the history book.
	 */
	private String createSyncXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<words>\n");
		DBManage.getInstance(context).open();
		Cursor bookCursor = DBManage.getInstance(context).fetchAllNewwordBook();
		while (bookCursor.moveToNext()) {
			int bookID = bookCursor.getInt(bookCursor.getColumnIndex("_book_id"));
			Cursor cursor = DBManage.getInstance(context)
					.fetchAllOperaNewWordOrderDate(bookID);
			sb.append("\t<book>\n");
			sb.append("\t\t<BookName><![CDATA[");
			sb.append(bookCursor.getString(bookCursor.getColumnIndex("_book_name")));
			sb.append("]]></BookName>\n");
			sb.append("\t\t<Sid>");
			sb.append(bookID);
			sb.append("</Sid>\n");
			sb.append("\t\t<Type>");
			sb.append(bookCursor.getString(bookCursor.getColumnIndex("_opera")));
			sb.append("</Type>\n");
			sb.append("\t\t<Time>");
			sb.append(bookCursor.getString(bookCursor.getColumnIndex("_time")));
			sb.append("</Time>\n");
			while (cursor.moveToNext()) {
				sb.append("\t<word>\n");
				sb.append("\t\t<WordName><![CDATA[");
				sb.append(cursor.getString(cursor.getColumnIndex("_word")));
				sb.append("]]></WordName>\n");
				sb.append("\t\t<Type>");
				int opera = cursor.getInt(cursor.getColumnIndex("_opera"));
				if (opera == Const.NEWWORD_OPEAR_ADD
						|| opera == Const.NEWWORD_OPERA_MODIFY) {
					opera = Const.NEWWORD_OPEAR_ADD;
				}
				sb.append(opera);
				sb.append("</Type>\n");
				sb.append("\t\t<Time>");
				sb.append(cursor.getLong(cursor.getColumnIndex("_time")) / 1000);
				sb.append("</Time>\n");
				sb.append("\t\t<YinBiao>");
				String yb = "";
				yb = cursor.getString(cursor.getColumnIndex("_symbol"));
				if (yb == null) {
					yb = "";
				}
				String yinbiaos[] = yb.split("\\|");
				// use the first non-empty phonetic symbol
				yb = "";
				for (int index = 0; index < yinbiaos.length; index++) {
					if (yinbiaos[index].length() > 0) {
						yb = yinbiaos[index];
						break;
					}
				}
				sb.append(yb);
				sb.append("</YinBiao>\n");
				sb.append("\t\t<ShiYi><![CDATA[");
				sb.append(cursor.getString(cursor.getColumnIndex("_meaning")));
				sb.append("]]></ShiYi>\n");
				sb.append("\t\t<WordId>");
				sb.append(cursor.getString(cursor.getColumnIndex("_wordId")));
				sb.append("</WordId>\n");
				sb.append("\t</word>\n");

			}
			cursor.close();
			sb.append("\t</book>\n");
		}
		bookCursor.close();
		sb.append("</words>");
		return sb.toString();
	}

	/**
	 * Applies one downloaded page inside the transaction opened by `syncThread`: books first, then
	 * the default-book choice, then words, then cleanup. It returns true or throws, and any
	 * exception is rethrown so the caller's catch aborts the whole sync. Missing or non-numeric
	 * fields such as "sid", "wordId" or "time" throw where they are parsed.
	 */
	private boolean syncNewWordForNew(
			HashMap<String, ArrayList<HashMap<String, String>>> list)
			throws Exception {
		boolean isSuccess = true;
		Log.e("chenjg", "sync start" + list.get("book").size() + "   word " + list.get("newword").size());
		String DEFAULT_NEWWORD_BOOK_NAME = Utils.getString(context.getApplicationContext(), "DEFAULT_NEWWORD_BOOK_NAME", getString(R.string.local_wordbook));
		Utils.getString(context.getApplicationContext(), "DEFAULT_NEWWORD_BOOK_ID", "0");
		try {
			// Book types: "1" recreates the book by name, "2" deletes the book and its words by
			// sid, and "3" deletes by name and by id, then recreates. Any other type changes
			// nothing, but its name is still checked against the default.
			for (HashMap<String, String> map : list.get("book")) {
				if ("1".equals(map.get("type"))) {
					db.deleteBookByBookName(map.get("bookName"));
					db.insertNonNewwordBook(map.get("bookName"),
							Integer.valueOf(map.get("sid")));
				} else if ("2".equals(map.get("type"))) {
					db.deleteBookByBookId(map.get("sid"));
					db.deleteWordByBookId(map.get("sid"));
				} else if ("3".equals(map.get("type"))) {
					db.deleteBookByBookName(map.get("bookName"));
					db.deleteBookByBookId(map.get("sid"));
					db.insertNonNewwordBook(map.get("bookName"),
							Integer.valueOf(map.get("sid")));
				}
				// When a server book has the stored default name, the stored default id follows
				// that book's sid. A missing "bookName" throws here.
				if (map.get("bookName").equals(DEFAULT_NEWWORD_BOOK_NAME)) {
					Utils.saveString(context, "DEFAULT_NEWWORD_BOOK_ID",
							map.get("sid"));
				}
			}
			// If the stored default id no longer exists, the first row of
			// `fetchNoDeleteNewwordBook` becomes the default name and id. If that cursor is empty,
			// the stored values stay as they were.
			if(!db.isHaveNewwordBookById(Utils.getString(context.getApplicationContext(), "DEFAULT_NEWWORD_BOOK_ID", "0"))){
				Cursor cursor = db.fetchNoDeleteNewwordBook();
				if (cursor.moveToNext()) {
					Utils.saveString(context, "DEFAULT_NEWWORD_BOOK_NAME", cursor.getString(cursor.getColumnIndex("_book_name")));
					Utils.saveString(context, "DEFAULT_NEWWORD_BOOK_ID", cursor.getString(cursor.getColumnIndex("_book_id")));
				}
				cursor.close();
			}
			Log.e("chenjg", "count is " + list.get("newword").size());
			// Words are applied after all the books of the same page, so word inserts run after
			// any book this page recreated. Received times are multiplied by 1000 before storing.
			for (HashMap<String, String> map : list.get("newword")) {
				if ("1".equals(map.get("type")) || "0".equals(map.get("type"))) {// 新增加的，需要先删除原表里的，再进行添加
					db.deleteWordById(map.get("wordId"));
					db.deleteWordByWordAndBookId(map.get("sid"),
							map.get("wordName"));
					db.insertNonNewWord(map.get("wordName"),
							map.get("shiYi"), map.get("yinBiao"), Long.valueOf(map.get("time")) * 1000,
							Integer.valueOf(map.get("wordId")), Integer.valueOf(map.get("sid")));
				} else if ("2".equals(map.get("type"))) {
					db.deleteWordByWordAndBookId(map.get("sid"),
							map.get("wordName"));
				} else if ("3".equals(map.get("type"))) {
					db.deleteWordById(map.get("wordId"));
					db.insertNonNewWord(map.get("wordName"),
							map.get("shiYi"), map.get("yinBiao"), Long.valueOf(map.get("time")) * 1000,
							Integer.valueOf(map.get("wordId")), Integer.valueOf(map.get("sid")));
				}
			}
			// These cleanup calls run once for every applied page, inside the same transaction.
			db.deleteAllBookByDelete();
			db.deleteAllNewWordByDelete();
			db.deleteWordByDefaultBook();
			Log.e("chenjg", "sync end" + list.get("book").size() + "   word " + list.get("newword").size());
		} catch (Exception e) {
			throw e;
		}
		return isSuccess;
	}

	/**
	 * Replaces the list with the alphabetical one from the database. It then marks each word with
	 * its lowercased first letter as an uppercase label, such as "Apple" to "A", and uses "#" for
	 * anything else, such as "3D" or an empty word.
	 */
	public void ArrayListByWord() {
		wordListOnly.clear();
		wordListOnly = DBManage.getInstance(context).getListByWord();
		// The chain tests the letters a to z in order; the first match sets the mark and skips the
		// rest.
		for (int i = 0; i < wordListOnly.size(); i++) {
			if (wordListOnly.get(i).getWord().toLowerCase().startsWith("a")) {
				wordListOnly.get(i).setMark("A");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("b")) {
				wordListOnly.get(i).setMark("B");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("c")) {
				wordListOnly.get(i).setMark("C");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("d")) {
				wordListOnly.get(i).setMark("D");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("e")) {
				wordListOnly.get(i).setMark("E");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("f")) {
				wordListOnly.get(i).setMark("F");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("g")) {
				wordListOnly.get(i).setMark("G");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("h")) {
				wordListOnly.get(i).setMark("H");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("i")) {
				wordListOnly.get(i).setMark("I");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("j")) {
				wordListOnly.get(i).setMark("J");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("k")) {
				wordListOnly.get(i).setMark("K");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("l")) {
				wordListOnly.get(i).setMark("L");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("m")) {
				wordListOnly.get(i).setMark("M");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("n")) {
				wordListOnly.get(i).setMark("N");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("o")) {
				wordListOnly.get(i).setMark("O");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("p")) {
				wordListOnly.get(i).setMark("P");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("q")) {
				wordListOnly.get(i).setMark("Q");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("r")) {
				wordListOnly.get(i).setMark("R");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("s")) {
				wordListOnly.get(i).setMark("S");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("t")) {
				wordListOnly.get(i).setMark("T");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("u")) {
				wordListOnly.get(i).setMark("U");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("v")) {
				wordListOnly.get(i).setMark("V");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("w")) {
				wordListOnly.get(i).setMark("W");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("x")) {
				wordListOnly.get(i).setMark("X");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("y")) {
				wordListOnly.get(i).setMark("Y");
			} else if (wordListOnly.get(i).getWord().toLowerCase().startsWith("z")) {
				wordListOnly.get(i).setMark("Z");
			} else {
				wordListOnly.get(i).setMark("#");
			}
		}
	}

	/**
	 * Replaces the list with the time-ordered one from the database. No section marks are set in
	 * this order.
	 */
	public void ArrayListByTime() {
		wordListOnly.clear();
		wordListOnly = DBManage.getInstance(context).getListByDate();
	}

	/**
	 * `requestCode` and `resultCode` are not checked. A sync starts only when the returned intent
	 * carries sysflag "sys", as set when the login screen is opened from the sync control.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((data == null) || (!data.getStringExtra("sysflag").equals("sys"))) {
		} else {
			syswords();
		}
		Log.e("zwz","forsult");
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("chenjg","word on Configuration change");
	}

	/**
	 * Orders words newest first by `getTime`. When either side is null, the pair compares as
	 * equal.
	 */
	public class SortNewwordData implements Comparator<NewwordBean> {
		public int compare(NewwordBean o1, NewwordBean o2) {
			return sortUp(o1, o2);
		}

		private int sortUp(NewwordBean o1, NewwordBean o2) {
			int i = 0;
			if (o1 == null || o2 == null) {
				i = 0;
			} else if (o1.getTime() > o2.getTime()) {
				i = -1;
			} else if (o1.getTime() < o2.getTime()) {
				i = 1;
			} else {
				i = 0;
			}
			return i;
		}
	}

	/**
	 * Orders words case-insensitively by their uppercased text, and words with equal text newest
	 * first. When either side is null, the pair compares as equal.
	 */
	public class SortNewwordWord implements Comparator<NewwordBean> {
		public int compare(NewwordBean o1, NewwordBean o2) {
			return sortUp(o1, o2);
		}

		private int sortUp(NewwordBean o1, NewwordBean o2) {
			int i = 0;
			if (o1 == null || o2 == null) {
				i = 0;
			} else {
				String strU1 = "";
				strU1 = o1.getWord().toUpperCase();
				// A first character below 'A', such as a digit, space or punctuation, gets a "一"
				// prefix. That character's code point is above every ASCII character, so "3D"
				// compares as "一3D" and sorts after "ZOO".
				if (strU1.toCharArray()[0] < 'A') {
					strU1 = "一" + strU1;
				}
				String strU2 = "";
				strU2 = o2.getWord().toUpperCase();
				if (strU2.toCharArray()[0] < 'A') {
					strU2 = "一" + strU2;
				}
				// `String.compareTo` compares by UTF-16 code units, so letters outside ASCII sort
				// after 'Z' even without the prefix.
				if (strU1.compareTo(strU2) > 0) {
					i = 1;
				} else if (strU1.compareTo(strU2) < 0) {
					i = -1;
				} else if (o1.getTime() > o2.getTime()) {
					i = -1;
				} else if (o1.getTime() < o2.getTime()) {
					i = 1;
				} else {
					i = 0;
				}
			}
			return i;
		}
	}
}
