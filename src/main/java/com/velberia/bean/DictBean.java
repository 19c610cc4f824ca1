/*
 * Represents one downloadable dictionary in a catalog. It holds metadata that is mostly filled
 * from strings, maps its URL to a final file and a ".tm" temp file in the dictionary directory,
 * and adds itself to or removes itself from the KSysEng download queue. getStatus combines the raw
 * downloader state with whether the file is on disk and how the versions compare, and getStrStatus
 * turns that result into display text. Download events arrive through NotifyDataSetChanged, which
 * saves a status code under "Status"+ID that setID reads back later. Every event is then forwarded
 * to the registered handler and to Res. setUrl must run before exists or DeleteDic, because mFile
 * is null until then.
 */
package com.velberia.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.velberia.file.SDFile;
import com.velberia.file.SaveData;
import com.velberia.interfaces.INotifyDataSetChanged;
import com.velberia.net.DownloadInfo;
import com.velberia.net.Downloader;
import com.velberia.ppowerword.R;
import com.velberia.searchengine.DicInfo;
import com.velberia.struct.KSysEng;
import com.velberia.util.Const;
import com.velberia.util.KCommand;
import com.velberia.util.Res;

import java.io.File;

public class DictBean extends Downloader implements CharSequence, INotifyDataSetChanged {
	
	private String FileName = "";
	
	private DicInfo mDictInfo;
	private INotifyDataSetChanged mHandler;

	private String Info = "";
	private int ID = 0;
	
	private String title = "";
	private String desc = "";
	private String pubDate = "";
	private String size = "";
	private String count = "";
	private int langFlag = 1;
	private int type = 1;


	private String trait;
	private boolean spread = false;
    /**
     * Type codes compared against type; getStatus only reports an update for Type_TXT_Dic, while
     * getStrStatus only shows update text for types other than Type_TXT_Dic.
     */
    public static final int Type_TXT_Dic = 1;
    public static final int Type_TXT_Base_Dic = 11;
    public static final int Type_free_Voice = 3;
	/**
	 * Together with flag, this holds the state for getCurrentLength, which alternates between
	 * recording a baseline and returning a delta.
	 */
	private int oldlenthg = 0;
	private boolean flag = false;
	private File mFile;
	
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getType() {
		return type;
	}

	private int DicLength;


	/**
	 * @return the dicLength
	 */
	public int getDicLength() {
		return DicLength;
	}

	/**
	 * @param dicLength the dicLength to set
	 */
	public void setDicLength(int dicLength) {
		DicLength = dicLength;
	}

	public boolean isSpread() {
		return spread;
	}

	public void setSpread(boolean spread) {
		this.spread = spread;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTrait() {
		return trait;
	}

	public void setTrait(String trait) {
		this.trait = trait;
	}
	
	/**
	 * Any unparsable or null input is caught and sets type to 0, so this never throws.
	 */
	public void setType(String type2) {
		try {
			this.type = Integer.valueOf(type2);
		} catch (Exception e) {
			e.printStackTrace();
			this.type = 0;
		}
	}
	
	public DicInfo getDictInfo() {
		return mDictInfo;
	}
	
	public void setDictInfo(DicInfo info) {
		mDictInfo = info;
	}
	
	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		Info = info;
	}

	public boolean exists() {
		// Throws NullPointerException if setUrl has not yet created mFile.
		return mFile.exists();
	}
	
	/**
	 * Derives FileName from the URL. The download is written to localPath+FileName+".tm", and
	 * mFile points to the same path without the suffix. For example, a file name of "a.dic" gives
	 * a temp file "a.dic.tm" and a final file "a.dic".
	 */
	public void setUrl(String url) {
		this.setUrlstr(url);
		FileName = SDFile.URL2FileName(url);
		setLocalfile( localPath + FileName + ".tm" );
		mFile = new File( localPath + FileName );
	}
	
	private String localPath;
	public String getFileName() {
		return FileName;
	}

	public DictBean(Context context) {
		this.context = context;
		 // setUrl builds both paths from this directory, so it must be set before setUrl is
		 // called.
		 localPath = Const.DICT_DIRECTORY;
	}

	public void setHandler(INotifyDataSetChanged handler)
	{
		mHandler = handler;
	}
	
	/**
	 * Returns 2 without changing anything if this bean is already queued. Otherwise it sets state
	 * 32, which getStrStatus shows as "0%", then queues the bean and returns 1.
	 */
	public int Start() {
		if (!SDFile.checkSDCard()) {
		}
		if (this.getUrl() == null) {
		}
		if (!KCommand.isNetConnectNoMsg(context)) {
		}
		if ((type == Type_free_Voice)||(type == Type_TXT_Dic)||(type == Type_TXT_Base_Dic)) {
			if (this.type == 0) {
			}
		}
		
        Log.v("wmh", "Downloader:RUN start");

		if (!KSysEng.getInstance().IsDLEvent(this)) {
	    	this.setState(32);
			KSysEng.getInstance().addDLEvent(this);
		} else return 2;
	
		return 1;
	}
	
