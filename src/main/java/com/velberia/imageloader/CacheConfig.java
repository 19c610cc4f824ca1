package com.velberia.imageloader;

/**
 * Settings of the ImageLoader: the picture shown until a load ends, the memory cache's limit in
 * bytes and the folder of the file cache.
 */
public class CacheConfig {

	int defaultResId;
	long memoryCacheLimit;
	String fileCachePath;

	public CacheConfig setDefaultResId(int resId) {
		defaultResId = resId;
		return this;
	}

	public CacheConfig setMemoryCachelimit(long bytes) {
		memoryCacheLimit = bytes;
		return this;
	}

	public CacheConfig setFileCachePath(String path) {
		fileCachePath = path;
		return this;
	}
}
