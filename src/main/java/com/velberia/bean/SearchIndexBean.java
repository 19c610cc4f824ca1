package com.velberia.bean;

/**
 * One suggestion while typing: a headword and its short meaning.
 */
public class SearchIndexBean {
	private String word;
	private String shiyi;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getShiyi() {
		return shiyi;
	}

	public void setShiyi(String shiyi) {
		this.shiyi = shiyi;
	}
}
