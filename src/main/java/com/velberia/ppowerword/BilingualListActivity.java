package com.velberia.ppowerword;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.velberia.adapter.BilingualAdapter;
import com.velberia.bean.BilinguallistBean;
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

/**
 * A fragment that loads the bilingual article list page by page and opens a tapped article in
 * BilingulinfoActivity.
 */
public class BilingualListActivity extends Fragment implements
	Handler.Callback, AbsListView.OnScrollListener {
    private int pagesize = 10;// 每页数据条数
    private int pagecount = 1;// 当前页码
    private int count = 0;
    private ListView Bilingyyalistview;
    private Button btn_back;
    private int visibleLastIndex = 0; //最后的可视项索引     
    private boolean isLoading = false; // a page is being fetched; set and cleared on the main thread
    private final String urllist = Const.baseUrl;
    
    private View footerView;
    
    private Dialog progressDialog;
	private Handler mHandler;
	private Context mContext;
	
	private ArrayList<BilinguallistBean> mArrayList = new ArrayList<BilinguallistBean>();
	BilingualAdapter mBilingualAdapter;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once, but onLoad runs on every call. The page counters are not
		// reset, so a repeat call requests the next page.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_bilingyal_list, container, false);
		} else if (view.getParent() != null) {
			// The kept view leaves the frame the fragment manager wrapped it in the last time.
			((ViewGroup) view.getParent()).removeView(view);
		}
		onLoad();
		return view;
	}
    
    private void onLoad() {
    	findviews();
    	setlistenr();
    	mContext = this.getActivity();
    	mHandler = new Handler(this);
    	mBilingualAdapter = new BilingualAdapter(mContext, mArrayList);
    	Bilingyyalistview.setAdapter(mBilingualAdapter);
    	progressDialog = LoadingDialog.createLoadingDialog(mContext,getString(R.string.bl_wait));
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
		isLoading = true;
		new Thread(runnable).start();				
	}
	
	private void setlistenr() {
		Bilingyyalistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Positions at or past the data size belong to the footer row, so taps on it are
				// ignored.
				if(position < mArrayList.size()){
					Intent intent  = new Intent(mContext, BilingulinfoActivity.class);
					intent.putExtra("bean", mArrayList.get(position));
					startActivity(intent);
				}
				
			}
		});
		Button btnBack = (Button) view.findViewById(R.id.common_tittle_bar_left_button);
		btnBack.setText(R.string.menu_item_read);
        btnBack.setOnClickListener(new android.view.View.OnClickListener() {
	
	          public void onClick(View v)
	          {
	        	  ((Main)BilingualListActivity.this.getActivity()).onMenuButtonClicked();
	          }
   
        	});
	}
	
	private void findviews() {
		Bilingyyalistview = (ListView) view.findViewById(R.id.voa_listview);
		// The view is kept when it is created again, and its footer with it.
		if (footerView == null) {
			footerView = getActivity().getLayoutInflater().inflate(R.layout.info_list_footer, null);
			Bilingyyalistview.addFooterView(footerView);
		}
		
		footerView.setVisibility(View.GONE);
		Bilingyyalistview.setOnScrollListener(this);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case Msg.msgok:
				footerView.setVisibility(View.VISIBLE);
				mBilingualAdapter.notifyDataSetChanged();
				progressDialog.dismiss();
				break;
			case Msg.msgerror:
				isLoading = false;
				progressDialog.dismiss();
				footerView.setVisibility(View.GONE);
				// A failed next page keeps the rows already shown.
				if (mArrayList.isEmpty()) {
					Bilingyyalistview.setVisibility(View.GONE);
					view.findViewById(R.id.tv_nonet).setVisibility(View.VISIBLE);
				}
				// The fragment may have left its activity while the request ran.
				Toast.makeText(mContext, mContext.getString(R.string.msg_not_network_please_check_network), Toast.LENGTH_SHORT).show();
				break;
		}
		return false;
	}
  
  /**
   * Each call also advances the paging state: pagecount goes up by 1 and count by pagesize. The
   * first call sends page=1&count=0 and the second page=2&count=10. The counters move before the
   * response is known; a failed fetch moves them back, so the same page is asked for again.
   */
  private String getRequestUrl(){
	  String url = urllist + "?";
	  url += "client=2";
	  url += "&type=1";
	  url += "&c=bilingual";
	  url += "&m=getlist";
	  String time =  String
			  .valueOf(System.currentTimeMillis() / 1000);
	  url += "&timestamp=" + time;
	  // The sign is 16 characters, indices 5 to 20, of the MD5 of the method's signing string
	  // followed by the same seconds timestamp sent as timestamp.
	  String sc = MD5Calculator
				.calculateMD5("bilingualgetlistYOUR_SIGN_SECRET"
						+ time);
	  url += "&sign=" + sc.substring(5, 21);
	  url += "&size=" + pagesize;
	  
	  url += "&page=" + pagecount;
	  url += "&uid=" + Utils.getUID(mContext);
	  url += "&uuid=" + Utils.getUUID();
	  pagecount++;
	  
	  url += "&count=" + count;
	  count += pagesize;
	  url += "&field=1,2,7";
	  return url;
  }
  
  /**
   * This runs on a worker thread, and all view changes are posted to mHandler on the main thread.
   * The first load and load-more use this same instance.
   */
  Runnable runnable = new Runnable() {

		@Override
		public void run() {
			HttpClient client = new DefaultHttpClient();
			try {

				// Connect and read each time out after 10 s. Any exception, including a timeout,
				// shows the no-network state.
				client.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				client.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 10000);
				HttpGet get = new HttpGet(getRequestUrl());

				HttpResponse response = client.execute(get);
				String retSrc = EntityUtils.toString(response.getEntity());
				JSONObject jb = new JSONObject(retSrc);			
				
				// Only a status string of "1" counts as success.
				if (jb.getString("status").equals("1")) {
					final JSONArray mArray = jb.getJSONObject("message").getJSONArray("data");
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							try {
								for(int i = 0; i < mArray.length();i++){
									BilinguallistBean  bb =  new BilinguallistBean();
									JSONObject jo = mArray.getJSONObject(i);
									bb.setId(jo.getString("id"));
									bb.setContent(jo.getString("content"));
									bb.setImgUrl(jo.getString("thumb"));
									bb.setTitle(jo.getString("title"));
									mArrayList.add(bb);
								}
							} catch (JSONException e) {
								// The failure message is queued and handled after this runnable
								// finishes. The failure view replaces the list shown below only
								// when no row was had; rows parsed before the error stay in mArrayList.
								mHandler.sendEmptyMessage(Msg.msgerror);
								e.printStackTrace();
							}
							footerView.setVisibility(View.VISIBLE);
							Bilingyyalistview.setVisibility(View.VISIBLE);
							view.findViewById(R.id.tv_nonet).setVisibility(View.GONE);
							mBilingualAdapter.notifyDataSetChanged();
							progressDialog.dismiss();
							isLoading = false;
						}
					});
				} else {
					pagecount--;
					count -= pagesize;
					mHandler.sendEmptyMessage(Msg.msgerror);
				}
			} catch (Exception e) {
				e.printStackTrace();
				pagecount--;
				count -= pagesize;
				mHandler.sendEmptyMessage(Msg.msgerror);
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This index counts the footer row, since the list view includes it.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;  
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
			int itemsLastIndex = mBilingualAdapter.getCount() - 1;//数据集最后一项的索引  
	        // The adapter count excludes the footer, so lastIndex is the footer position. More
	        // data loads only when scrolling stops with the footer as the last visible row.
	        int lastIndex = itemsLastIndex + 1;//加上底部的loadMoreView项  
	        // A page still loading is not asked for a second time.
	        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && !isLoading){  
	          //滚动到底部时加载下一页
	
	           Log.i("LOADMORE", "loading...");
	           isLoading = true;
	           new Thread(runnable).start(); 
        }  
	}

}
