package com.velberia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.velberia.comui.KToast;
import com.velberia.ppowerword.R;

/**
 * Device, package, share and network commands.
 */
public class KCommand {

	/** The device's id (Android id where the IMEI is not readable). */
	public static String GetIMEI(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static int GetVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String GetVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Shares text through the chooser; an image is attached when its URI is given. */
	public static void SendShare(Context context, String title, String text, Uri image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(image == null ? "text/plain" : "image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (image != null) {
			intent.putExtra(Intent.EXTRA_STREAM, image);
		}
		Intent chooser = Intent.createChooser(intent, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	public static boolean isNetConnect(Context context) {
		boolean connected = isNetConnectNoMsg(context);
		if (!connected) {
			KToast.show(context, R.string.not_found_net);
		}
		return connected;
	}

	public static boolean isNetConnectNoMsg(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
