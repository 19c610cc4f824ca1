/*
 * Shows one bilingual reading item from the hosting Main activity: its image, title and HTML
 * content. Tapping the card opens BilingulinfoActivity with that bean, and the More button
 * switches Main to its page 1. The inflated view is cached in a field and reused across
 * onCreateView calls.
 */
package com.velberia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.bean.BilinguallistBean;
import com.velberia.imageloader.ImageLoader;
import com.velberia.ppowerword.BilingulinfoActivity;
import com.velberia.ppowerword.Main;
import com.velberia.ppowerword.R;
import com.umeng.analytics.MobclickAgent;

public class BiliFragment extends Fragment {

	private TextView mBiliTitle, mBiliContent;
	private ImageView mBiliImage;
	private View v;
	private Main main;
	private String uri;
	Handler handler = new Handler();
	private ImageButton mDetailButton;
	private LinearLayout mBiliMain;
	private BilinguallistBean bilinguallistBean;

	static DayFragment newInstance(int num) {
		DayFragment f = new DayFragment();
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached view may still be attached to an earlier parent; that parent is cast to
		// FrameLayout and emptied so the view can be returned again.
		if (v != null && v.getParent() != null) {
			((FrameLayout) v.getParent()).removeAllViews();
		}
		if (v == null)
			v = LayoutInflater.from(getActivity()).inflate(R.layout.bili_fragment, null);

		mBiliImage = (ImageView) v.findViewById(R.id.if_image);
		mBiliTitle = (TextView) v.findViewById(R.id.biliTitle);
		mBiliContent = (TextView) v.findViewById(R.id.biliContent);

		mBiliMain = (LinearLayout) v.findViewById(R.id.bili_main_layout);

		main = (Main) getActivity();

		// Only when Main's beanList has entries; the item shown is the one at index 1.
		if (main.beanList.size() != 0) {
			bilinguallistBean = ((BilinguallistBean) main.beanList.get(1));
			updateUI();
		}

		mDetailButton = (ImageButton) v.findViewById(R.id.more);
		mDetailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "NewsMore");
				// The reading list is Main's page 1, a Fragment.
				main.onMenuItemSelected(1);
			}
		});

		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Needs bilinguallistBean set; wires the card tap to open the detail activity with the bean as
	 * the 'bean' extra and starts the image load.
	 */
	private void updateUI() {
		mBiliMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BilingulinfoActivity.class);
				intent.putExtra("bean", bilinguallistBean);
				MobclickAgent.onEvent(getActivity(), "NewsContent");
				startActivity(intent);
			}
		});

		uri = bilinguallistBean.getImgUrl();
		ImageLoader.display(uri, mBiliImage);

		// Title and HTML body are set in a posted task, run later on the thread whose looper the
		// field's Handler was bound to.
		handler.post(new Runnable() {

			@Override
			public void run() {
				mBiliTitle.setText(bilinguallistBean.getTitle());
				mBiliContent.setText(Html.fromHtml(bilinguallistBean.getContent()));
			}
		});

	}

}
