package com.velberia.bean;

import java.io.Serializable;

/**
 * The daily sentence: id (sid), English content, picture URL, note, sound (tts) URL and the
 * editor's translation. Stored in the dailyfav/dailylike tables.
 */
public class DailyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String content = "";
	private String picture = "";
	private String note = "";
	private String tts = "";
	private String translate = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTts() {
		return tts;
	}

	public void setTts(String tts) {
		this.tts = tts;
	}

	public String getTranslate() {
		return translate;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}
}
