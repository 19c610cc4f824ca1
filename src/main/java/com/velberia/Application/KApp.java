/*
 * Sets up and hands out process-wide dictionary lookup. onCreate stores the application context
 * used by the static accessors, creates the Dao, starts Init on a separate thread, sizes the
 * shared thread pool to 10 and configures the image loader. Init and ResInit each build a
 * KVoiceEngine and a KSearchEngine loaded with the "ce/" and "ec/" asset dictionaries, then ask
 * KDMManage for the dictionary group list. The group list, search engine and manager are shared
 * fields. Accessors that find the list empty call ResInit on the caller's thread, which may run
 * while the background Init is still filling them.
 */
package com.velberia.Application;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.velberia.bean.DictGroupBean;
import com.velberia.file.KDMManage;
import com.velberia.imageloader.CacheConfig;
import com.velberia.imageloader.ImageLoader;
import com.velberia.net.Dao;
import com.velberia.ppowerword.R;
import com.velberia.searchengine.DicInfo;
import com.velberia.searchengine.KSearchEngine;
import com.velberia.searchengine.delFileEvent;
import com.velberia.thread.ThreadPool;
import com.velberia.util.Const;
import com.velberia.voiceengine.KVoiceEngine;

import java.io.File;
import java.util.ArrayList;

public class KApp extends Application {
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String APP_KEY = "YOUR_APP_KEY";


	private ArrayList<DictGroupBean> mDictGroupList;
	private KDMManage m_KDManage = null;

	/**
	 * Set in onCreate; getDao, getAppContext, isFreeVersion and getVersion all read it, so they
	 * depend on onCreate having run first.
	 */
	private static Context sContext;

	public KSearchEngine _searchEngine;
	public KVoiceEngine  _voiceEngine;

	private static Dao dao;

	KeyguardManager mKeyguardManager = null;
	KeyguardManager.KeyguardLock mKeyguardLock = null;

	public void Init(){
		Log.v("KApp", "initSearchEngine:start");
		initSearchEngine();

		m_KDManage = new KDMManage(sContext);
		// KDMManage.Init receives the freshly built search engine and returns the groups; group 0
		// is the one that the refresh, count and clear methods work on.
		mDictGroupList = m_KDManage.Init(_searchEngine);

		Log.v("KApp", "initSearchEngine:end");
	}

	public void ResInit() {
		Log.v("KApp", "ResInit:start");

		_voiceEngine = new KVoiceEngine();

		_searchEngine =new KSearchEngine(sContext);
		_searchEngine.AddAssetsDict("ce/");
		_searchEngine.AddAssetsDict("ec/");

		m_KDManage = new KDMManage(sContext);
		
		mDictGroupList = m_KDManage.Init(_searchEngine);

		// ResInit ends by re-initialising each dictionary in group 0 through RefreshDict.
		RefreshDict();

		Log.v("KApp", "ResInit:end");
	}

	
	public KSearchEngine initSearchEngine() {
		_voiceEngine = new KVoiceEngine();

		_searchEngine =new KSearchEngine(sContext);
		_searchEngine.AddAssetsDict("ce/");
		_searchEngine.AddAssetsDict("ec/");

		return _searchEngine;
	}

	public KDMManage getKDManage(){
		if( m_KDManage == null ){
			ResInit();
		}
		return m_KDManage;
	}

	public void RefreshDict(){
		Log.v("KApp", "RefreshDict start");

		// A missing or empty list triggers a full rebuild through ResInit instead of a refresh.
		if( mDictGroupList == null || mDictGroupList.size() == 0 ){
			ResInit();
		}else{
			DictGroupBean groupBean = mDictGroupList.get( 0 );
			if( groupBean != null ){
				for( int j = 0; j < groupBean.ItemSize(); j++ ){
					groupBean.get( j ).getDictInfo().Init();
				}
			}

			Log.v("KApp", "RefreshDict end");
		}
	}

	public int getDictEnableCount( ){

		if( mDictGroupList == null || mDictGroupList.size() == 0 ){
			ResInit();
		}

		DictGroupBean groupBean = mDictGroupList.get( 0 );
		if( groupBean != null ){
			int count = 0;
			for(int j = 0; j < groupBean.ItemSize(); j++ ){
				DicInfo temp = groupBean.get( j ).getDictInfo();

				// Counts only the items in group 0 whose DicInfo reports isInitEnable; other
				// groups are not counted.
				if( temp.isInitEnable() ){
					count++;
				}
			}
			return count;
		}
		return 0;
	}

	public ArrayList<DictGroupBean> getDictGroupList( ){
		if( mDictGroupList == null || mDictGroupList.size() == 0 ){
			ResInit();
		}

		return mDictGroupList;
	}

	public void PauseAllDict( ){

		Log.v("KApp", "PauseAllDict start");

		try {

			if(mDictGroupList != null){
				// Unlike refresh, count and clear, pausing walks every group; any exception stops
				// the loop and is only logged.
				for( int i = 0; i < mDictGroupList.size(); i++ ) {

					DictGroupBean groupBean = mDictGroupList.get( i );
					groupBean.PauseAllDict();

				}
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void ClearAllDict(){
		try {

			if( mDictGroupList != null && mDictGroupList.size() > 0 ){
				DictGroupBean groupBean = mDictGroupList.get( 0 );
				groupBean.ClearAllDict();
			}

			File dicDir = new File(Const.DICT_DIRECTORY);
			delFileEvent delEv = new delFileEvent(dicDir);
			// The dictionary directory is removed through delFileEvent after the in-memory group
			// is cleared, even when there were no groups.
			delEv.ok();
		
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onCreate() {
		super.onCreate();

		sContext = getApplicationContext();

		dao = new Dao(sContext);

		// Init runs off the main thread, so onCreate returns before the dictionaries are loaded.
		new Thread(){
			@Override
			public void run() {
				Init();
			};
		}.start();
		
		ThreadPool.initThreadPool(10);

		initImageLoader();
	}

	private void initImageLoader() {
		// The memory cache is capped at half the heap limit; for example, a 256 MB maximum heap
		// gives 128 MB.
		CacheConfig config = new CacheConfig()
		//加载完成之前显示的默认图片
		.setDefaultResId(R.drawable.item_bg)
		//内存缓存的大小
		.setMemoryCachelimit(Runtime.getRuntime().maxMemory()/2)
		//文件缓存到本地的路径
		.setFileCachePath(Const.LOGO_DIRECTORY);
		
		ImageLoader.init(getApplicationContext(), config);
	}

	public static Dao getDao() {
		if(null==dao){
			dao = new Dao(sContext);
		}
		return dao;
	}
	
    public static Context getAppContext() {
    	return sContext;
    }
    
	public static boolean isFreeVersion() {
		boolean rst = false;
		try {
			Context c = getAppContext();
			// Any package name containing "free" counts as the free build; an exception, such as
			// one from a null context, yields false.
			rst = c.getPackageName().contains("free");
		} catch (Exception e) {
		}
		return rst;
	}
	
	public static String getVersion() {
		Context c = getAppContext();
		String pn = c.getPackageName();
		try {
			PackageInfo pi = c.getPackageManager()
					.getPackageInfo(pn, 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
