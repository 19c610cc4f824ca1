/*
 * Stores and reads an app's local SQLite data: search history, new-word entries grouped into word
 * books, and favorite and like records for three kinds of content items. getInstance hands out one
 * shared object, and open() creates the helper and a writable handle when none is open. The
 * favorite, like and list-building methods open the handle, work, and close it again with closeDB.
 * The history, book and many new-word methods use mSQLiteDatabase directly, so the handle must
 * already be open. New-word and book rows carry an _opera status; a delete either removes rows at
 * once or marks them with NEWWORD_OPERA_DELETE so that deleteAllNewWordByDelete and
 * deleteAllBookByDelete purge them later.
 */
package com.velberia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velberia.bean.BilinguallistBean;
import com.velberia.bean.DailyBean;
import com.velberia.bean.NewwordBean;
import com.velberia.bean.VoalistItembean;
import com.velberia.util.Const;
import com.velberia.util.Utils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DBManage {
	/**
	 * Context kept from the first getInstance call; it builds the helper and reads the default
	 * book id through Utils.getString.
	 */
	private Context mMain = null;
	/**
	 * Shared handle used by every query. It is null until the first open() and stays set but
	 * closed after closeDB, which is the state isOpen() checks.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null;
	private static DBManage mInstance;
	private static final String DB_NAME = "ppowerword.db";
	private static final int DB_VERSION = 1;
	/**
	 * Lock taken only by fetchAllHistoryOrderDate(String) and fetchAllNewWordOrderDateV6; it
	 * covers the query call, not later reads of the returned cursor.
	 */
	private Object object = new Object();

	private DBManage(Context main) {
		mMain = main;
	}

	/**
	 * Builds a fresh helper whenever the handle is missing or closed, so a call after closeDB
	 * reopens the file; getWritableDatabase may throw SQLException.
	 */
	public void open() throws SQLException {
		if (!isOpen()) {
			mDatabaseHelper = new DatabaseHelper(mMain);
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
	}

	/**
	 * The first call creates the instance with its context; later calls return that same object
	 * and ignore their argument.
	 */
	public static DBManage getInstance(Context main) {
		if (mInstance == null) {
			mInstance = new DBManage(main);	
		}		
		return mInstance;
	}


	/**
	 * Closing the helper also closes the handle it returned, so isOpen() is false afterwards; any
	 * exception is printed, not rethrown.
	 */
	public void closeDB() {
		try {
			if (isOpen()) {
				if (mDatabaseHelper != null) {
					mDatabaseHelper.close();
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Call order is beginTransaction, then setTransactionSuccessful once the work succeeded, then
	 * endTransaction; ending without the success mark rolls the work back. All three need an open
	 * handle.
	 */
	public void beginTransaction(){
		mSQLiteDatabase.beginTransaction();
	}
	public void endTransaction(){
		try {
			mSQLiteDatabase.endTransaction();
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
	public void setTransactionSuccessful(){
		mSQLiteDatabase.setTransactionSuccessful();
	}

	/**
	 * onCreate builds all ten tables the first time the file is created; with version 1 and an
	 * empty onUpgrade, a schema change here does not reach an existing file.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _word is the primary key, so inserting a word that is already stored fails and
			// insertHistory returns -1.
			db.execSQL("create table search_history(_time long, _word text PRIMARY KEY, _meaning text, _symbol text)");
			// new_word has no key, so one word can have several rows, for example one per book,
			// each with its own _opera status.
			db.execSQL("create table new_word(_time long, _word text, _meaning text, _symbol text, _opera integer, _wordId integer, _book_id int)");
			db.execSQL("create table favorite(url text PRIMARY KEY , title text,gname text, _time long)");
			db.execSQL("create table newword_book(_book_id INTEGER PRIMARY KEY autoincrement, _book_name text, _opera INTEGER, _time long)");
			// Each favorite and like table puts an integer _id at column 0, which is why the list
			// readers start reading at index 1.
			db.execSQL("create table voafav(_id INTEGER PRIMARY KEY ,voaid text,url text, title text,content text,mp3url text,lrcurl text)");
			db.execSQL("create table voalike(_id INTEGER PRIMARY KEY ,voaid text)");
			db.execSQL("create table blfav(_id INTEGER PRIMARY KEY ,blid text,title text,content text,imgurl text)");
			db.execSQL("create table bllike(_id INTEGER PRIMARY KEY ,blid text)");
			db.execSQL("create table dailyfav(_id INTEGER PRIMARY KEY ,dailyid text,imageurl text, note text,content text,ttsurl text, hotsen text)");
			db.execSQL("create table dailylike(_id INTEGER PRIMARY KEY ,dailyid text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public boolean isOpen() {
		return mSQLiteDatabase == null ? false : mSQLiteDatabase.isOpen();
	}

	/**
	 * Uppercases both the column and the argument, so "Apple" finds "apple"; rows come newest
	 * first and the caller must close the cursor.
	 */
	public Cursor fetchHistoryByWord(String word) {
		Cursor cursor = mSQLiteDatabase.query("search_history", new String[] {
				"_time", "_word", "_meaning", "_symbol" }, 
				"upper(_word) = ?",
						new String[] { word.toUpperCase() }, null, null,
						"_time desc");
		return cursor;
	}

	/**
	 * Matches the word with exact case, unlike fetchHistoryByWord, and sets _time to now so the
	 * word moves to the top of time-ordered lists; returns 0 when the word is absent.
	 */
	public int updateHistoryByWord(String word) {
		ContentValues values = new ContentValues();
		values.put("_time", Calendar.getInstance().getTimeInMillis());
		int count = mSQLiteDatabase.update("search_history", values, "_word = ?", new String[] { word });
		return count;
	}

	/**
	 * limit is passed as the SQL LIMIT clause, so "20" returns the 20 newest entries.
	 */
	public Cursor fetchAllHistoryOrderDate(String limit) {
		synchronized (object) {
			Cursor cursor = mSQLiteDatabase.query("search_history",
					new String[] { "_time", "_word", "_meaning", "_symbol" },
					null, null, null, null, "_time desc", limit);

			return cursor;
		}
	}

	/**
	 * Finds the entry with the smallest _time by sorting ascending with limit 1, then deletes it
	 * through deleteHistoryByWord and returns that count.
	 */
	public int deleteMaxOldHistory() {
		String word = "";
		Cursor cc = mSQLiteDatabase.query("search_history",
				new String[] { "_word" }, null, null, null, null,
				"_time asc", "1");
		if (cc.moveToNext()) {
			word = cc.getString(cc.getColumnIndex("_word"));
		}
		cc.close();
		return deleteHistoryByWord(word);
	}

	public int deleteHistoryByWord(String word) {
		int count = mSQLiteDatabase.delete("search_history", "_word = ?",
				new String[] { word });
		return count;
	}

	/**
	 * Stamps the current time and returns the new row id, or -1 when the insert fails.
	 */
	public long insertHistory(String word, String meaning, String symbol) {
		ContentValues values = new ContentValues();
		values.put("_time", Calendar.getInstance().getTimeInMillis());
		values.put("_word", word);
		values.put("_meaning", meaning);
		values.put("_symbol", symbol);
		long value = mSQLiteDatabase.insert("search_history", null, values);
		return value;
	}

	public Cursor fetchAllHistoryOrderDate() {
		Cursor cursor = mSQLiteDatabase.query("search_history",
				new String[] { "_time", "_word", "_meaning", "_symbol" },
				null, null, null, null, "_time desc");
		return cursor;

	}
	
	/**
	 * Counts rows with the item's id and returns true for any count above zero. Like every method
	 * here that calls closeDB, it leaves the shared handle closed, so later direct queries need
	 * open() first.
	 */
	public boolean isMyDailyLike(DailyBean wb) {
		open();
		boolean flag = true;
		int i = 0;
		Cursor cursor;
		String[] s = { wb.getId() };
		cursor = mSQLiteDatabase.rawQuery("select count(*) from dailylike where dailyid = ?", s);
		if (cursor.moveToNext()) {
			i = cursor.getInt(0);
		}
		cursor.close();
		closeDB();
		if (i == 0) {
			flag = false;	
		}
		return flag;
	}

	/**
	 * dailylike has no unique constraint on dailyid, so adding the same item twice stores two
	 * rows; deleteDailylike removes every matching row.
	 */
	public void addDailylike(DailyBean wb) {
		open();
		String[] s = { wb.getId() };
		mSQLiteDatabase.execSQL("insert into dailylike (dailyid) values (?)", s);
		closeDB();
	}

	public void deleteDailylike(DailyBean wb) {
		open();
		String[] s = { wb.getId() };
		mSQLiteDatabase.delete("dailylike", "dailyid = ?", s);
		closeDB();
	}
	
	public void addDailyFav(DailyBean wb) {
		open();
		// Values bind by position to the column list below, so getTranslate ends up in hotsen and
		// getTts in ttsurl.
		String[] s = { wb.getId(), wb.getPicture(),wb.getNote(),wb.getContent(),wb.getTts(),wb.getTranslate()};
		mSQLiteDatabase.execSQL("insert into dailyfav (dailyid, imageurl , note, content, ttsurl, hotsen) values (?,?,?,?,?,?)", s);
		closeDB();
	}
	
	/**
	 * Rows are read by position from select *: index 0 (_id) is skipped and 1 to 6 follow the
	 * column order in onCreate, so changing that table means changing these indexes.
	 */
	public ArrayList<DailyBean> getDailyFavList() {
		open();
		DailyBean wb = null;
		ArrayList<DailyBean> mArrayList = new ArrayList<DailyBean>();
		Cursor cursor = mSQLiteDatabase.rawQuery("select * from dailyfav", null);
		while ((cursor != null) && cursor.moveToNext()) {
			wb = new DailyBean();
			wb.setId(cursor.getString(1));
			wb.setPicture(cursor.getString(2));
			wb.setNote(cursor.getString(3));
			wb.setContent(cursor.getString(4));
			wb.setTts(cursor.getString(5));
			wb.setTranslate(cursor.getString(6));
			mArrayList.add(wb);
		}
		cursor.close();
		closeDB();
		return mArrayList;
	}
	
	public boolean isMyDailyFav(DailyBean wb) {
		open();
		boolean flag = true;
		int i = 0;
		Cursor cursor;
		String[] s = { wb.getId() };
		cursor = mSQLiteDatabase.rawQuery("select count(*) from dailyfav where dailyid = ?", s);
		if (cursor.moveToNext()) {
			i = cursor.getInt(0);
		}
		cursor.close();
		closeDB();
		if (i == 0) {
			flag = false;
		}
		return flag;
	}
	
	public void deleteMyDailyFav(DailyBean wb) {
		open();
		String[] s = { wb.getId() };
		mSQLiteDatabase.delete("dailyfav", "dailyid = ?", s);
		closeDB();
	}

	/**
	 * Same count-and-close pattern as isMyDailyLike, applied to voalike.
	 */
	public boolean isMyVoaLike(VoalistItembean wb) {
		open();
		boolean flag = true;
		int i = 0;
		Cursor cursor;
		String[] s = { wb.getId() };
		cursor = mSQLiteDatabase.rawQuery("select count(*) from voalike where voaid = ?", s);
		if (cursor.moveToNext()) {
			i = cursor.getInt(0);
		}
		cursor.close();
		closeDB();
		if (i == 0) {
			flag = false;	
		}
		return flag;
	}

	/**
	 * Stores only the id; no uniqueness check, so repeated calls add duplicate rows.
	 */
	public void addVoalike(VoalistItembean wb) {
		open();
		String[] s = { wb.getId() };
		mSQLiteDatabase.execSQL("insert into voalike (voaid) values (?)", s);
		closeDB();
	}

	public void deleteVoalike(VoalistItembean wb) {
		open();
		String[] s = { wb.getId() };
		mSQLiteDatabase.delete("voalike", "voaid = ?", s);
		closeDB();
	}
	
	/**
	 * Same count-and-close pattern, applied to bllike by blid.
	 */
	public boolean isMyBlLike(BilinguallistBean wb) {
		open();
		boolean flag = true;
		int i = 0;
		Cursor cursor;
		String[] s = { wb.getId() };
		cursor = mSQLiteDatabase.rawQuery("select count(*) from bllike where blid = ?", s);
		if (cursor.moveToNext()) {
			i = cursor.getInt(0);
		}
		cursor.close();
		closeDB();
		if (i == 0) {
			flag = false;	
		}
		return flag;
	}

	public void addBllike(BilinguallistBean wb) {
		open();
		String[] s = { wb.getId() };
		mSQLiteDatabase.execSQL("insert into bllike (blid) values (?)", s);
		closeDB();
	}

	public void deleteBllike(BilinguallistBean wb) {
		open();
		String[] s = { wb.getId() };
		mSQLiteDatabase.delete("bllike", "blid = ?", s);
		closeDB();
	}
	
	public void addVoaFav(VoalistItembean wb) {
		open();
		// The six values bind in the order of the column list: id, url, title, content, mp3url,
		// lrcurl.
		String[] s = { wb.getId(), wb.getUrl(),wb.getTitle(),wb.getContent(),wb.getMp3url(),wb.getLrcurl()};
		mSQLiteDatabase.execSQL("insert into voafav (voaid, url ,title,content,mp3url,lrcurl) values (?,?,?,?,?,?)", s);
		closeDB();
	}
	
	/**
	 * Reads voafav by position, skipping _id at index 0; indexes 1 to 6 follow the onCreate column
	 * order.
	 */
	public ArrayList<VoalistItembean> getVoaFavList() {
		open();
		VoalistItembean wb = null;
		ArrayList<VoalistItembean> mArrayList = new ArrayList<VoalistItembean>();
		Cursor cursor = mSQLiteDatabase.rawQuery("select * from voafav", null);
		while ((cursor != null) && cursor.moveToNext()) {
			wb = new VoalistItembean();
			wb.setId(cursor.getString(1));
			wb.setUrl(cursor.getString(2));
			wb.setTitle(cursor.getString(3));
			wb.setContent(cursor.getString(4));
			wb.setMp3url(cursor.getString(5));
			wb.setLrcurl(cursor.getString(6));
			mArrayList.add(wb);
		}
		cursor.close();
		closeDB();
		return mArrayList;
	}
	
	/**
	 * True when at least one voafav row has this item's id.
	 */
	public boolean isMyVoaFav(VoalistItembean wb) {
		open();
		boolean flag = true;
		int i = 0;
		Cursor cursor;
		String[] s = { wb.getId() };
		cursor = mSQLiteDatabase.rawQuery("select count(*) from voafav where voaid = ?", s);
		if (cursor.moveToNext()) {
			i = cursor.getInt(0);
		}
		cursor.close();
		closeDB();
		if (i == 0) {
			flag = false;
		}
		return flag;
	}
	
	public void deleteMyVoaFav(VoalistItembean wb) {
		open();
		String[] s = { wb.getId() };
		mSQLiteDatabase.delete("voafav", "voaid = ?", s);
		closeDB();
	}

	public void addBlFav(BilinguallistBean wb) {
		open();
		// Four values bind in order to blid, title, content and imgurl.
		String[] s = { wb.getId(),wb.getTitle(),wb.getContent(),wb.getImgUrl()};
		mSQLiteDatabase.execSQL("insert into blfav (blid,title,content,imgurl) values (?,?,?,?)", s);
		closeDB();
	}
	
	public boolean isMyBlFav(BilinguallistBean wb) {
		open();
		boolean flag = true;
		int i = 0;
		Cursor cursor;
		String[] s = { wb.getId() };
		cursor = mSQLiteDatabase.rawQuery("select count(*) from blfav where blid = ?", s);
		if (cursor.moveToNext()) {
			i = cursor.getInt(0);
		}
		cursor.close();
		closeDB();
		if (i == 0) {
			flag = false;
		}
		return flag;
	}
	
	public void deleteMyBlFav(BilinguallistBean wb) {
		open();
		String[] s = { wb.getId() };
		mSQLiteDatabase.delete("blfav", "blid = ?", s);
		closeDB();
	}

	
	/**
	 * Uses the same filter as fetchNewWordByWord but only reports whether a row matched; it closes
	 * its own cursor and leaves the handle open.
	 */
	public boolean fetchNewWordExist(String word) {
		boolean result = false;
		if (!isOpen()) {
			open();
		}
		Cursor cursor = mSQLiteDatabase.query("new_word", new String [] {"_time", "_word", "_meaning", "_symbol", "_opera" }, 
				"lower(_word) = ? and _opera <> ?", 
				new String[] {word.toLowerCase(), String.valueOf(Const.NEWWORD_OPERA_DELETE)}, null, null, "_time desc");
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				result = false;
				cursor.close();
			} else {
				result = true;
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * Reads the _opera of the newest non-deleted match. A word whose status is NEWWORD_OPEAR_ADD
	 * is removed outright from the default book; any other status is marked deleted with a fresh
	 * time so deleteAllNewWordByDelete can purge it later.
	 */
	public int deleteNewWordByWord(String word) {
		int result = 0;
		Cursor c = fetchNewWordByWord(word);
		int _opera = 0;
		if (c.moveToNext()) {
			_opera = c.getInt(c.getColumnIndex("_opera"));
		}
		c.close();
		if (_opera == Const.NEWWORD_OPEAR_ADD) {
			// Same preference key and default "0" as insertNewWord, so both methods target the
			// same book.
			String DEFAULT_NEWWORD_BOOK_ID = Utils.getString(mMain, "DEFAULT_NEWWORD_BOOK_ID", "0");
			result = mSQLiteDatabase.delete("new_word", "lower(_word) = ? and _book_id = ?", new String[] { word.toLowerCase(), DEFAULT_NEWWORD_BOOK_ID });
		} else {
			ContentValues values = new ContentValues();
			values.put("_time", Calendar.getInstance().getTimeInMillis());
			values.put("_opera", Const.NEWWORD_OPERA_DELETE);
			// This update has no book filter, so every row of the word, in any case and any book,
			// is marked deleted.
			result = mSQLiteDatabase.update("new_word", values, "lower(_word) = ?", new String[] { word.toLowerCase() });
		}
		return result;
	}
	
	/**
	 * Matches the word in any case and skips rows marked deleted. The newest row comes first.
	 */
	public Cursor fetchNewWordByWord(String word) {
		// Opens the handle when needed and leaves it open; the caller must close the returned
		// cursor.
		Cursor result = null;
		if (!isOpen()) {
			open();
		}
		result = mSQLiteDatabase.query("new_word", new String [] {"_time", "_word", "_meaning", "_symbol", "_opera" }, 
				"lower(_word) = ? and _opera <> ? ", 
				new String[] {word.toLowerCase(), String.valueOf(Const.NEWWORD_OPERA_DELETE)}, null, null, "_time desc");
		return result;
	}

	/**
	 * Inserts with the current time, status NEWWORD_OPEAR_ADD, the default word id and the default
	 * book id from preferences; returns the row id or -1.
	 */
	public long insertNewWord(String word, String meaning, String symbol) {
		open();
		ContentValues values = new ContentValues();
		values.put("_time", Calendar.getInstance().getTimeInMillis());
		values.put("_word", word);
		values.put("_meaning", meaning);
		values.put("_symbol", symbol);
		values.put("_opera", Const.NEWWORD_OPEAR_ADD);
		values.put("_wordId", Const.NEWWORD_DEFAULT_WORDID);
		String DEFAULT_NEWWORD_BOOK_ID = Utils.getString(mMain, "DEFAULT_NEWWORD_BOOK_ID", "0");
		values.put("_book_id", DEFAULT_NEWWORD_BOOK_ID);
		long value = mSQLiteDatabase.insert("new_word", null, values);
		return value;
	}

	/**
	 * Matches the book name exactly and removes only the book row; its words stay until
	 * deleteWordByBookId is called.
	 */
	public int deleteBookByBookName(String boooName) {
		return mSQLiteDatabase.delete("newword_book", "_book_name = ?", 
				new String[] {boooName });
	}
	/**
	 * Removes every word in book "0" whatever its status.
	 */
	public int deleteWordByDefaultBook(){
		return mSQLiteDatabase.delete("new_word", "_book_id = ?", new String[]{"0"});
	}

	public Cursor fetchAllNewwordBook() {
		Cursor cursor = mSQLiteDatabase.query("newword_book", new String[] {
				"_book_id", "_book_name", "_opera", "_time" }, null, null,
				null, null, null);
		return cursor;
	}
	
	/**
	 * bookId is an int, so concatenating it gives plain numeric SQL; bookId 3 yields "... and
	 * _book_id = 3 ORDER BY _time desc". Only rows whose _opera differs from NEWWORD_OPERA_NONE
	 * are returned.
	 */
	public Cursor fetchAllOperaNewWordOrderDate(int bookId) {
		open();
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"SELECT _time, _word, _meaning, _symbol, _opera, _wordId FROM new_word WHERE _opera <> "
								+ Const.NEWWORD_OPERA_NONE + " and _book_id = " + bookId + " ORDER BY _time desc",
						null);
		return cursor;
	}

	/**
	 * No orderBy is passed, so rows come back in whatever order SQLite returns them.
	 */
	public Cursor fetchAllOperaNewWordOrderWord() {
		Cursor cursor = mSQLiteDatabase.query("new_word", new String[] {
				"_time", "_word", "_meaning", "_symbol", "_opera", "_wordId" },
				"_opera <> ?",
				new String[] { String.valueOf(Const.NEWWORD_OPERA_NONE) },
				null, null, null);
		return cursor;
	}

	/**
	 * The two clause parts join as "_book_id =  ?and _opera <> ?", which SQLite still parses
	 * because ? is a token on its own.
	 */
	public Cursor fetchAllOperaNewWordOrderDateLimit(int bookId, String limit) {
		open();
		Cursor cursor = mSQLiteDatabase.query("new_word", new String[] {
				"_time", "_word", "_meaning", "_symbol", "_opera", "_wordId" },
				"_book_id =  ?" + "and _opera <> ?",
				new String[] { String.valueOf(bookId),
						String.valueOf(Const.NEWWORD_OPERA_NONE) }, null, null,
				"_time desc", limit);
		return cursor;
	}

	public Cursor fetchAllOperaNewWordOrderDateLimit(String limit) {
		open();
		Cursor cursor = mSQLiteDatabase.query("new_word", new String[] {
				"_time", "_word", "_meaning", "_symbol", "_opera", "_wordId" },
				"_opera <> ?",
				new String[] { String.valueOf(Const.NEWWORD_OPERA_NONE) },
				null, null, "_time desc", limit);
		return cursor;
	}

	/**
	 * Changes only rows in the given book whose word matches with exact case and that are not
	 * marked deleted; sets the new status and refreshes _time.
	 */
	public int updateNewWordByWord(String word, String bookId, int opera) {
		open();
		ContentValues values = new ContentValues();
		values.put("_time", Calendar.getInstance().getTimeInMillis());
		values.put("_opera", opera);
		int count = mSQLiteDatabase.update(
				"new_word",
				values,
				"_word = ? and _opera <> ? and _book_id = ?",
				new String[] { word,
						String.valueOf(Const.NEWWORD_OPERA_DELETE), bookId });
		return count;
	}

	/**
	 * Stores the book with status NEWWORD_OPERA_NONE and the caller's id; an id already in use
	 * makes the insert fail and return -1.
	 */
	public long insertNonNewwordBook(String bookName, int bookId) {
		ContentValues values = new ContentValues();
		values.put("_book_name", bookName);
		values.put("_opera", Const.NEWWORD_OPERA_NONE);
		values.put("_time", System.currentTimeMillis());
		values.put("_book_id", bookId);
		return mSQLiteDatabase.insert("newword_book", null, values);
	}

	/**
	 * Same as insertNonNewwordBook except the status is NEWWORD_OPEAR_ADD.
	 */
	public long insertNewwordBook(String bookName, int bookId) {
		ContentValues values = new ContentValues();
		values.put("_book_name", bookName);
		values.put("_opera", Const.NEWWORD_OPEAR_ADD);
		values.put("_time", System.currentTimeMillis());
		values.put("_book_id", bookId);
		return mSQLiteDatabase.insert("newword_book", null, values);
	}

	public int deleteBookByBookId(String boooId) {
		return mSQLiteDatabase.delete("newword_book", "_book_id = ?",
				new String[] { boooId });
	}

	public int deleteWordByBookId(String boooId) {
		return mSQLiteDatabase.delete("new_word", "_book_id = ?",
				new String[] { boooId });
	}

	public int deleteWordById(String id) {
		return mSQLiteDatabase.delete("new_word", "_wordId = ?",
				new String[] { id });
	}

	public int deleteWordByWordAndBookId(String boooId, String word) {
		return mSQLiteDatabase.delete("new_word",
				"_word = ? and _book_id = ?", new String[] {
						 word,boooId });
	}
	/**
	 * The caller supplies time and ids; the NEWWORD_OPERA_NONE status keeps the row out of the
	 * fetchAllOpera* queries, while fetchNewWordByWord still finds it.
	 */
	public long insertNonNewWord(String word, String meaning, String symbol,
			long time, int wordId, int bookId) {
		ContentValues values = new ContentValues();
		values.put("_time", time);
		values.put("_word", word);
		values.put("_meaning", meaning);
		values.put("_symbol", symbol);
		values.put("_opera", Const.NEWWORD_OPERA_NONE);
		values.put("_wordId", wordId);
		values.put("_book_id", bookId);
		long value = mSQLiteDatabase.insert("new_word", null, values);
		return value;
	}

	/**
	 * Purges books that were only marked deleted.
	 */
	public int deleteAllBookByDelete() {
		return mSQLiteDatabase.delete("newword_book", "_opera = ?",
				new String[] { String.valueOf(Const.NEWWORD_OPERA_DELETE) });
	}

	/**
	 * Purges the words marked deleted by deleteNewWordByWord.
	 */
	public int deleteAllNewWordByDelete() {
		return mSQLiteDatabase.delete("new_word", "_opera = ?",
				new String[] { String.valueOf(Const.NEWWORD_OPERA_DELETE) });
	}

	public Cursor fetchAllNewWordOrderWord() {
		// First page of 500 rows
		String limit = "1".equals("-1") ? null : ((Integer.valueOf("1").intValue() - 1) * 500)
				+ "," + Integer.valueOf("1").intValue() * 500;
		Cursor cursor = mSQLiteDatabase.query("new_word", new String[] {
				"_time", "_word", "_meaning", "_symbol", "_opera", "_wordId" },
				"_opera <> ?",
				new String[] { String.valueOf(Const.NEWWORD_OPERA_DELETE) },
				null, null, "_time desc", limit);
		return cursor;
	}

	public Cursor fetchAllNewWordOrderDateV6() {
		// A null limit means the query has no LIMIT clause.
		String limit = null;
		synchronized (object) {
			Cursor cursor = mSQLiteDatabase.query("new_word", new String[] {
					"_time", "_word", "_meaning", "_symbol", "_opera",
					"_wordId" }, "_opera <> ?",
					new String[] { String.valueOf(Const.NEWWORD_OPERA_DELETE) },
					null, null, "_time desc", limit);

			return cursor;
		}
	}

	public ArrayList<NewwordBean> getListByDate() {
		open();
		NewwordBean nb = null;
		ArrayList<NewwordBean> mArrayList = new ArrayList<NewwordBean>();
		// Grouping by _word folds rows of the same spelling into one; the query does not say which
		// row of a group supplies the other columns.
		Cursor cursor = mSQLiteDatabase.rawQuery("select * from new_word where _opera!=2 group by _word order by _time desc", null);
		while ((cursor != null) && cursor.moveToNext()) {
			nb = new NewwordBean();
			// Columns are read by position: 0 time, 1 word, 2 meaning, 3 symbol, 5 _wordId; _opera
			// and _book_id are not read.
			nb.setTime(cursor.getLong(0));
			nb.setWord(cursor.getString(1));
			nb.setMean(cursor.getString(2));
			nb.setSymbol(cursor.getString(3));
			nb.setWordId(cursor.getString(5));
			nb.setIsleft(false);
			// The mark is the row's day as a "yyyy-MM-dd" string from getDateToString.
			nb.setMark(getDateToString(nb.getTime()));
			mArrayList.add(nb);
		}
		cursor.close();
		closeDB();
		return mArrayList;
	}
	
	public ArrayList<NewwordBean> getListByWord() {
		open();
		NewwordBean nb = null;
		ArrayList<NewwordBean> mArrayList = new ArrayList<NewwordBean>();
		// Grouping by lower(_word) folds "Apple" and "apple" into one entry; no order is requested
		// and no date mark is set.
		Cursor cursor = mSQLiteDatabase.rawQuery("select * from new_word where _opera!=2 group by lower(_word)", null);
		while ((!cursor.isClosed()) && (cursor != null) && cursor.moveToNext()) {
			nb = new NewwordBean();
			nb.setTime(cursor.getLong(0));
			nb.setWord(cursor.getString(1));
			nb.setMean(cursor.getString(2));
			nb.setSymbol(cursor.getString(3));
			nb.setWordId(cursor.getString(5));
			nb.setIsleft(false);
			mArrayList.add(nb);
		}
		cursor.close();
		closeDB();
		return mArrayList;

	}
	
	public ArrayList<BilinguallistBean> getBlFavList() {
		open();
		BilinguallistBean wb = null;
		ArrayList<BilinguallistBean> mArrayList = new ArrayList<BilinguallistBean>();
		Cursor cursor = mSQLiteDatabase.rawQuery("select * from blfav", null);
		while ((cursor != null) && cursor.moveToNext()) {
			wb = new BilinguallistBean();
			// Indexes 1 to 4 are blid, title, content and imgurl; index 0 (_id) is skipped.
			wb.setId(cursor.getString(1));
			wb.setTitle(cursor.getString(2));
			wb.setContent(cursor.getString(3));
			wb.setImgUrl(cursor.getString(4));
			mArrayList.add(wb);
		}
		cursor.close();
		closeDB();
		return mArrayList;

	}
	
	/**
	 * Formats epoch milliseconds as year-month-day in the default time zone. A new
	 * SimpleDateFormat is made on each call because instances of that class are not safe to share
	 * between threads.
	 */
	public static String getDateToString(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(d);
	}

	/**
	 * True when at least one book with this id is not marked deleted; it closes its own cursor.
	 */
	public boolean isHaveNewwordBookById(String bookId) {
		Cursor c = mSQLiteDatabase.query("newword_book", new String[] {
				"_book_id", "_book_name", "_opera", "_time" },
				"_book_id = ? and _opera <> ?",
				new String[] { bookId,
						String.valueOf(Const.NEWWORD_OPERA_DELETE) }, null,
				null, null);
		boolean result = c.getCount() > 0 ? true : false;
		c.close();
		return result;
	}
	/**
	 * Returns every book not marked deleted, in no requested order; the caller must close the
	 * cursor.
	 */
	public Cursor fetchNoDeleteNewwordBook() {
		Cursor cursor = mSQLiteDatabase.query("newword_book", new String[] {
				"_book_id", "_book_name", "_opera", "_time" },
				"_opera <> ?",
				new String[] { String.valueOf(Const.NEWWORD_OPERA_DELETE) },
				null, null, null);
		return cursor;
	}
}
