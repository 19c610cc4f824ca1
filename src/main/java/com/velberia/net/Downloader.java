package com.velberia.net;

import android.content.Context;

import com.velberia.interfaces.INotifyDataSetChanged;

import java.io.File;

/**
 * A file to fetch from a URL into a local file; KSysEng's queue runs the transfer and tells the
 * subclass of progress and the end through NotifyDataSetChanged. Every state change is told as
 * type 4 with the state in arg1.
 */
public abstract class Downloader implements INotifyDataSetChanged {

	protected Context context;
	protected int state = 1;
	private String urlstr;
	private String localfile;
	private DownloadInfo mInfo = new DownloadInfo();

	public void setUrlstr(String url) {
		urlstr = url;
	}

	public String getUrl() {
		return urlstr;
	}

	public void setLocalfile(String file) {
		localfile = file;
	}

	public String getLocalfile() {
		return localfile;
	}

	/** Deletes the partly downloaded file; the dictionary is back to not downloaded (state 1). */
	public void delete() {
		new File(localfile).delete();
		setState(1);
	}

	public void setState(int state) {
		this.state = state;
		NotifyDataSetChanged(4, this, state, 0);
	}

	public int getState() {
		return state;
	}

	public DownloadInfo getDownloadInfo() {
		return mInfo;
	}
}
