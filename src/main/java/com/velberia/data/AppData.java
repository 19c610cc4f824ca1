package com.velberia.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of the app-promotion XML: its mark attribute and its apps (never null).
 */
public class AppData {
	private String mark;
	private List<AppBean> appList = new ArrayList<AppBean>();

	public void setMark(String mark) {
		this.mark = mark;
	}

	public List<AppBean> getAppList() {
		return appList;
	}
}
