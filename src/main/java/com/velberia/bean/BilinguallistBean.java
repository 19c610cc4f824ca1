/*
 * Holds one bilingual article as four strings and is Serializable.
 */
package com.velberia.bean;

import java.io.Serializable;

/**
 * A bilingual reading article: id, title, summary (HTML) and thumbnail URL.
 */
public class BilinguallistBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The fields start as empty strings, so a bean with unset fields still gives views and
	 * Html.fromHtml non-null text.
	 */
	private String id = "";
	private String title = "";
	private String content = "";
	private String imgUrl = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
