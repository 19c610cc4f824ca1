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

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
