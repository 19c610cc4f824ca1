package com.velberia.util;

import android.content.Context;

import com.velberia.file.SDFile;
import com.velberia.searchengine.delFileEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The cache of downloaded pronunciations (VOICE_DIRECTORY) and the app's other cached files.
 */
public class NetCatch {

	public static void saveVoiceStreamToFile(InputStream in, String name) throws IOException {
		new File(Const.VOICE_DIRECTORY).mkdirs();
		StreamToolBox.saveStreamToFile(in, Const.VOICE_DIRECTORY + name);
	}

	/** Deletes the sound NetManage saved for this word (MD5 of the word + ".p"). */
	public static void deleteVoiceCacheByWord(String word) {
		new File(Const.VOICE_DIRECTORY + MD5Calculator.calculateMD5(word) + ".p").delete();
	}

	/** Deletes the saved sounds, the app's cache folder and the stored files 1StoreData, 2StoreData. */
	public static void clearCache(Context context) {
		new delFileEvent(new File(Const.VOICE_DIRECTORY)).ok();
		new delFileEvent(context.getCacheDir()).ok();
		SDFile.DeleteRAMFile(context, "1StoreData");
		SDFile.DeleteRAMFile(context, "2StoreData");
	}
}
