/*
 * Reads and writes int values in one private SharedPreferences file, so every caller of these two
 * methods shares the same store.
 */
package com.velberia.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Integer settings of the dictionary manager (DictVer, KDMItemDay, Status&lt;ID&gt;).
 */
public class SaveData {

	private static final String PREFS = "savedata";

	public static int readPreferencesInt(Context context, String key, int defValue) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void writePreferencesInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		// commit writes to disk before returning, blocking the calling thread until the write
		// ends.
		editor.commit();
	}
}
