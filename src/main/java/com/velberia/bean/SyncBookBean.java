package com.velberia.bean;

/**
 * One new-word book while its pending words are uploaded in batches: the book's row, the number
 * of its words still to send, the number sent so far and whether it is done.
 */
public class SyncBookBean {
	private int bookId;
	private String bookName;
	private String bookType;
	private long bookTime;
	private boolean syncFinish;
	private int wordCount;
	private int syncWordCount;

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookType() {
		return bookType;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public long getBookTime() {
		return bookTime;
	}

	public void setBookTime(long bookTime) {
		this.bookTime = bookTime;
	}

	public boolean isSyncFinish() {
		return syncFinish;
	}

	public void setSyncFinish(boolean syncFinish) {
		this.syncFinish = syncFinish;
	}

	public int getWordCount() {
		return wordCount;
	}

	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	public int getSyncWordCount() {
		return syncWordCount;
	}

	public void setSyncWordCount(int syncWordCount) {
		this.syncWordCount = syncWordCount;
	}
}
