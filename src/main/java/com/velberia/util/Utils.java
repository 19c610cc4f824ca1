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
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.velberia.bean.WordDictBean;
import com.velberia.searchengine.KSearchEngine;
import com.velberia.searchengine.WordLine;

import java.io.File;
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
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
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

	/** The built-in dictionaries, as the application loads them, for the meanings of suggestions and new words. */
	private static KSearchEngine sSearchEngine;

	private static synchronized KSearchEngine searchEngine(Context context) {
		if (sSearchEngine == null) {
			sSearchEngine = new KSearchEngine(context.getApplicationContext());
			sSearchEngine.AddAssetsDict("ce/");
			sSearchEngine.AddAssetsDict("ec/");
		}
		return sSearchEngine;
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
		for (String explain : headerExplains(searchEngine(context).getWordLine(word))) {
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
}
