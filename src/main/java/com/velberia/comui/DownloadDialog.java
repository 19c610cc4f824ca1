package com.velberia.comui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.interfaces.INotifyDataSetChanged;
import com.velberia.ppowerword.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (the audio of a VOA item) to a local path, showing the progress in a dialog
 * and in the caller's CircleProgressBar. ShowDialog(max) shows both; ok(), run off the main thread,
 * downloads into path + ".tmp" and renames it to path when complete, then calls the caller's
 * NotifyDataSetChanged(3, null, 0, 0) (the file is ready to play). On failure or cancel the
 * partial file is deleted and the caller is not called.
 */
public class DownloadDialog {
	public static final int DOWNLOAD_FINISHED = 3;

	private final Context mContext;
	private final String mUrl;
	private final String mPath;
	private final INotifyDataSetChanged mNotify;
	private final CircleProgressBar mCircle;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Dialog mDialog;
	private ProgressBar mProgress;
	private int mMax = 100;
	private volatile boolean mCancelled = false;

	public DownloadDialog(Context context, String url, String path, INotifyDataSetChanged notify,
			CircleProgressBar circle) {
		mContext = context;
		mUrl = url;
		mPath = path;
		mNotify = notify;
		mCircle = circle;
	}

	public void ShowDialog(int max) {
		mMax = max;
		View view = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_download, null);
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		mProgress.setMax(max);
		((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.now_downloading);
		mDialog = new Dialog(mContext, R.style.download_dialog);
		mDialog.setContentView(view);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				CancleDownload();
			}
		});
		mDialog.show();
		mCircle.setMax(max);
		mCircle.setProgress(0);
		mCircle.setVisibility(View.VISIBLE);
	}

	/** Downloads the file; blocks, so callers run it on a thread of their own. */
	public void ok() {
		File tmp = new File(mPath + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			long length = conn.getContentLength();
			tmp.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int n;
				while (!mCancelled && (n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					if (length > 0) {
						showProgress((int) (done * mMax / length));
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			if (mCancelled || !tmp.renameTo(new File(mPath))) {
				throw new java.io.IOException("not completed");
			}
			finish(true);
			mNotify.NotifyDataSetChanged(DOWNLOAD_FINISHED, null, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			finish(false);
		}
	}

	public void CancleDownload() {
		mCancelled = true;
	}

	private void showProgress(final int progress) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mProgress.setProgress(progress);
				mCircle.setProgress(progress);
			}
		});
	}

	private void finish(final boolean done) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mCircle.setVisibility(View.GONE);
				if (!done && !mCancelled) {
					Toast.makeText(mContext, R.string.download_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
