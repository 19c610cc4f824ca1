package com.velberia.struct;

import com.velberia.net.DownloadInfo;
import com.velberia.net.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/**
 * The download queue: one thread fetches the queued files one after another into their local
 * file (+".tm"), renamed without ".tm" when whole. It tells each Downloader through
 * NotifyDataSetChanged: type 4 on state changes (arg1 the state; 30 running, arg2 the percentage
 * while running), 2 when done (state 3), 3 when failed, after 111 (wrong length) or 112 (no
 * connection) or 118 (cannot create the file), which are also the failed state.
 */
public class KSysEng implements Runnable {

	private static KSysEng mInstance;
	private final LinkedList<Downloader> mQueue = new LinkedList<Downloader>();
	private Downloader mCurrent;
	private boolean mCancelled;
	private Thread mThread;

	public static synchronized KSysEng getInstance() {
		if (mInstance == null) {
			mInstance = new KSysEng();
		}
		return mInstance;
	}

	/** Queued or running. */
	public synchronized boolean IsDLEvent(Downloader bean) {
		return mQueue.contains(bean) || (bean == mCurrent && !mCancelled);
	}

	public synchronized void addDLEvent(Downloader bean) {
		if (IsDLEvent(bean)) {
			return;
		}
		mQueue.add(bean);
		if (mThread == null) {
			mThread = new Thread(this, "KSysEng");
			mThread.start();
		}
	}

	/** Takes the bean off the queue, stopping its transfer when it runs. */
	public synchronized void DelDLEvent(Downloader bean) {
		mQueue.remove(bean);
		if (bean == mCurrent) {
			mCancelled = true;
		}
	}

	private synchronized boolean isCancelled(Downloader bean) {
		return bean != mCurrent || mCancelled;
	}

	@Override
	public void run() {
		while (true) {
			Downloader bean;
			synchronized (this) {
				mCurrent = null;
				if (mQueue.isEmpty()) {
					mThread = null;
					return;
				}
				bean = mCurrent = mQueue.removeFirst();
				mCancelled = false;
				bean.getDownloadInfo().begin(-1);
				bean.setState(30);
			}
			download(bean);
		}
	}

	private void download(Downloader bean) {
		File tmp = new File(bean.getLocalfile());
		DownloadInfo info = bean.getDownloadInfo();
		int error = 112;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			long total = conn.getContentLengthLong();
			info.begin(total);
			try {
				error = 118;
				tmp.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(tmp);
				error = 112;
				try {
					byte[] buf = new byte[8192];
					int percent = 0;
					for (int n; !isCancelled(bean) && (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						info.add(n);
						if (info.getCompeletePercentage() != percent) {
							percent = info.getCompeletePercentage();
							bean.NotifyDataSetChanged(4, bean, 30, percent);
						}
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
				conn.disconnect();
			}
			synchronized (this) {
				if (isCancelled(bean)) {
					return;
				}
				error = 111;
				String file = bean.getLocalfile();
				if ((total < 0 || info.getDone() == total)
						&& tmp.renameTo(new File(file.substring(0, file.length() - ".tm".length())))) {
					bean.setState(3);
					error = 0;
				}
			}
			if (error == 0) {
				bean.NotifyDataSetChanged(2, bean, 0, 0);
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!isCancelled(bean)) {
			bean.setState(error);
			bean.NotifyDataSetChanged(error, bean, 0, 0);
			bean.NotifyDataSetChanged(3, bean, 0, 0);
		}
	}
}
