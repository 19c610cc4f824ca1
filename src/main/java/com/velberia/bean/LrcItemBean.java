package com.velberia.bean;

/**
 * One line of a VOA article's transcript: the English sentence and its Chinese translation.
 */
public class LrcItemBean {
	private String en;
	private String cn;

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}
}
