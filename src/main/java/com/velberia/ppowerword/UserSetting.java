/*
 * Shows the signed-in user's avatar and name with login and logout actions, above a pager of three
 * favourites tabs. onCreateView runs onLoad on every call. onLoad creates the main-thread Handler,
 * finds the widgets, builds the tabs, wires the clicks and then reads the stored login keys. Login
 * state lives only in the Utils key store ("email", "nickname", "avatar", "v6_name" and others),
 * and each click handler and ChangeUserName re-reads it. The avatar is loaded on a background
 * thread that writes userbitmap and then sends message 0. handleMessage applies that bitmap on the
 * main thread.
 */
package com.velberia.ppowerword;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.fragment.BiliFavFragment;
import com.velberia.fragment.DayFavFragment;
import com.velberia.fragment.SlidingMenuFragment;
import com.velberia.fragment.VOAFavFragment;
import com.velberia.util.BASE64;
import com.velberia.util.Const;
import com.velberia.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the login state and a three-tab favorites pager. It acts as its own Handler.Callback so the
 * avatar thread can hand its result to the main thread.
 */
public class UserSetting extends Fragment implements Handler.Callback {
	/**
	 * Inflated once and then reused, so later onCreateView calls return the same view while onLoad
	 * still runs again on it.
	 */
	private View view;

