package com.velberia.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.velberia.Application.KApp;
import com.velberia.bean.WordDictBean;
import com.velberia.comui.KToast;
import com.velberia.file.SDFile;
import com.velberia.ppowerword.R;
import com.velberia.searchengine.WordLine;
import com.velberia.sqlite.DBManage;
import com.velberia.thread.ThreadPool;
import com.velberia.voiceengine.KVoiceEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helpers: preferences, request signs, ids, storage, network and text checks.
 */
public class Utils {

	private static final String PREFS = "ppowerword";
	private static final String SIGN_SALT = "YOUR_SIGN_SALT";
	private static final String INSTALL_UUID = UUID.randomUUID().toString();

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void removeString(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}

	public static int getInteger(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void saveInteger(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	/** Adds n to the stored value (0 when unset). */
	public static void addInteger(Context context, String key, int n) {
		saveInteger(context, key, getInteger(context, key, 0) + n);
	}

	/**
	 * Sign of a request: characters 5 to 20 of the MD5 of c, client, the salt and the timestamp.
	 */
	public static String getSign(String c, String client, String timestamp) {
		return MD5Calculator.calculateMD5(c + client + SIGN_SALT + timestamp).substring(5, 21);
	}

	/** The signed-in user's id, "" when nobody is signed in. */
	public static String getUID(Context context) {
		return getString(context, "uid", "");
	}

	/** An id of this installation's process, sent with the content requests. */
	public static String getUUID() {
		return INSTALL_UUID;
	}

	public static boolean getSDCardStatus() {
		return SDFile.checkSDCard();
	}

	/** Free bytes on the external storage. */
	public static long getAvailableExternalMemorySize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/**
	 * Downloads url into dir/name and decodes it; null when it cannot be had.
	 */
	public static Bitmap getUrlimg(String url, String name, String dir) {
		if (!saveNetFile2SDCard(url, dir, name)) {
			return null;
		}
		return BitmapFactory.decodeFile(dir + name);
	}

	/** The bitmap cut to the largest centred circle. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawOval(new RectF(0, 0, size, size), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return out;
	}

	/** Downloads url into dir/name; false when the download failed. */
	public static boolean saveNetFile2SDCard(String url, String dir, String name) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			new File(dir).mkdirs();
			InputStream in = conn.getInputStream();
			try {
				StreamToolBox.saveStreamToFile(in, dir + name);
			} finally {
				in.close();
				conn.disconnect();
			}
			return true;
		} catch (Exception e) {
			new File(dir + name).delete();
			return false;
		}
	}

	/** Trims white space, the full-width space included. */
	public static String trim(String text) {
		return text.replace('\u3000', ' ').trim();
	}