	/**
	 * Unlike Delete, this only changes the state and dequeues the bean; it does not call delete().
	 */
	public void Pause() {
		Log.v("wmh", title+"PauseDict start");
		this.setState(2);
		KSysEng.getInstance().DelDLEvent(this);
	}
	
	/**
	 * Removes both the temp file and the finished file, and disables init on the attached DicInfo,
	 * but does not remove the bean from the download queue.
	 */
	public void DeleteDic() {
		delete();		//删除下载的tmp文件
		if (mDictInfo != null) {
			mDictInfo.setInitEnable(false);
		}
		if( mFile.exists() ) {
			mFile.delete(); //删除下载的主文件
		}
	}
	
	/**
	 * Dequeues the bean and removes its temp file; any finished file in mFile is kept.
	 */
	public void Delete() {
		KSysEng.getInstance().DelDLEvent(this);
		delete();
	}

	public int getID() {
		return ID;
	}

	public void setID(String iD) {
		// Integer.valueOf throws on non-numeric IDs. The saved state is read from the same key
		// that NotifyDataSetChanged writes for type 4 events, and defaults to 1.
		ID = Integer.valueOf(iD);
		this.state = SaveData.readPreferencesInt(context, "Status"+getID(), 1);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
	
	public int getCompeletePercentage() {
		int result = 0;
		int state = getStatus();
		// Only an active download (30) reports progress; every other status, or missing
		// DownloadInfo, gives 0.
		if (state == 30) {
			DownloadInfo temp = getDownloadInfo();
			if (temp != null) {
				result = temp.getCompeletePercentage();
			}
		}
		return result;
	}
	
	public int getCurrentLength() {
		int result = 0;
		int state = getStatus();
		if (state == 30) {
			DownloadInfo temp = getDownloadInfo();
			if (temp == null) {
				return result;
			}
			// Calls alternate. The first call in state 30 stores getLengthTime and returns -500.
			// The next call returns the growth divided by 1000: a baseline of 4000 followed by a
			// reading of 9500 gives (9500-4000)/1000 = 5. Calling setFlag from outside changes
			// which branch runs next.
			if(!flag){
				oldlenthg = temp.getLengthTime();
				flag = true;
				result = -500;
			}else{
				result = (temp.getLengthTime() - oldlenthg)/1000;
				flag = false;
			}
			if (temp != null) {
				return result;
			}
		}
		return result;
	}
	
	public String getStrStatus() {
		String str = "";
		int status = getStatus();
		if (status == 1) {
			str = context.getResources().getString(R.string.D_INIT);
		} else if (status == 2) {
			str = context.getResources().getString(R.string.D_PAUSE);
		} else if (status == 112) {
			str = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
		} else if (status == 3) {
			// For types other than Type_TXT_Dic, a server verCode above the local DicInfo version
			// shows update text. Without a DicInfo, finish text is shown.
			if (type != Type_TXT_Dic) {
				if ((mDictInfo != null)&&(verCode > mDictInfo.getVerCode())) {
					str = context.getResources().getString(R.string.D_UPDATE);
				} else {
					str = context.getResources().getString(R.string.D_FINISH);
				}
			} else {
				str = context.getResources().getString(R.string.D_FINISH);
			}
		} else if (status == 119) {
			str = context.getResources().getString(R.string.ERROR__NOTNET);
		} else if (status == 4) {
			str = context.getResources().getString(R.string.D_UPDATE);
		} else if (status == 30) {
			DownloadInfo temp = getDownloadInfo();
			str = temp.getCompeletePercentage() + "%";
		} else if (status == 32) {
			str = "0%";
		} else if (status == 118) {
			str = context.getResources().getString(R.string.D_ERROR_CREATEFILE);
		} else if (status == 117) {
			str = context.getResources().getString(R.string.toast_msg_net_connect_fail);
		} else {
			str = context.getResources().getString(R.string.D_UNKNOWN);
		}
		return str;
	}
	
	public int getDicVerCode() {
		return mDictInfo != null ? mDictInfo.getVerCode() : 0;
	}
	
	/**
	 * States 3 and 1 are recomputed from disk; all other states pass through unchanged. If the
	 * file is absent the result is 1. If it exists and is Type_TXT_Dic with a newer server version
	 * the result is 4, otherwise 3. For example, verCode 5 against local 3 with the file present
	 * gives 4. With no DicInfo the local version is 0, so any positive verCode counts as newer.
	 */
	public int getStatus() {
		int stat = getState();
		if ((stat == 3)||(stat == 1)) {
			if (exists()) {
				if ((verCode > getDicVerCode())&&(type == Type_TXT_Dic)) {
					stat = 4;
				} else {
					stat = 3;
				}
			} else {
				stat = 1;
			}
		}
		return stat;
	}
	
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
	
	public int getLangFlag() {
		return langFlag;
	}

	public void setLangFlag(String langFlag) {
		this.langFlag = Integer.valueOf(langFlag);
	}
	
	public void setLangFlag(int Lang) {
		this.langFlag = Lang;
	}

	public String getVerName() {
		return verName;
	}

	public String getLocalVerName() {
		// Returns "V1.0" when there is no DicInfo, and also returns "V1.0" in place of a local
		// name of "v1.2.5".
		return mDictInfo != null ? (mDictInfo.getVerName().equals("v1.2.5") ? "V1.0" : mDictInfo.getVerName()) : "V1.0";
	}
	
	public void setVerName(String verName) {
		this.verName = verName;
	}

	public int getVerCode() {
		return verCode;
	}

	/**
	 * Unlike setType(String), this throws on non-numeric input.
	 */
	public void setVerCode(String verCode) {
		this.verCode = Integer.valueOf(verCode);
	}
	
	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	private String verName;
	private int verCode;
	private String logoName;
	private Drawable logoDrawable;
	
	public String getLogoName() {
		return logoName == null ? "" : logoName;
	}

	public Drawable getLogoDrawable() {
		return logoDrawable;
	}

	public void setLogoDrawable(Drawable logoDrawable) {
		this.logoDrawable = logoDrawable;
	}
	
	public void setLogoName(String logoName) {
		this.logoName = logoName;
	}

	public String toString() {
	    return title;
	}

	/**
	 * These three methods delegate to title, so the bean can be used wherever a CharSequence is
	 * expected and then reads as its title.
	 */
	@Override
	public char charAt(int index) {
		return title.charAt(index);
	}

	@Override
	public int length() {
		return title.length();
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return title.subSequence(start, end);
	}
	
	/**
	 * Only codes 111, 118 and 117 produce text. NotifyDataSetChanged calls this only for codes of
	 * 112 and above, so from there only 118 and 117 can fire.
	 */
	private void ErrorMsg(int type, Object obj, int arg1, int arg2) {
		String ErrorMsg = "";
		switch(type) {
		case 111:
			ErrorMsg = context.getString(R.string.toast_msg_file_size_fail);
			break;
		case 118:
			ErrorMsg = context.getString(R.string.toast_msg_create_file_fail);
			break;
		case 117:
			ErrorMsg = context.getString(R.string.toast_msg_net_connect_fail);
			break;
		}
		if (ErrorMsg.length() > 0) {
			makeText( context, ErrorMsg, Toast.LENGTH_SHORT);
		}
	}
	
	public void makeText( Context context, CharSequence text, int duration )
	{
		
	}
	
	@Override
	public void NotifyDataSetChanged(int type, Object obj, int arg1, int arg2) {
		if (type >= 112) {
			ErrorMsg(type, obj, arg1, arg2);
		} else if (type == 2) {
			this.makeText( context, context.getString(R.string.toast_msg_dic_download_success), Toast.LENGTH_SHORT );
			if (mDictInfo != null) {
				mDictInfo.Init();
				mDictInfo.getDicName();
			}
		} else if (type == 3) {
			this.makeText( context, context.getString(R.string.toast_msg_dic_download_fail), Toast.LENGTH_SHORT );
		} else if (type == 4) {
			// Collapses arg1 before saving it: values above 100 are stored as 1, values from 11 to
			// 100 as 2, and anything else as is. So 112 becomes 1, 32 becomes 2 and 3 stays 3,
			// which means a queued download reads back through setID as state 2.
			if (arg1 > 100) {
				 SaveData.writePreferencesInt(context, "Status"+getID(), 1);
			} else if (arg1 > 10) {
				SaveData.writePreferencesInt(context, "Status"+getID(), 2);
			} else {
				SaveData.writePreferencesInt(context, "Status"+getID(), arg1);
			}
			if(arg1 == 32){		//加入下载队列
				this.makeText( context, context.getString(R.string.toast_msg_add_download_queue ), Toast.LENGTH_SHORT );
			}
		} else if (type == 111) {
			this.makeText( context, context.getString(R.string.error_net_dic_file_size), Toast.LENGTH_SHORT );
		}
		
		// Every event type, including those already handled above, is passed on to the optional
		// handler and then to Res.
		if (mHandler != null) {
			mHandler.NotifyDataSetChanged( type, obj, arg1, arg2);
		}
		
		Res.getInstance().NotifyDataSetChanged( type, obj, arg1, arg2);
	}
}