	private TabHost mTabHost;
	private TabsAdapter mTabsAdapter;
	private ViewPager mViewPager;
	private Context context;
	private Button btnExitdenglu;
	private ImageView ivLogin;
	private TextView tvlogin;
	/**
	 * Made in onLoad on the thread running onCreateView, with this fragment as the callback, so
	 * message 0 from the avatar thread is handled there.
	 */
	private Handler mHandler;
	/**
	 * Written by the avatar thread just before it sends message 0 and read in handleMessage; if
	 * decoding or download yields null, the avatar image is left unchanged.
	 */
	private Bitmap userbitmap = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.activity_usersetting, container,
					false);
		}
		onLoad();
		return view;
	}

	public void onLoad() {
		// Must be created before InitWidget, which uses it for the delayed adapter attach.
		mHandler = new Handler(this);
		context = getActivity();
		InitWidget();
		InitClickListenter();
		InitData();
	}

	public void InitWidget() {
		ivLogin = (ImageView) view.findViewById(R.id.login_touxiang);
		tvlogin = (TextView) view.findViewById(R.id.tvlogin);
		btnExitdenglu = (Button) view.findViewById(R.id.exitdenglu);

		mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		mTabHost.setup();

		mViewPager = (ViewPager) view.findViewById(R.id.pager);

		// The adapter survives view recreation; its constructor also registers itself as the
		// listener of the TabHost and the ViewPager.
		if (mTabsAdapter == null) {
			mTabsAdapter = new TabsAdapter(context, getFragmentManager(),
					mTabHost, mViewPager);
		}
		// The pager gets the adapter 100 ms later, and only if it has none yet, so repeated onLoad
		// runs don't reset it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mViewPager.getAdapter() == null) {
					mViewPager.setAdapter(mTabsAdapter);
				}
			}
		}, 100);

		// Tabs are added only while the adapter is empty, so rerunning onLoad adds no duplicates.
		// All three tabs share one args bundle with num 0, and their order fixes pager positions
		// 0, 1 and 2.
		if (mTabsAdapter.getCount() == 0) {
			TextView tvDay = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.tab_widget_user, null);
			tvDay.setText(getString(R.string.personal_daily_fav));
			tvDay.setGravity(Gravity.CENTER);
			TextView tvVoa = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.tab_widget_user, null);
			tvVoa.setText(getString(R.string.personal_bili_fav));
			tvVoa.setGravity(Gravity.CENTER);
			Bundle args = new Bundle();
			args.putInt("num", 0);
			mTabsAdapter.addTab(mTabHost.newTabSpec("image0").setIndicator(tvDay), DayFavFragment.class, args);
			mTabsAdapter.addTab(mTabHost.newTabSpec("image1").setIndicator(tvVoa), BiliFavFragment.class, args);
			TextView tvVoaFav = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.tab_widget_user, null);
			tvVoaFav.setText(getString(R.string.personal_voa_fav));
			tvVoaFav.setGravity(Gravity.CENTER);
			mTabsAdapter.addTab(mTabHost.newTabSpec("image2").setIndicator(tvVoaFav), VOAFavFragment.class, args);
		}
		// The cast requires the host activity to be Main.
		Button btnBack = (Button)view.findViewById(R.id.common_tittle_bar_left_button);
		btnBack.setText(R.string.menu_item_favorite);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Main)getActivity()).onMenuButtonClicked();
			}
		});
		
	}

	public void InitClickListenter() {
		ivLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty "email" means logged out, so this opens Login with REQUEST_CODE_LOGIN.
				// Otherwise it logs out by removing the five stored keys and resetting the label
				// and avatar.
				if (Utils.getString(context, "email", "").equals("")) {
					Intent intent = new Intent(getActivity(), Login.class);
					startActivityForResult(intent, SlidingMenuFragment.REQUEST_CODE_LOGIN);
				} else {
					Utils.removeString(context, "v6_name");
					Utils.removeString(context, "v6_psw");
					Utils.removeString(context, "email");
					Utils.removeString(context, "uid");
					Utils.removeString(context, "avatar");
					Toast.makeText(context, getString(R.string.login_out_success), Toast.LENGTH_SHORT).show();
					tvlogin.setText(getString(R.string.login));
					ivLogin.setImageResource(R.drawable.morentouxiang);
				}

			}

		});

		// Same logged-in check and actions as the avatar click above.
		tvlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.getString(context, "email", "").equals("")) {
					Intent intent = new Intent(getActivity(), Login.class);
					startActivityForResult(intent, SlidingMenuFragment.REQUEST_CODE_LOGIN);
				} else {
					Utils.removeString(context, "v6_name");
					Utils.removeString(context, "v6_psw");
					Utils.removeString(context, "email");
					Utils.removeString(context, "uid");
					Utils.removeString(context, "avatar");
					Toast.makeText(context, getString(R.string.login_out_success), Toast.LENGTH_SHORT).show();
					tvlogin.setText(getString(R.string.login));
					ivLogin.setImageResource(R.drawable.morentouxiang);
				}

			}

		});

		// Besides clearing the five keys, this also hides itself and makes the avatar and label
		// clickable again, matching ChangeUserName's logged-out state.
		btnExitdenglu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.removeString(context, "v6_name");
				Utils.removeString(context, "v6_psw");
				Utils.removeString(context, "email");
				Utils.removeString(context, "uid");
				Utils.removeString(context, "avatar");
				Toast.makeText(context, getString(R.string.login_out_success), Toast.LENGTH_SHORT).show();
				tvlogin.setText(getString(R.string.login));
				ivLogin.setImageResource(R.drawable.morentouxiang);
				btnExitdenglu.setVisibility(View.GONE);
				ivLogin.setClickable(true);
				tvlogin.setClickable(true);
			}
		});
	}

	/**
	 * setHeadImg only starts a thread, so the name is set before the avatar arrives.
	 */
	public void InitData() {
		 setHeadImg();
		 ChangeUserName();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The tab pages live in the activity's fragment manager (support-v4 r7 has no child
		// manager): they go with this page, so the next favourites page builds its own.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// getCount is 3 once InitWidget has added the tabs, so tags for positions 0 to 2 are built
		// in FragmentPagerAdapter's own naming scheme.
		for (int i = 0; i < mTabsAdapter.getCount(); i++) {
			Fragment f = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			if (f != null) ft.remove(f);
		}
		// Allows the removal even if the activity's state was already saved, instead of throwing.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is ignored: after a cancelled login "email" is still empty, so the label
		// resets and no avatar thread starts.
		switch (requestCode) {
		case SlidingMenuFragment.REQUEST_CODE_LOGIN:
			setHeadImg();
			ChangeUserName();
			break;

		default:
			break;
		}

	}

	// 设置头像
	private void setHeadImg() {
		// When logged out, no thread runs and the current avatar image stays.
		if (Utils.getString(context, "email", "").equals("")) {
		} else {
			new Thread() {
				public void run() {
					String urlhead = Utils.getString(context, "avatar", "http://avatars.example/images/noavatar_middle.gif");
					String[] imgs;
					imgs = urlhead.split("/");
					// The cache file name is the decoded "v6_name" value, trimmed, so each stored
					// user name maps to one file under LOGO_DIRECTORY.
					String picName = (BASE64.decryptBASE64(Utils.getString(context, "v6_name", "username"),context)).trim();
					File f = new File(Const.LOGO_DIRECTORY + picName);
					// A cached file is decoded directly; otherwise Utils.getUrlimg is called with
					// the URL, that same name and the directory.
					if (f.exists()) {
						userbitmap = BitmapFactory.decodeFile(Const.LOGO_DIRECTORY + picName);
					} else {
						userbitmap = Utils.getUrlimg(urlhead, picName,
								Const.LOGO_DIRECTORY);
					}
					// Sent even when userbitmap is null; handleMessage checks for that.
					mHandler.sendEmptyMessage(0);
				}
			}.start();
		}

	}

	public void ChangeUserName() {
		// Logged out shows the login label and hides logout. Logged in shows "nickname" (or the
		// visitor string) and disables both login targets.
		if (Utils.getString(context, "email", "").equals("")) {
			tvlogin.setText(getString(R.string.login));
			btnExitdenglu.setVisibility(View.GONE);
			ivLogin.setClickable(true);
			tvlogin.setClickable(true);
		} else {
			tvlogin.setText(Utils.getString(context, "nickname", getString(R.string.visitor)));
			btnExitdenglu.setVisibility(View.VISIBLE);
			ivLogin.setClickable(false);
			tvlogin.setClickable(false);
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The image is shown as a round bitmap made by Utils.toRoundBitmap.
			if (userbitmap != null)
				ivLogin.setImageBitmap(Utils.toRoundBitmap(userbitmap));
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	/**
	 * Keeps the TabHost and the ViewPager in step both ways: a tab change moves the pager and a
	 * page selection moves the tab. Each tab's content is a fragment built from its class and
	 * args.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter implements
			TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		/**
		 * Holds what getItem needs to build a tab's fragment: its class and its argument bundle.
		 */
		static final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;
			}
		}

		/**
		 * TabHost requires content for every tab, so each gets an empty View while the ViewPager
		 * shows the real pages.
		 */
		static class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				return new View(mContext);
			}
		}

		public TabsAdapter(Context activity, FragmentManager fragmentManager,
				TabHost tabHost, ViewPager pager) {
			super(fragmentManager);
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setOnPageChangeListener(this);
		}

		/**
		 * Adds the tab to both the list and the TabHost, then notifies the pager, so position i
		 * matches tab i.
		 */
		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			tabSpec.setContent(new DummyTabFactory(mContext));
			String tag = tabSpec.getTag();

			TabInfo info = new TabInfo(tag, clss, args);
			mTabs.add(info);
			mTabHost.addTab(tabSpec);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		/**
		 * Builds a new fragment by class name with its args; FragmentPagerAdapter calls this only
		 * when no fragment with that position's tag already exists.
		 */
		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			return Fragment.instantiate(mContext, info.clss.getName(), info.args);
		}

		/**
		 * Reporting every item as POSITION_NONE makes notifyDataSetChanged drop and re-create the
		 * pages currently in the pager.
		 */
		@Override
		public int getItemPosition(Object object) {
			return FragmentPagerAdapter.POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void onTabChanged(String tabId) {
			// When a swipe sets the tab, this fires too and sets the pager to the page it is
			// already on.
			int position = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Tab descendants are blocked from taking focus during the switch, and then the
			// previous focus setting is restored.
			TabWidget widget = mTabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

}
