/*
 * Holds one VOA item as six strings and is Serializable. Every field starts empty rather than
 * null, so a bean whose setters were never called still returns non-null text for Html.fromHtml
 * and the views.
 */
package com.velberia.bean;

import java.io.Serializable;

/**
 * A VOA item: id, page URL, title (cntitle), summary (HTML), audio URL and lyric URL.
 */
public class VoalistItembean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized beans readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String url = "";
	private String title = "";
	private String content = "";
	private String mp3url = "";
	private String lrcurl = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMp3url() {
		return mp3url;
	}

	public void setMp3url(String mp3url) {
		this.mp3url = mp3url;
	}

	public String getLrcurl() {
		return lrcurl;
	}

	public void setLrcurl(String lrcurl) {
		this.lrcurl = lrcurl;
	}
}
