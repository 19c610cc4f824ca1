package com.velberia.file;

import android.content.Context;
import android.os.Environment;

import com.velberia.util.StreamToolBox;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files in the app's internal storage ("RAM" files) and checks of the external storage.
 */
public class SDFile {

	/** The file's text as UTF-8, or null when it does not exist. */
	public static String ReadRAMFile(Context context, String name) {
		try {
			FileInputStream in = context.openFileInput(name);
			try {
				return StreamToolBox.loadStringFromStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static void WriteRAMFile(Context context, String data, String name) {
		WriteRAMFile(context, data, name, Context.MODE_PRIVATE);
	}

	public static boolean WriteRAMFile(Context context, String data, String name, int mode) {
		try {
			FileOutputStream out = context.openFileOutput(name, mode);
			try {
				out.write(data.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static void DeleteRAMFile(Context context, String name) {
		context.deleteFile(name);
	}

	/** The last path segment of a URL, without its query. */
	public static String URL2FileName(String url) {
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
