package com.velberia.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app-wide pool of worker threads.
 */
public class ThreadPool {

	private static ExecutorService sPool;

	public static synchronized void initThreadPool(int size) {
		if (sPool == null) {
			sPool = Executors.newFixedThreadPool(size);
		}
	}

	public static synchronized void execute(Runnable task) {
		initThreadPool(1);
		sPool.execute(task);
	}
}
