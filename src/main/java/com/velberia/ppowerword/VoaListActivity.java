/*
 * Shows a paged list of VOA items fetched as JSON from a server and starts VoainfoActivity for a
 * tapped row. onCreate shows a loading dialog and starts the shared runnable on a worker thread.
 * The runnable builds a signed URL with getRequestUrl, parses the reply and posts back to the main
 * thread through mHandler to append beans to mArrayList and refresh the adapter. When the list
 * stops scrolling with the footer row as the last visible row, the same runnable starts again for
 * the next page. The loading flag, pagecount and count are read and written by both the main
 * thread and the worker thread.
 */
package com.velberia.ppowerword;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.velberia.adapter.VoalistAdapter;
import com.velberia.bean.VoalistItembean;
import com.velberia.comui.LoadingDialog;
import com.velberia.util.Const;
import com.velberia.util.MD5Calculator;
import com.velberia.util.Msg;
import com.velberia.util.Utils;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoaListActivity extends Activity implements Handler.Callback,
		AbsListView.OnScrollListener {

	private Handler mHandler;
	private Context mContext;
	private VoalistAdapter mVoalistAdapter;
	private Dialog progressDialog;
	private ListView Voalistview;
	private View footerView;
	/**
	 * pagesize is sent as size and added to count on every request; pagecount is the next page
	 * number to ask for and count the next offset.
	 */
	private int pagesize = 10;
	private int pagecount = 1;
	private int count = 0;
	/**
	 * Position of the last visible row, footer included; onScroll writes it and
	 * onScrollStateChanged compares it with the footer position.
	 */
	private int visibleLastIndex = 0;
	/** True while a page is loading; the first load starts in onCreate. */
	private boolean loading = true;
	/**
	 * Written on the worker thread and read by the runnable that thread posts to the main thread.
	 */
	private JSONArray mArray;
	/**
	 * Passed to the adapter in onCreate; rows are added only inside the runnable posted to
	 * mHandler, so every change happens on the main thread.
	 */
	private ArrayList<VoalistItembean> mArrayList = new ArrayList<VoalistItembean>();
	private String urllist = Const.baseUrl;
	private Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voa_list);
		findviews();
		setlistenr();
		mContext = this;
		// Created in onCreate on the main thread, so both posted runnables and messages run there;
		// messages reach handleMessage.
		mHandler = new Handler(this);
		mVoalistAdapter = new VoalistAdapter(mContext, mArrayList);
		Voalistview.setAdapter(mVoalistAdapter);
		// Shown before the first request and dismissed by the success post or by Msg.msgerror.
		progressDialog = LoadingDialog.createLoadingDialog(VoaListActivity.this,
				this.getString(R.string.bl_wait));
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
		// The first page load; loading is already true, so scrolling cannot start a second load
		// before this one ends.
		new Thread(runnable).start();
		btn_back = (Button) this.findViewById(R.id.voalist_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

	}
	/**
	 * Tapped rows open VoainfoActivity with the matching bean. Positions line up with mArrayList
	 * because the footer is the only extra row, comes after the data and is not selectable.
	 */
	private void setlistenr(){
		Voalistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(VoaListActivity.this,VoainfoActivity.class);
				i.putExtra("bean", mArrayList.get(position));
				startActivity(i);
			}
		});
	}

	@Override
	public void onBackPressed() {
		progressDialog.dismiss();
		finish();
		super.onBackPressed();
	}

	private void findviews() {
		Voalistview = (ListView) findViewById(R.id.voa_listview);
		footerView = getLayoutInflater().inflate(R.layout.info_list_footer,
				null);
		// The footer is added before setAdapter runs in onCreate, and isSelectable false keeps
		// taps on it from reaching onItemClick.
		Voalistview.addFooterView(footerView, null, false);
		// Hidden until the first page of rows arrives.
		footerView.setVisibility(View.GONE);
		Voalistview.setOnScrollListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Msg.msgok:
			footerView.setVisibility(View.VISIBLE);
			Voalistview.requestLayout();
			mVoalistAdapter.notifyDataSetChanged();
			progressDialog.dismiss();
			break;
		case Msg.msgerror:
			// Clearing loading lets a later scroll to the footer try the request again.
			loading = false;
			progressDialog.dismiss();
			footerView.setVisibility(View.GONE);
			Toast.makeText(mContext,
					getString(R.string.msg_not_network_please_check_network),
					Toast.LENGTH_SHORT).show();
			break;
		}

		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// A new client is built for each load and shut down once that load ends.
			HttpClient httpClient = new DefaultHttpClient();
			// Connect and read timeouts are each 10000 ms (10 s). A slower server takes the
			// failure path and sends Msg.msgerror.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 10000);
			HttpGet httpGet = new HttpGet(getRequestUrl());
			try {
				HttpResponse getResponse = httpClient.execute(httpGet);
				String retSrc = EntityUtils.toString(getResponse.getEntity());
				JSONObject jb = new JSONObject(retSrc);
				// Only a status of "1" is treated as success; any other value sends Msg.msgerror.
				if (jb.getString("status").equals("1")) {
					JSONObject jbm = jb.getJSONObject("message");
					mArray = jbm.getJSONArray("data");
					// Beans are built and added on the main thread so the adapter's list changes
					// in the same thread that draws the ListView.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							try {
								for (int i = 0; i < mArray.length(); i++) {
									VoalistItembean bb = new VoalistItembean();
									JSONObject jo = mArray.getJSONObject(i);
									bb.setId(jo.getString("id"));
									bb.setContent(jo.getString("content"));
									bb.setTitle(jo.getString("cntitle"));
									bb.setMp3url(jo.getString("mp3"));
									bb.setLrcurl(jo.getString("lrcurl"));
									// One bean per array element; a JSONException stops at that
									// element and keeps the beans already added.
									mArrayList.add(bb);

								}
							} catch (JSONException e) {
								mHandler.sendEmptyMessage(Msg.msgerror);
								e.printStackTrace();
							}
							
							// This runs even after a parse error, so the rows already added are
							// still shown.
							footerView.setVisibility(View.VISIBLE);
							Voalistview.requestLayout();
							mVoalistAdapter.notifyDataSetChanged();
							progressDialog.dismiss();
							// loading is cleared last, so the next scroll to the footer can
							// request the following page.
							loading = false;

						}
					});

				} else {
					mHandler.sendEmptyMessage(Msg.msgerror);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The page was not loaded: the next load asks for it again.
				pagecount -= 1;
				count -= pagesize;
				mHandler.sendEmptyMessage(Msg.msgerror);
			}
			// Runs after either the success branch or the catch branch.
			httpClient.getConnectionManager().shutdown();
		}
	};

	/**
	 * Builds the list query from fixed parameters, a Unix timestamp in seconds, a sign and the
	 * paging values. The sign is characters 5 to 20 (16 characters) of calculateMD5 over a fixed
	 * prefix joined to that timestamp, so the sign and timestamp must stay in step.
	 */
	private String getRequestUrl() {
		String url = urllist;
		url += "?";
		url += "client=2";
		url += "&type=1";
		url += "&c=voa";
		url += "&m=getlist";
		// Integer division by 1000 drops the milliseconds.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		url += "&timestamp=" + time;
		String sc = MD5Calculator
				.calculateMD5("YOUR_SIGN_SALT"
						+ time);
		url += "&sign=" + sc.substring(5, 21); //请勿随意改动
		url += "&size=" + pagesize;
		url += "&page=" + pagecount;
		// Every call advances the page; a request that fails takes it back. With size 10, calls
		// send page=1,count=0 and then page=2,count=10.
		pagecount += 1;
		url += "&uid=" + Utils.getUID(this);
		url += "&uuid=" + Utils.getUUID();
		url += "&count=" + count;
		count += pagesize;
		url += "&field=2,3,9,11";
		
		return url;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With firstVisibleItem 3 and 8 visible rows, the last visible index is 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 10 rows loaded, the footer sits at index 10. A load starts only when the list is
		// idle, that index is the last one visible and no other load is running.
		int itemsLastIndex = mVoalistAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex && !loading) {
			// 滚动到底部时加载下一页
			loading = true;
			new Thread(runnable).start();
		}

	}
}
