/*
 * Left-hand menu with six fixed entries below a login header. The host activity must implement
 * ICallBacks; the current selection is read from it on start and each click is reported to it. A
 * non-empty stored email counts as logged in. In that state the header shows the nickname or email
 * and an avatar loaded on a background thread and delivered to handleMessage. Tapping the name
 * while logged in clears the stored account keys. Tapping while logged out opens Login for a
 * result, and its return refreshes the header.
 */
package com.velberia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.interfaces.ICallBacks;
import com.velberia.ppowerword.Login;
import com.velberia.ppowerword.R;
import com.velberia.util.BASE64;
import com.velberia.util.Const;
import com.velberia.util.Utils;

import java.io.File;

public class SlidingMenuFragment extends ListFragment implements Handler.Callback {

	static String TAG = "SlidingMenuFragment";
	private SampleAdapter adapter;
	private int mCurrentSelection = 0;
	private ICallBacks mCallbacks;
	private Context mContext;
	private TextView tvlogin;
	private ImageView ivLogin;
	private Bitmap userbitmap = null;
	private View view;
	private Handler mHandler;
	/**
	 * Matched in onActivityResult; any result code for this request refreshes the header.
	 */
	public static final int REQUEST_CODE_LOGIN = 10001;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement ICallBacks.
		mCallbacks = (ICallBacks) activity;
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.list, null);
		// Must run after view is assigned, since it looks up the header views inside it.
		initinfo();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new SampleAdapter(getActivity());
		if (mCallbacks != null) {
			// Starts the highlight on the host's current menu so the two agree.
			mCurrentSelection = mCallbacks.getSelectedMenuId();
		}
		// The order of these adds fixes positions 0 to 5, which are the ids passed to
		// onMenuItemSelected.
		adapter.add(new SampleItem(R.string.menu_item_main,
				R.drawable.menu_item_translate));
		adapter.add(new SampleItem(R.string.menu_item_read,
				R.drawable.menu_item_reading));
		adapter.add(new SampleItem(R.string.menu_item_wordbook,
				R.drawable.menu_item_newword));
		adapter.add(new SampleItem(R.string.menu_item_offline,
				R.drawable.menu_item_offline));
		adapter.add(new SampleItem(R.string.menu_item_favorite,
				R.drawable.menu_item_favorite));
		adapter.add(new SampleItem(R.string.menu_item_setting,
				R.drawable.menu_item_settings));
		setListAdapter(adapter);
	}

	public void initinfo() {
		ivLogin = (ImageView) view.findViewById(R.id.login_touxiang);
		tvlogin = (TextView) view.findViewById(R.id.tvlogin);
		// Messages sent from the avatar thread are delivered to handleMessage on the thread that
		// created this handler.
		mHandler = new Handler(this);
		initClickListenter();
		refreshLoginState();
	}

	public void refreshLoginState() {
		updateUserImg();
		updateUserName();
	}

	public void updateUserName() {
		if (view != null && tvlogin != null && ivLogin != null) {
			if (Utils.getString(mContext, "email", "").equals("")) {
				tvlogin.setText(mContext.getString(R.string.login));
				ivLogin.setClickable(true);
				tvlogin.setClickable(true);
			} else {
				// Name fallback: a nickname that is missing or only spaces, such as " ", trims to
				// length 0, so the email is shown instead.
				String name = Utils.getString(mContext, "nickname",
						mContext.getString(R.string.visitor));
				if (name == null || name.trim().length() == 0) {
					name = Utils.getString(mContext, "email",
							mContext.getString(R.string.visitor));
				}
				tvlogin.setText(name);
				ivLogin.setClickable(false);
				// The name stays tappable: a tap signs out.
				tvlogin.setClickable(true);
			}
		}
	}

	public void updateUserImg() {
		if (!Utils.getString(mContext, "email", "").equals("")) {
			new Thread() {
				public void run() {
					String urlhead = Utils
							.getString(mContext, "avatar",
									Const.DEFAULT_AVATAR_URL);
					String head[] = urlhead.split("/");

					// The avatar cache file is named after the decoded stored v6_name; an existing
					// file is decoded locally, otherwise Utils.getUrlimg fetches it.
					String picName = BASE64
							.decryptBASE64(
									Utils.getString(mContext, "v6_name",
											"username"), mContext).trim();

					File f = new File(Const.LOGO_DIRECTORY + picName);
					if (f.exists()) {
						userbitmap = BitmapFactory
								.decodeFile(Const.LOGO_DIRECTORY + picName);
					} else {
						userbitmap = Utils.getUrlimg(urlhead, picName,
								Const.LOGO_DIRECTORY);
					}
					// userbitmap is written on this thread and read in handleMessage after message
					// 0 arrives.
					if (mHandler != null) {
						mHandler.sendEmptyMessage(0);
					}
				}
			}.start();
		} else {
			// Logged out: the default avatar is shown without starting a thread.
			ivLogin.setImageResource(R.drawable.morentouxiang);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			assert userbitmap != null;
			// Either decoding or fetching may produce null, so the round avatar is set only when a
			// bitmap exists.
			if (userbitmap != null && ivLogin != null) {
				ivLogin.setImageBitmap(Utils.toRoundBitmap(userbitmap));
			}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	public void initClickListenter() {

		ivLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getString(mContext, "email", "").equals("")) {
					startLogin();
				}
			}
		});

		tvlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getString(mContext, "email", "").equals("")) {
					startLogin();
				} else {
					// Signing out removes five stored keys and resets the header by hand instead
					// of calling refreshLoginState.
					Utils.removeString(mContext, "v6_name");
					Utils.removeString(mContext, "v6_psw");
					Utils.removeString(mContext, "email");
					Utils.removeString(mContext, "uid");
					Utils.removeString(mContext, "avatar");
					Toast.makeText(mContext,
							getString(R.string.login_out_success),
							Toast.LENGTH_SHORT).show();
					tvlogin.setText(mContext.getString(R.string.login));
					ivLogin.setImageResource(R.drawable.morentouxiang);
					ivLogin.setClickable(true);
				}
			}
		});

	}

	private void startLogin() {
		Intent intent = new Intent(mContext, Login.class);
		// Fragment.startActivityForResult sends the result back to this fragment's
		// onActivityResult.
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			refreshLoginState();
			break;
		default:
			break;
		}
	}

	/***
	 * Update selection of left menu.
	 * 
	 * @param position
	 */
	public void setSelectedMenuItem(int position) {
		mCurrentSelection = position;
		if (adapter != null) {
			// Invalidating makes the list call getView again, which moves the highlight to the new
			// position.
			adapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		setSelectedMenuItem(position);
		// assert only checks when assertions are enabled; the if below still guards a null
		// callback.
		assert mCallbacks != null;
		if (mCallbacks != null) {
			mCallbacks.onMenuItemSelected(position);
		}
	}

	/**
	 * The label is resolved from mContext at construction, so items can only be built after
	 * onAttach.
	 */
	private class SampleItem {
		public String tag;
		public int iconRes;

		public SampleItem(int resId, int iconRes) {
			tag = mContext.getResources().getString(resId);
			this.iconRes = iconRes;
		}
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.row, null);
			}
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconRes);
			TextView title = (TextView) convertView
					.findViewById(R.id.row_title);
			title.setText(getItem(position).tag);

			// Both branches set a background because a recycled row may still carry the previous
			// highlight.
			if (position == mCurrentSelection) {
				convertView
						.setBackgroundResource(R.drawable.list_item_bg_pressed);
			} else {
				convertView
						.setBackgroundResource(R.drawable.list_item_bg_normal);
			}

			return convertView;
		}
	}

}
