/*
 * Keeps the dictionary list and its groups, fills them from a locally stored list file parsed by
 * KMyGroupParser, and registers each listed dictionary with the search engine or the app's voice
 * engine. Init must come first; UpdateList may then start a background download that replaces the
 * same lists, saves the fetched data and notifies the handler. ItemList and ItemGroup are shared
 * between the caller and the download thread without locking.
 */
package com.velberia.file;

import android.content.Context;
import android.util.Log;

import com.velberia.Application.KApp;
import com.velberia.adapter.KDMAdapter;
import com.velberia.bean.DictBean;
import com.velberia.bean.DictGroupBean;
import com.velberia.interfaces.INotifyDataSetChanged;
import com.velberia.ppowerword.R;
import com.velberia.searchengine.KSearchEngine;
import com.velberia.util.Const;
import com.velberia.util.KCommand;
import com.velberia.util.AssetFiles;
import com.velberia.xml.KMyGroupParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

public class KDMManage extends DefaultHandler
{
	ArrayList<DictGroupBean> ItemGroup = new ArrayList<DictGroupBean>();
	private ArrayList<DictBean> ItemList = new ArrayList<DictBean>();
	private String buffer;
	private KDMAdapter m_KJGroupAdapter;
	private KMyGroupParser MyGroupParser = new KMyGroupParser();
	private Context m_context = null;
	/**
	 * Preferences key holding the day of month of the last saved download.
	 */
	private String ItemDay = "KDMItemDay";
	private String errorMsg = "";
	private ThreadDownLoad m_downThread = new ThreadDownLoad();
	private KSearchEngine _searchEngine;
	private String m_File;
	private INotifyDataSetChanged mHandler = null;

	public KDMManage(Context context)
	{
		m_context = context;
		m_File = m_context.getString(R.string.dictListFileName);
	}

	public KDMAdapter getAdapter()
	{
		return m_KJGroupAdapter;
	}

	public String GetBuffer()
	{
		return buffer;
	}

	public String GetLastError()
	{
		return errorMsg;
	}

	public ArrayList<DictBean> getItemList()
	{
		return ItemList;
	}

