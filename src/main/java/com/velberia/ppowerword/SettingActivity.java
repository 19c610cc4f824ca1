/*
 * A settings page shown inside Main's content container. Each checkbox loads a stored integer flag
 * into its checked state and writes 1 or 0 back through Utils when tapped. The buttons clear
 * cached data, open the store listing, open feedback, toggle the host's menu, or log out. The host
 * must be Main, because onLoad casts getActivity() to it.
 */
package com.velberia.ppowerword;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velberia.file.SDFile;
import com.velberia.interfaces.ICallBacks;
import com.velberia.util.NetCatch;
import com.velberia.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends Fragment {
	private Button btnExit;
	LinearLayout mRelativeBack;
	Button mSettingBackBtn;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and returned again, but onLoad still runs on every call, so
		// listeners are rebound and checkbox states reloaded each time.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_setting, container, false);
		}
		onLoad();
		return view;
	}

	private void onLoad() {
		CheckBox cb = (CheckBox) view.findViewById(R.id.auto_net);
		cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The click listener runs after the checkbox has toggled, so isChecked already
				// gives the new state.
				if (cb.isChecked()) {
					Utils.saveInteger(getActivity().getApplicationContext(),
							"auto_net", 1);
				} else {
					Utils.saveInteger(getActivity().getApplicationContext(),
							"auto_net", 0);
				}
			}
		});
		// The default of 1 means auto_net starts checked when nothing is stored; auto_history and
		// auto_enter default to 0, so they start unchecked.
		if (Utils.getInteger(getActivity().getApplicationContext(),
				"auto_net", 1) == 1) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		
		CheckBox autoaddhistory = (CheckBox) view.findViewById(R.id.auto_add_history);
		autoaddhistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (autoaddhistory.isChecked()) {
					Utils.saveInteger(getActivity().getApplicationContext(),
							"auto_history", 1);
				} else {
					Utils.saveInteger(getActivity().getApplicationContext(),
							"auto_history", 0);
				}
			}
		});
		if (Utils.getInteger(getActivity().getApplicationContext(),
				"auto_history", 0) == 1) {
			autoaddhistory.setChecked(true);
		} else {
			autoaddhistory.setChecked(false);
		}
		CheckBox autoEnter = (CheckBox) view.findViewById(R.id.auto_enter_wordresult);
		autoEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (autoEnter.isChecked()) {
					Utils.saveInteger(getActivity().getApplicationContext(),
							"auto_enter", 1);
				} else {
					Utils.saveInteger(getActivity().getApplicationContext(),
							"auto_enter", 0);
				}
			}
		});
		if (Utils.getInteger(getActivity().getApplicationContext(),
				"auto_enter", 0) == 1) {
			autoEnter.setChecked(true);
		} else {
			autoEnter.setChecked(false);
		}
		Button clear = (Button) view.findViewById(R.id.clear_cache);
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clears the network cache and then deletes the two stored data files "1StoreData"
				// and "2StoreData".
				NetCatch.clearCache(getActivity().getBaseContext());
				String FileName = "1StoreData";
				SDFile.DeleteRAMFile(getActivity(), FileName);
				FileName = "2StoreData";
				SDFile.DeleteRAMFile(getActivity(), FileName);
				Toast.makeText(getActivity(),
						R.string.clear_cache_success, Toast.LENGTH_LONG)
				.show();
			}
		});
		Button guli = (Button) view.findViewById(R.id.guli);
		guli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// If nothing handles the market: URI, startActivity throws
					// ActivityNotFoundException, which the catch below absorbs, so pingfen_count
					// is only increased after a successful launch.
					Uri uri = Uri.parse("market://details?id="
							+ getActivity().getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW,
							uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.down_in, R.anim.down_null);
					Utils.addInteger(getActivity().getApplicationContext(),
							"pingfen_count", 1);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Button about = (Button) view.findViewById(R.id.about);
		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		Button btnfeedback = (Button) view.findViewById(R.id.setting_feedback);
		btnfeedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity().getApplicationContext(),
						V6UMengFeedback.class);
				startActivity(i);
				MobclickAgent.onEvent(getActivity().getApplicationContext(),
						"Feedback");
			}
		});
		mSettingBackBtn = (Button) view.findViewById(R.id.btn_back);
		mSettingBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ICallBacks)(getActivity())).onMenuButtonClicked();
            }
        });
		Main main = (Main)getActivity();
		// In landscape the menu is always visible, so the slide icon is dropped and left padding
		// used instead; portrait shows the icon with no padding.
		if (main.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			mSettingBackBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			mSettingBackBtn.setPadding(getResources().getDimensionPixelSize(R.dimen.title_noleft_padding), 0, 0, 0);
		} else {
		    mSettingBackBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.index_slide_blue), null, null, null);
		    mSettingBackBtn.setPadding(0, 0, 0, 0);
		}
		btnExit = (Button) view.findViewById(R.id.exitdenglu);
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logging out removes the five stored account keys, asks the host to refresh the
				// menu's login display, and hides this button.
				Utils.removeString(getActivity(), "v6_name");
				Utils.removeString(getActivity(),
						"v6_psw");
				Utils.removeString(getActivity(),
						"email");
				Utils.removeString(getActivity(),
						"uid");
				Utils.removeString(getActivity(),
						"avatar");
				Toast.makeText(getActivity(),
						getString(R.string.login_out_success),
						Toast.LENGTH_SHORT).show();
				
				((ICallBacks) getActivity()).refreshLoginState();
				btnExit.setVisibility(View.GONE);
			}
		});
		final String name = Utils.getString(getActivity(),
				"v6_name", "");
		// The logout button shows only while a user name is stored.
		if (TextUtils.isEmpty(name)) {
			btnExit.setVisibility(View.GONE);
		} else {
			btnExit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the check from onLoad, so returning to this page after logging in elsewhere
		// updates the button.
		final String name = Utils.getString(getActivity(),
				"v6_name", "");
		if (TextUtils.isEmpty(name)) {
			btnExit.setVisibility(View.GONE);
		} else {
			btnExit.setVisibility(View.VISIBLE);
		}
	}
}
