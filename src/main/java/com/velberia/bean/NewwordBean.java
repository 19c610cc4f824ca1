/*
 * A serializable record for one entry in the new-word list: its id, the word, its phonetic symbol,
 * its meaning and a millisecond timestamp, plus flags for remembered, selected in edit mode, and
 * isleft, and a free-form Mark.
 */
package com.velberia.bean;

import android.text.format.DateFormat;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class NewwordBean implements Serializable{
	/**
	 * Keeping this fixed lets previously serialized instances still load after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String wordId;
	private String symbol;
	private String word;
	private String mean;
	private long time;
	private boolean isRemember=false;
	//标记这个单词是否被选中，如果为真，则编辑模式下为点中
	private boolean isMuti=false;
	private boolean isleft = false;

	public boolean isIsleft() {
		return isleft;
	}

	public void setIsleft(boolean isleft) {
		this.isleft = isleft;
	}

	public String getMark() {
		return Mark;
	}

	public void setMark(String mark) {
		Mark = mark;
	}

	private String Mark;
	public boolean isMuti() {
		return isMuti;
	}

	public void setMuti(boolean isMuti) {
		this.isMuti = isMuti;
	}

	public String getWordId() {
		return wordId;
	}
	
	public boolean isRemember() {
		return isRemember;
	}

	public void setRemember(boolean isRemember) {
		this.isRemember = isRemember;
	}



	public void setWordId(String wordId) {
		this.wordId = wordId;
	}
	
	
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getMean() {
		return mean;
	}
	public void setMean(String mean) {
		this.mean = mean;
	}
	
	/**
	 * Adds day days to time in the default calendar and formats the result as yyyy-MM-dd.
	 * Calendar.add carries over month and year, and a negative day moves the date backward. For
	 * example, time on 2019-01-31 with day 1 gives 2019-02-01.
	 */
	public String getStringDate(int day){
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		cal.add(Calendar.DAY_OF_MONTH,+day);
		DateFormat.format("yyyy-MM-dd", cal);
		return DateFormat.format("yyyy-MM-dd", cal).toString();
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time2) {
		time = time2;
	}
	
}