	/**
	 * Calls AssetFiles.ResourceAssetsFile for the list file, reads it, and only when data was read
	 * replaces both lists from one parse. Exceptions are printed and swallowed, so the previous
	 * ItemList is returned.
	 */
	public ArrayList<DictBean> ReadFile()
	{
		try
		{
			AssetFiles.ResourceAssetsFile(m_context, m_File);
			String Data = SDFile.ReadRAMFile(m_context, m_File);
			if (Data != null)
			{
				ItemList.clear();
				ItemGroup.clear();
				ItemList.addAll(MyGroupParser.parseStringByData(m_context, Data));
				ItemGroup.addAll(MyGroupParser.getItemGroup());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ItemList;
	}

	/**
	 * 项目更新通知
	 */
	public void notifyDataSetChanged()
	{
		if (m_KJGroupAdapter != null)
		{
			m_KJGroupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 添加词典项目到 搜索引擎里
	 */
	private void AddDicts(List<DictBean> list)
	{
		for (int i = 0; i < list.size(); i++)
		{
			DictBean temp = list.get(i);
			// Entries whose file name is null or resolves outside the dictionary directory are
			// skipped entirely.
			if (!isInDictDirectory(temp.getFileName()))
			{
				continue;
			}
			if (temp.getType() == DictBean.Type_TXT_Dic)
			{
				AddDict(temp);
			}
			else if (temp.getType() == DictBean.Type_free_Voice)
			{
				AddVoiceDict(temp);
			}
			// A separate if rather than part of the chain above; base dictionaries are added with
			// the extra true argument.
			if (temp.getType() == DictBean.Type_TXT_Base_Dic)
			{
				temp.setDictInfo(_searchEngine.AddZipDict(Const.DICT_DIRECTORY + temp.getFileName(), true));
			}
		}
	}

	/**
	 * Compares canonical paths so '..' segments and links are resolved, and requires the base plus
	 * a separator as prefix. For base /d/dict and name '../dict2/a.zip' the path /d/dict2/a.zip
	 * lacks '/d/dict/', giving false; null or IOException also give false.
	 */
	private static boolean isInDictDirectory(String fileName)
	{
		if (fileName == null)
		{
			return false;
		}
		try
		{
			String base = new File(Const.DICT_DIRECTORY).getCanonicalPath();
			String path = new File(Const.DICT_DIRECTORY + fileName).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * 给词典项目赋予词典数据
	 */
	private void AddDict(DictBean bean)
	{
		bean.setDictInfo(_searchEngine.AddZipDict(Const.DICT_DIRECTORY + bean.getFileName()));
	}

	private void AddVoiceDict(DictBean bean)
	{
		((KApp) m_context.getApplicationContext())._voiceEngine.AddVoiceDicFile(bean.getID(), Const.DICT_DIRECTORY
				+ bean.getFileName());
	}

	/**
	 * 初始化
	 */
	public ArrayList<DictGroupBean> Init(KSearchEngine _searchEngine)
	{
		// Must be set before any download, since AddDicts dereferences _searchEngine for text
		// dictionaries.
		this._searchEngine = _searchEngine;
		ItemList = ReadFile();
		AddDicts(ItemList);
		return ItemGroup;
	}

	/**
	 * Background list download; isThread, guarded by lock, allows one run at a time.
	 */
	class ThreadDownLoad implements Runnable
	{

		private boolean isThread;
		private int version = 0;
		private Object lock = new Object();
		private String url = Const.DICT_LIST_URL;

		public void Start()
		{
			synchronized (lock)
			{
				if (isThread)
				{
					return;
				}
				isThread = true;
			}
			// The stored list version, 1 when none was saved, goes into the query as xmlid.
			version = SaveData.readPreferencesInt(m_context, "DictVer", 1);
			String param = "?os=android&versionid=2&xmlid=" + version + "&vc=" + KCommand.GetVersionCode(m_context)
					+ "&imei=" + KCommand.GetIMEI(m_context) + "&uid=" + 0;
			url += param;
			Log.v("kdm", "url=" + url);
			Thread thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}

		@Override
		public void run()
		{
			if (KCommand.isNetConnectNoMsg(m_context))
			{
				try
				{
					List<DictBean> ItemBean = MyGroupParser.parseByUrl(m_context, url);
					// Lists are replaced only when the parse yields at least one entry, so an
					// empty or failed response keeps the current ones.
					if (ItemBean != null && ItemBean.size() > 0)
					{
						ItemList.clear();
						ItemList.addAll(ItemBean);
						AddDicts(ItemList);

						ItemGroup.clear();
						ItemGroup.addAll(MyGroupParser.getItemGroup());

						// 保存文件
						if (SDFile.WriteRAMFile(m_context, MyGroupParser.GetBuffer(), m_File, Context.MODE_PRIVATE))
						{
							// 记录更新日期和版本
							int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
							SaveData.writePreferencesInt(m_context, ItemDay, day);
							SaveData.writePreferencesInt(m_context, "DictVer", MyGroupParser.getVersion());
						}

						// The handler gets code 100 after the lists are replaced, whether or not
						// the file write succeeded.
						if (mHandler != null)
						{
							mHandler.NotifyDataSetChanged(100, null, 0, 0);
						}
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			synchronized (lock)
			{
				// Reached after caught exceptions too, so a later Start can launch a new download.
				isThread = false;
			}
		}
	}

	/**
	 * Fetches the list from the server once a day (the day of the last update is kept as ItemDay).
	 */
	public void UpdateList()
	{
		// The default 0 never matches a day of month, so the first call downloads. Only the day is
		// compared: an update on the 5th also suppresses the 5th of the next month.
		if (SaveData.readPreferencesInt(m_context, ItemDay, 0) != Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
		{
			m_downThread.Start();
		}
	}

	public void setHandler(INotifyDataSetChanged handler)
	{
		mHandler = handler;
	}
}
