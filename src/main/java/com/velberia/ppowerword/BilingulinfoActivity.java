/*
 * Shows the full text of one bilingual article, passed in the intent extra "bean", by loading a
 * signed content URL into a WebView, and lets the user favorite, like or share it. Favorite and
 * like states live in the local database. Each click toggles the stored state, shows a toast and
 * calls setbuttonbg so the icons follow the database. Adding a like also sends a praise request to
 * the server on a background thread. A WebView load error replaces the content and the bottom bar
 * with a no-network message.
 */
package com.velberia.ppowerword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velberia.bean.BilinguallistBean;
import com.velberia.comui.KToast;
import com.velberia.sqlite.DBManage;
import com.velberia.util.Const;
import com.velberia.util.KCommand;
import com.velberia.util.MD5Calculator;
import com.velberia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class BilingulinfoActivity extends Activity {
    private Context context;
    private ImageButton btn_like;
    private ImageButton btn_fav;
    private ImageButton btn_share;
    private Button btn_back;
    private DBManage db;
    private WebView mWebView;
    private BilinguallistBean mBean;
    private String baseUrl = Const.baseUrl;
    private View mBlInfo;
    private View mBlWebView;
    private TextView mTvNoNet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blinfo);
		Intent intent = getIntent();
		this.context = this;
		// The database holds the favorite and like records that both buttons and setbuttonbg read
		// and write.
		db = DBManage.getInstance(this);
		mBean = (BilinguallistBean)intent.getSerializableExtra("bean");
		
		mWebView = (WebView) findViewById(R.id.infowebview);
		mWebView.setVisibility(View.VISIBLE);
		mTvNoNet = (TextView) findViewById(R.id.tv_nonet);
		mTvNoNet.setVisibility(View.GONE);
		mBlInfo = findViewById(R.id.bl_main_bottom);
		mBlInfo.setVisibility(View.VISIBLE);
		mBlWebView = findViewById(R.id.bl_web_view);
		mBlWebView.setVisibility(View.VISIBLE);
		
		btn_back = (Button) findViewById(R.id.blinfo_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_fav = (ImageButton) findViewById(R.id.btn_bl_fav);
		btn_fav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//文章收藏
				if (db.isMyBlFav(mBean)) {
					// Removing a favorite sends no analytics event; only the add branch does.
					db.deleteMyBlFav(mBean);
					KToast.show(context,getString(R.string.cancel_fav_success));
				} else {
					db.addBlFav(mBean);
					KToast.show(context,getString(R.string.add_fav_success));
					MobclickAgent.onEvent(getApplicationContext(), "NewsCollect");
				}
				setbuttonbg();
			
			}
		});
		btn_share = (ImageButton) findViewById(R.id.btn_bl_share);
		btn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The shared text is the article content from the bean, not the page shown in the
				// WebView.
				KCommand.SendShare(context, getString(R.string.bl_title), mBean.getContent(), null);
			
			}
		});
		//赞
		btn_like = (ImageButton) findViewById(R.id.btn_bl_like);
		btn_like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (db.isMyBlLike(mBean)) {
					db.deleteBllike(mBean);
					KToast.show(context,getString(R.string.zan_cancel_success));
				} else {
					db.addBllike(mBean);
					KToast.show(context,getString(R.string.zan_success));
					MobclickAgent.onEvent(getApplicationContext(), "NewsLike");
					// Only adding a like is reported to the server; removing one changes the local
					// database alone.
					myvoaLikeToweb();
				}
				setbuttonbg();
			}
		});
		setbuttonbg();
        
		mWebView.loadUrl(getRequestUrl());
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// All four content views are hidden so that only the no-network text remains on
				// screen.
				mWebView.setVisibility(View.GONE);
				mTvNoNet.setVisibility(View.VISIBLE);
				mBlInfo.setVisibility(View.GONE);
				mBlWebView.setVisibility(View.GONE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}
	
	/**
	 * The response is never read and a network failure is only logged, so the local like stands
	 * whatever the server replies.
	 */
	private void myvoaLikeToweb(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				 try {
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);   
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);     
					 String url = baseUrl + "?";
				        	url += "client=2";
					 		url += "&type=1";
					 		url += "&c=bilingual";
				        	// The same timestamp, in seconds, is sent in the URL and hashed into
				        	// the sign.
				        	String time =  String.valueOf(System.currentTimeMillis() / 1000);
					 	    url += "&timestamp=" + time;
					 	    String sc = MD5Calculator.calculateMD5("bilingualpraiseYOUR_SIGN_SECRET" + time);
					 		// sign is the 16 characters at indices 5 to 20 of the hash of a fixed
					 		// prefix followed by the timestamp.
					 		url += "&sign=" + sc.substring(5, 21);
					 		url += "&id=" + mBean.getId();
					 		url += "&uid=" + Utils.getUID(context);
					 		url += "&uuid=" + Utils.getUUID();
					 		url += "&m=praise";
					 		url += "&id=" + mBean.getId();
					 		HttpGet get = new HttpGet(url);
							client.execute(get);
							client.getConnectionManager().shutdown();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();		
	}
	
	/**
	 * Runs at start and after each toggle. Each icon shows its clicked drawable exactly when the
	 * database has the matching record for this article.
	 */
	private void setbuttonbg() {
		if (db.isMyBlFav(mBean)) {
			btn_fav.setImageResource(R.drawable.favorite_clicked);
		} else {
			btn_fav.setImageResource(R.drawable.favorite_click);

		}
		if (db.isMyBlLike(mBean)) {
			btn_like.setImageResource(R.drawable.like_clicked);
		} else {
			btn_like.setImageResource(R.drawable.like_click);

		}

	}
	/**
	 * Builds the getcontent URL with type=3. Like the praise request, it signs a fixed prefix plus
	 * the current time in seconds, so each call gets a fresh timestamp and sign.
	 */
	private String getRequestUrl(){
		String url = baseUrl + "?";
        	url += "client=2";
	 		url += "&type=3";
	 		url += "&c=bilingual";
	 		url += "&m=getcontent";
        	String time =  String.valueOf(System.currentTimeMillis() / 1000);
	 	    url += "&timestamp=" + time;
	 	    String sc = MD5Calculator.calculateMD5("bilingualgetcontentYOUR_SIGN_SECRET" + time);
	 		url += "&sign=" + sc.substring(5, 21);
	 		url += "&uid=" + Utils.getUID(this);
	 		url += "&uuid=" + Utils.getUUID();
	 		url += "&id=" + mBean.getId();

		return url;
	}
}
