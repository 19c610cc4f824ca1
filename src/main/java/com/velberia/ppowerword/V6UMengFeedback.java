/*
 * Shows the feedback conversation as a chat list, with a code-built developer greeting as the list
 * header. On create it loads the replies already stored in the FeedbackAgent's default
 * conversation and then syncs. Submitting text adds a user reply and syncs again. Sync results
 * come back through a single SyncListener, which appends to list and scrolls to the end. The
 * listener has to exist before initReply runs, because initReply syncs with it.
 */
package com.velberia.ppowerword;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.Application.KApp;
import com.velberia.adapter.FeedbackAdapter;
import com.velberia.bean.FeedbackBean;
import com.velberia.util.Utils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

public class V6UMengFeedback extends Activity {

	FeedbackAdapter adapter;
	ListView listView;
	EditText etContent;
	/**
	 * Backing data for the adapter; type 1 marks a developer reply and type 0 a user reply.
	 */
	ArrayList<FeedbackBean> list;
	Conversation conversation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v6umeng_feedback);
		
		Button btnBack = (Button)findViewById(R.id.sf_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before finishing so it does not stay up over the previous
				// screen.
				InputMethodManager imm = (InputMethodManager)V6UMengFeedback.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm!=null) {
					imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
				}
				V6UMengFeedback.this.finish();
			}
		});
		init();
	}
	
	private void init() {
		list = new ArrayList<FeedbackBean>();
		// The header row is styled in code: a 40dp icon at the bottom left, a bubble to its right
		// with 5dp side margins, and the date hidden.
		View view = LayoutInflater.from(this).inflate(R.layout.v6feedback_item_left, null);
		
		TextView tvContent = (TextView)view.findViewById(R.id.fbi_content);
		ImageView ivIcon = (ImageView)view.findViewById(R.id.fbi_touxiang);
		RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(
				Utils.dip2px(this, 40), Utils.dip2px(this, 40));
		RelativeLayout.LayoutParams lpContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		ivIcon.setImageResource(R.drawable.v6_dev);
		
		lpIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpContent.addRule(RelativeLayout.RIGHT_OF, R.id.fbi_touxiang);
		tvContent.setBackgroundResource(R.drawable.v6_left_kuang);
		
		view.findViewById(R.id.fbi_date).setVisibility(View.GONE);
		
		tvContent.setText(getString(R.string.index_feedback));
		lpIcon.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpContent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		lpContent.setMargins(Utils.dip2px(this, 5), 0, Utils.dip2px(this, 5), 0);
		tvContent.setPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 5), Utils.dip2px(this, 10), Utils.dip2px(this, 5));
		
		ivIcon.setLayoutParams(lpIcon);
		tvContent.setLayoutParams(lpContent);
		
		adapter = new FeedbackAdapter(this, list);
		listView = (ListView)findViewById(R.id.fb_list);
		// The header is added before setAdapter, which ListView requires on older Android
		// versions.
		listView.addHeaderView(view);
		listView.setAdapter(adapter);
		// Assigned before initReply because initReply syncs with this listener straight away.
		listener = new Conversation.SyncListener() {
			
			@Override
			public void onSendUserReply(List<Reply> arg0) {
				if(arg0!=null) {
					refreshList(arg0);
				}
			}
			
			@Override
			public void onReceiveDevReply(List<DevReply> arg0) {
				if(arg0!=null) {
					// Every element here is a DevReply, so each one becomes type 1.
					for(Reply e:arg0) {
						FeedbackBean bean = new FeedbackBean();
						if(e instanceof DevReply) {
							bean.setType(1);
						} else {
							bean.setType(0);
						}
						bean.setContent(e.getContent());
						bean.setDate(e.getDatetime().getTime());
						list.add(bean);
					}
					adapter.notifyDataSetChanged();
					// listView.getCount() includes the header, so this index is past the last row
					// and the list scrolls to the end.
					listView.setSelection(listView.getCount());
				}
			}
		};
		initReply();
		
		etContent = (EditText)findViewById(R.id.submit_content);
		Button btnSubmit = (Button)findViewById(R.id.submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String content = etContent.getText().toString().trim();
				// Sends only when the network is up and the trimmed text is non-empty; otherwise
				// nothing happens and the typed text stays.
				if(Utils.isNetConnect(getApplicationContext()) && content.length()!=0) {
					conversation.addUserReply(content);
					conversation.sync(listener);
					InputMethodManager imm = (InputMethodManager)V6UMengFeedback.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm!=null) {
						imm.hideSoftInputFromWindow(
							etContent.getWindowToken(), 0);
					}
					etContent.getText().clear();
					// Adds 1 to the stored "feedback_count" for each reply sent.
					Utils.addInteger(getApplicationContext(), "feedback_count", 1);
				}
			}
		});
	}
	
	private void initReply() {
		FeedbackAgent agent = new FeedbackAgent(this);
		
		conversation = agent.getDefaultConversation();
		// Stored replies are shown first, and then a sync fetches anything new through the
		// listener.
		refreshList(conversation.getReplyList());
		
		conversation.sync(listener);
	}
	
	Conversation.SyncListener listener;
	
	/**
	 * Appends to list rather than replacing it, so each call adds its replies after the ones
	 * already shown.
	 */
	private void refreshList(List<Reply> arg0) {
		if(arg0!=null) {
			for(Reply reply:arg0) {
				FeedbackBean bean = new FeedbackBean();
				if(reply instanceof DevReply) {
					bean.setType(1);
				} else {
					bean.setType(0);
				}
				bean.setContent(reply.getContent());
				bean.setDate(reply.getDatetime().getTime());
				list.add(bean);
			}
			adapter.notifyDataSetChanged();
			listView.setSelection(listView.getCount());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		RelativeLayout head = (RelativeLayout)findViewById(R.id.sa_head);
		KApp app = (KApp)getApplicationContext();
		RelativeLayout bottom = (RelativeLayout)findViewById(R.id.sa_bottom);
	}
	
}
