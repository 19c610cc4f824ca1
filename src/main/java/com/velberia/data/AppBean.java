package com.velberia.data;

/**
 * One promoted app of the app-promotion XML, as XMLFactory.parseAppXML fills it.
 */
public class AppBean {
	private String appname;
	private String appIconUrl;
	private String appurl;

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}
}
