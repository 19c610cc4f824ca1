package com.velberia.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.velberia.thread.ThreadPool;
import com.velberia.util.MD5Calculator;
import com.velberia.util.Utils;

import java.io.File;

/**
 * Shows pictures from URLs in ImageViews, through a memory cache and a file cache.
 */
public class ImageLoader {

	private static CacheConfig sConfig;
	private static LruCache<String, Bitmap> sMemory;
	private static final Handler sMain = new Handler(Looper.getMainLooper());

	public static void init(Context context, CacheConfig config) {
		sConfig = config;
		sMemory = new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, config.memoryCacheLimit)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * Shows the default picture, then the URL's picture once it is loaded from the caches or the
	 * network. A later call for the same view wins.
	 */
	public static void display(final String url, final ImageView view) {
		view.setTag(url);
		Bitmap cached = sMemory.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(sConfig.defaultResId);
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String name = MD5Calculator.calculateMD5(url);
				File file = new File(sConfig.fileCachePath + name);
				final Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath())
						: Utils.getUrlimg(url, name, sConfig.fileCachePath);
				if (bitmap == null) {
					return;
				}
				sMemory.put(url, bitmap);
				sMain.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
