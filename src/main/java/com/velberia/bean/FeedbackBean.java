package com.velberia.bean;

/**
 * One message of the feedback conversation: type 0 the user's, type 1 the developers'; date in
 * milliseconds since the epoch.
 */
public class FeedbackBean {
	private int type;
	private String content;
	private long date;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
