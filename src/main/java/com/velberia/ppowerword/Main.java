/*
 * Main hosts one content page at a time in contentFragmentContainer, picked by a page id, plus a
 * menu that is a fixed fragment in landscape and a SlidingMenu built shortly after start in
 * portrait. mCurrentId records the page on screen; it is saved with the instance state so the same
 * page can be rebuilt after recreation. A menu choice flows through onMenuItemSelected,
 * createNewFragment and transferToNewFragment, and then a delayed SHOW_CONTENT message closes the
 * sliding menu. Back presses, login state changes and activity results are routed to the content
 * fragment or the menu fragment depending on the page and on the result and request codes.
 */
package com.velberia.ppowerword;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;

import com.velberia.fragment.SlidingMenuFragment;
import com.velberia.fragment.TranslateFragment;
import com.velberia.interfaces.ICallBacks;
import com.velberia.searchengine.WordLine;
import com.velberia.slidingmenu.SlidingMenu;
import com.velberia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class Main extends FragmentActivity implements ICallBacks, SlidingMenu.OnOpenedListener, SlidingMenu.OnClosedListener {
	static String TAG = "V7PAD_MainActivity";
	public static Handler handler = new Handler();
	
	/**
	 * Message codes for uiHandler: one builds the sliding menu, the other closes it to reveal the
	 * content.
	 */
	static final int CREATE_SLIDING_MENU = 0;
	static final int SHOW_CONTENT = 1;
	static final int CREATE_SLIDINGMENU_DELAY = 200;	// 200ms
	static final int SWITCH_FRAGMENT_DELAY = 100;		// 100ms
	private static final String CURRENT_SELECTED_MENUID = "selected_menuid";
	
	/**
	 * Page ids passed to onMenuItemSelected and mapped to fragment classes by createNewFragment;
	 * mCurrentId always holds one of them.
	 */
	static final int FRAGMENT_ID_INVALID = -1;				// 无效的
	static final int FRAGMENT_ID_TRANSLATE     = 0;			// 查词
	static final int FRAGMENT_ID_READING       = 1;			// 阅读
	static final int FRAGMENT_ID_PHRASEBOOK    = 2;			//收藏
	static final int FRAGMENT_ID_OFFLINE	   = 3;			// 离线			    
	static final int FRAGMENT_ID_FAVORITE      = 4;			// 生词本
	static final int FRAGMENT_ID_SETTING       = 5;			// 设置
	
	/**
	 * Stays -1 only until onCreate adds the first page; otherwise it is restored from the saved
	 * bundle.
	 */
	private volatile int mCurrentId = FRAGMENT_ID_INVALID;	// 当前fragment的id
	public List<Object> beanList = new ArrayList<Object>(0);
	private SlidingMenu menu = null;
	
	public static WordLine wordLine;
	
	/**
	 * Built during field initialisation on the main thread, so its delayed messages also run on
	 * the main thread, after the activity's views exist.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case CREATE_SLIDING_MENU:
				createSlidingMenu();
				break;
			case SHOW_CONTENT:
				showContent();
				break;
			}
		}
	};

	public String word;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "main activity onCreate.");
		this.setContentView(R.layout.main_activity_fragment_container);
		Intent intent = getIntent();
		// getStringExtra returns null when the launching intent carries no "word" extra, as
		// StartActivity's intent does not.
		word = intent.getStringExtra("word");
		// Restoring the id lets the matching page be rebuilt when the container comes back empty.
		if (savedInstanceState != null) {
			mCurrentId = savedInstanceState.getInt(CURRENT_SELECTED_MENUID, FRAGMENT_ID_INVALID);
		}
		Log.d(TAG, "onCreate mCurrentId:" + mCurrentId);

		FragmentManager fm = getSupportFragmentManager();
        Fragment contentFragment = fm.findFragmentById(R.id.contentFragmentContainer);
        // After recreation the FragmentManager restores its fragments itself, so a new page is
        // added only when the container is empty. On a cold start the id is -1, so
        // TranslateFragment is added and the id becomes 0; otherwise the restored id picks the
        // page.
        if (contentFragment == null) {
        	if (mCurrentId == FRAGMENT_ID_INVALID) {
        		contentFragment = new TranslateFragment();
        		fm.beginTransaction().add(R.id.contentFragmentContainer, contentFragment).commit();
        		mCurrentId = FRAGMENT_ID_TRANSLATE;
        	} else {
        		contentFragment = createNewFragment(mCurrentId);
        		fm.beginTransaction().add(R.id.contentFragmentContainer, contentFragment).commit();
        	}
        }
        // The landscape layout keeps the menu in its own container beside the content; portrait
        // builds the sliding menu 200 ms later through uiHandler instead.
        if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
        	Fragment menuFragment = fm.findFragmentById(R.id.slidemenuFragmentContainer);
            if (menuFragment == null) {
            	menuFragment = new SlidingMenuFragment();
        		 fm.beginTransaction().add(R.id.slidemenuFragmentContainer, menuFragment).commit();
            }
        } else {
    		uiHandler.sendEmptyMessageDelayed(CREATE_SLIDING_MENU, CREATE_SLIDINGMENU_DELAY);
        }
        Utils.setDefaultBook(this);
	}
	 /**
	  * Decides by pixel sizes alone: 1280x800 gives landscape, 800x1280 gives portrait, and a
	  * square screen counts as portrait.
	  */
	 public int getScreenOrientation() {
	        DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);

	        int orientation;
	        if((dm.widthPixels > dm.heightPixels)) {
	            orientation = Configuration.ORIENTATION_LANDSCAPE;
	        } else {
	            orientation = Configuration.ORIENTATION_PORTRAIT;
	        }
	        return orientation;
	    } 
	/**
	 * Runs only from the CREATE_SLIDING_MENU message, so menu is null throughout landscape and for
	 * the first 200 ms in portrait; every caller checks it for null.
	 */
	private void createSlidingMenu() {
		Log.d(TAG, "start create sliding menu.");
		menu = new SlidingMenu(this);
		menu.setOnClosedListener(this);		// 关闭菜单的监听
		menu.setOnOpenedListener(this);		// 打开菜单的监听
		
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);	// 阴影
		
		// 设置显示菜单后，内容区域的宽度
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, 1);

		menu.setMenu(R.layout.menu);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Drops a pending menu build so it cannot run after the activity is gone.
		uiHandler.removeMessages(CREATE_SLIDING_MENU);
		super.onDestroy();
	}
	
	/**
	 * Picking the page already on screen just closes the menu. Otherwise the page is replaced, the
	 * id updated, and the menu closed 100 ms later.
	 */
	@Override
	public void onMenuItemSelected(int id) {
		if (mCurrentId == id) {
			Log.d(TAG, "fragment not changed, return.");
			showContent();
			return;
		}
		Fragment newFragment = createNewFragment(id);
		transferToNewFragment(newFragment);
		mCurrentId = id;
		uiHandler.sendEmptyMessageDelayed(SHOW_CONTENT, SWITCH_FRAGMENT_DELAY);
	}
	
	private void showContent() {
		if (menu != null) {
			menu.showContent(true);
		}
	}
	
	/**
	 * Returns null for -1 and for any id outside 0 to 5.
	 */
	private Fragment createNewFragment(int fragmentId) {
		Fragment newFragment = null;
		switch(fragmentId) {
		case FRAGMENT_ID_INVALID:			// 无效的（第一次打开应用）
			break;
		case FRAGMENT_ID_TRANSLATE:     	// 查词
			newFragment = new TranslateFragment();
			break;
		case FRAGMENT_ID_READING:       	// 阅读
			newFragment = new BilingualListActivity();
			break;
		case FRAGMENT_ID_PHRASEBOOK:    	// 词汇本
			newFragment = new WordActivity();
			break;
		case FRAGMENT_ID_OFFLINE:	    	// 离线
			newFragment = new DictManagerPage();
			break;
		case FRAGMENT_ID_FAVORITE:      	// 生词本
			newFragment = new UserSetting();
			break;
		case FRAGMENT_ID_SETTING:       	// 设置
			newFragment = new SettingActivity();
			break;
		}
		return newFragment;
	}
	
	public boolean isInTranslatePage() {
		return mCurrentId == FRAGMENT_ID_TRANSLATE;
	}
	
	/**
	 * The cast throws ClassCastException when another page is showing, so call this only while
	 * isInTranslatePage is true.
	 */
	public void search(String text) {
		FragmentManager fm = getSupportFragmentManager();
		TranslateFragment translate = (TranslateFragment)fm.findFragmentById(R.id.contentFragmentContainer);
		translate.search(text);
	}
	
	@Override
	public void onMenuButtonClicked() {
		if (menu != null) {
			menu.toggle(true);		// 开关菜单
		}
	}

	/**
	 * Ends the whole process at once, without the usual lifecycle callbacks.
	 */
	@Override
	public void onQuitButtonClicked() {
		// 退出系统
		System.exit(0);
	}
	
	/**
	 * Order of checks: an open menu is closed first; on the translate page the fragment handles
	 * Back itself; any other page returns to the translate page.
	 */
	@Override
	public void onBackPressed() {
		Log.d(TAG, "back pressed.");
		if (menu != null && menu.isMenuShowing()) {
			menu.showContent(true);
			return;
		}
		if (isInTranslatePage()) {
			FragmentManager fm = getSupportFragmentManager();
			TranslateFragment translate = (TranslateFragment)fm.findFragmentById(R.id.contentFragmentContainer);
			translate.onBackPressed();
		} else {
			// back to translate page.
			onMenuItemSelected(FRAGMENT_ID_TRANSLATE);
			// Keeps the highlighted menu item in step with the page just shown.
			setSlidingMenuItemSelected(FRAGMENT_ID_TRANSLATE);		
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate to choose which page to rebuild.
		outState.putInt(CURRENT_SELECTED_MENUID, mCurrentId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void transferToNewFragment(Fragment newFragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment old = fm.findFragmentById(R.id.contentFragmentContainer);
		// The assert acts only when assertions are enabled; the null check lets the first add go
		// through when the container is empty.
		assert (old != null);
		if (old != null) {
			ft.remove(old);
		}
		ft.add(R.id.contentFragmentContainer, newFragment);
		ft.commit();
	}
	
	@Override
	public void onClosed() {
		Log.d(TAG, "menu is closed ...");
	}

	@Override
	public void onOpened() {
		Log.d(TAG, "menu is opened ...");
	}
	
	/**
	 * Does nothing when no menu fragment is found.
	 */
	private void setSlidingMenuItemSelected(int id) {
		SlidingMenuFragment menuFragment = getSlidingMenuFragment();
		if (menuFragment != null) {
			menuFragment.setSelectedMenuItem(id);
		}		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public int getSelectedMenuId() {
		return mCurrentId;
	}

	/**
	 * Searches the container that matches the current orientation: the fixed menu container in
	 * landscape, the sliding menu's fragment id in portrait.
	 */
	private SlidingMenuFragment getSlidingMenuFragment() {
		SlidingMenuFragment menuFragment = null;
        if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
        	menuFragment = (SlidingMenuFragment) getSupportFragmentManager().findFragmentById(R.id.slidemenuFragmentContainer);
        } else {
        	menuFragment = (SlidingMenuFragment) getSupportFragmentManager().findFragmentById(R.id.sliding_menu_fragment);
        }
        assert (menuFragment != null);
        return menuFragment;	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Logs only the low 16 bits of the request code.
		Log.d(TAG, "onActivityResult() ... requestCode:" + (requestCode & 0xFFFF) + ", resultCode:" + resultCode);
		// Result code 300 reloads the translate page's result list; the cast assumes that page is
		// showing.
		if(resultCode == 300)
		{
			FragmentManager fm = getSupportFragmentManager();
			TranslateFragment translatefragment = (TranslateFragment) fm.findFragmentById(R.id.contentFragmentContainer);
			if(translatefragment != null)
			{
				translatefragment.loadResult();
				translatefragment.mResultListAdapter.notifyDataSetChanged();
			}
		}
		
		// A login result for request 4001 makes the word page sync its words; the cast assumes
		// that page is showing.
		if(resultCode == Login.RESULT_LOGIN && requestCode == 4001)
		{
			FragmentManager fm = getSupportFragmentManager();
			WordActivity wordActivity = (WordActivity)fm.findFragmentById(R.id.contentFragmentContainer);
			if(wordActivity != null)
			{
				wordActivity.syswords();
			}
		}
		
		// Masked, so this matches REQUEST_CODE_LOGIN whether the menu fragment or the activity
		// started the request.
		if ((requestCode & 0xFFFF) == SlidingMenuFragment.REQUEST_CODE_LOGIN) {
			SlidingMenuFragment slidingMenuFragment = getSlidingMenuFragment();
			if (slidingMenuFragment != null) {
				slidingMenuFragment.onActivityResult((requestCode & 0xFFFF), resultCode, data);
			}
		}
		
		
	}

	@Override
	public void refreshLoginState() {
		// 通知slidingmenufragment中处理
        SlidingMenuFragment menuFragment = getSlidingMenuFragment();
        // Login state is shown by the menu fragment, so the refresh goes there.
        if (menuFragment != null) {
            menuFragment.refreshLoginState();
        }
	}
}