	public static boolean hasChinese(String text) {
		for (int i = 0; i < text.length(); i++) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
			if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
				return true;
			}
		}
		return false;
	}

	/** True when the network is up; otherwise a message says it is not. */
	public static boolean isNetConnect(Context context) {
		return KCommand.isNetConnect(context);
	}

	public static boolean isNetConnectNoMsg(Context context) {
		return KCommand.isNetConnectNoMsg(context);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * The explanations the header card draws: those of the ZQ/HH dictionaries when the line has
	 * one, else those of the EC/CE dictionaries.
	 */
	private static ArrayList<String> headerExplains(WordLine line) {
		ArrayList<String> zengqing = new ArrayList<String>();
		ArrayList<String> plain = new ArrayList<String>();
		for (int k = 0; k < line.size(); k++) {
			String dicName = line.DictAt(k).getDicName().substring(1);
			if (Const.EC_ZQ_NAME.equals(dicName) || Const.CE_ZQ_NAME.equals(dicName)
					|| Const.CE_HH_NAME.equals(dicName) || Const.EC_HH_NAME.equals(dicName)) {
				zengqing.add(line.ExplainAt(k));
			} else if (Const.EC_DIC_NAME.equals(dicName) || Const.CE_DIC_NAME.equals(dicName)) {
				plain.add(line.ExplainAt(k));
			}
		}
		return zengqing.isEmpty() ? plain : zengqing;
	}

	/**
	 * The word's meanings and phonetics from the header dictionaries: element 0 holds one sense a
	 * line ("part of speech" + " " + definitions, e.g. "n. 书；书籍"), element 1 the first phonetics
	 * line ("en|us" or pinyin). Both are "" when the word is not found. Derived words ('@') are left
	 * out.
	 */
	public static ArrayList<String> getWordMeanAndSym(String word, Context context) {
		ArrayList<String> senses = new ArrayList<String>();
		String symbol = "";
		for (String explain : headerExplains(((KApp) context.getApplicationContext())._searchEngine.getWordLine(word))) {
			for (String line : explain.split("\n")) {
				if (line.length() == 0) {
					continue;
				}
				if (line.charAt(0) == '@') {
					break;
				}
				String text = line.substring(1);
				if (line.charAt(0) == '%' && symbol.length() == 0) {
					symbol = text;
				} else if (line.charAt(0) == '^') {
					senses.add(text);
				} else if (line.charAt(0) == '\\') {
					if (senses.isEmpty()) {
						senses.add(text);
					} else {
						senses.set(senses.size() - 1, senses.get(senses.size() - 1) + " " + text);
					}
				}
			}
		}
		ArrayList<String> result = new ArrayList<String>();
		result.add(TextUtils.join("\n", senses));
		result.add(symbol);
		return result;
	}

	/** The word's meanings on one line, as the suggestion list shows them; "" when not found. */
	public static String getWordMean(String word, Context context) {
		return getWordMeanAndSym(word, context).get(0).replace('\n', ' ');
	}

	/**
	 * True when the word line's synonym/antonym (TONGFAN) entry has synonyms: a '^' group with
	 * '&' words after the '>' line (and before a '<' line), which the synonym card draws.
	 * content and bean are not used.
	 */
	public static boolean isTYC(Context context, WordLine line, LinearLayout content, WordDictBean bean) {
		return hasTongfanSection(line, '>', '<');
	}

	/** Like isTYC, for antonyms: the section after a '<' line. */
	public static boolean isFYC(Context context, WordLine line, LinearLayout content, WordDictBean bean) {
		return hasTongfanSection(line, '<', '>');
	}

	private static boolean hasTongfanSection(WordLine line, char start, char end) {
		for (int k = 0; k < line.size(); k++) {
			if (!Const.TONGFAN_DIC_NAME.equals(line.DictAt(k).getDicName().substring(1))) {
				continue;
			}
			boolean inSection = false, hasGroup = false;
			for (String exp : line.ExplainAt(k).split("\n")) {
				char mark = exp.length() == 0 ? ' ' : exp.charAt(0);
				if (mark == start || mark == end) {
					inSection = mark == start;
					hasGroup = false;
				} else if (inSection && mark == '^') {
					hasGroup = true;
				} else if (inSection && hasGroup && mark == '&') {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when a header dictionary's explanation (as the derived-word card reads it) holds a derived or
	 * confusable word: a line starting with '@'. content is not used.
	 */
	public static boolean isYHX(Context context, WordLine line, LinearLayout content) {
		for (String explain : headerExplains(line)) {
			if (("\n" + explain).contains("\n@")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Plays the word from a downloaded voice dictionary (code 31 British, 32 American); false when
	 * none holds it.
	 */
	public static boolean speakWord(int code, String word, Context context) {
		KVoiceEngine engine = ((KApp) context.getApplicationContext())._voiceEngine;
		byte[] voice = new byte[100000];
		int len = engine == null ? 0 : engine.PickVoiceData(word, voice, voice.length, code == 31 ? 1 : 2);
		if (len <= 0) {
			return false;
		}
		try {
			new File(Const.VOICE_DIRECTORY).mkdirs();
			FileOutputStream out = new FileOutputStream(Const.VOICE_DIRECTORY + "local.wav");
			out.write(voice, 0, len);
			out.close();
			playVoice(Const.VOICE_DIRECTORY + "local.wav");
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Fetches the sound of a word (code 2 British, 3 American, 0 other, 4 machine) or of a sentence
	 * (5, word = the sentence's MD5) from the server once, keeps it in VOICE_DIRECTORY and plays it
	 * on the handler's thread; a message says when there is none.
	 */
	public static void speakWord(int code, String word, final Handler handler, final Context context) {
		final String url = Const.VOICE_URL + "?type=" + code + "&word=" + Uri.encode(word);
		final String name = MD5Calculator.calculateMD5(url) + ".p";
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				boolean cached = new File(Const.VOICE_DIRECTORY + name).exists();
				try {
					if (!cached) {
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						InputStream in = conn.getInputStream();
						NetCatch.saveVoiceStreamToFile(in, name);
						in.close();
						cached = true;
					}
				} catch (IOException e) {
					NetCatch.deleteVoiceCacheByWord(url);
				}
				final boolean got = cached;
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (got) {
								playVoice(Const.VOICE_DIRECTORY + name);
								return;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						KToast.show(context, R.string.no_mp3_file);
					}
				});
			}
		});
	}

	/** Plays a sound URL (a net card's mp3) with the given player; a message says when it cannot. */
	public static void speakWord(String url, final Handler handler, final Context context, MediaPlayer mediaPlayer) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							KToast.show(context, R.string.no_mp3_file);
						}
					});
					return true;
				}
			});
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			KToast.show(context, R.string.no_mp3_file);
		}
	}

	private static void playVoice(String path) throws IOException {
		MediaPlayer player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.setDataSource(path);
		player.prepare();
		player.start();
	}

	/**
	 * The word translated into lang (fr-FR, ko-KR, en-EU, ja-JP, es-ES, de-DE) by the translation
	 * service; "" when it has none or cannot be reached. Runs the request on the calling thread.
	 */
	public static String translate(String word, String lang) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Const.TRANSLATE_URL + "?from=zh&to=" + lang
					+ "&q=" + URLEncoder.encode(word, "UTF-8")).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				JSONArray results = new JSONObject(StreamToolBox.loadStringFromStream(conn.getInputStream()))
						.getJSONArray("trans_result");
				return results.length() == 0 ? "" : results.getJSONObject(0).getString("dst");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Makes sure the default new-word book exists and keeps its id and name in
	 * DEFAULT_NEWWORD_BOOK_ID and DEFAULT_NEWWORD_BOOK_NAME. Until a sync brings the account's book
	 * of that name, the default book is the local one with id 0.
	 */
	public static void setDefaultBook(Context context) {
		String id = getString(context, "DEFAULT_NEWWORD_BOOK_ID", "0");
		String name = getString(context, "DEFAULT_NEWWORD_BOOK_NAME", context.getString(R.string.local_wordbook));
		DBManage db = DBManage.getInstance(context);
		db.open();
		if (!db.isHaveNewwordBookById(id)) {
			db.insertNewwordBook(name, Integer.valueOf(id));
		}
		saveString(context, "DEFAULT_NEWWORD_BOOK_ID", id);
		saveString(context, "DEFAULT_NEWWORD_BOOK_NAME", name);
	}
}
