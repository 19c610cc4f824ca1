package com.velberia.player;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener every interval milliseconds on the main thread until stopped, so the
 * listener may touch the player and the views.
 */
public class SafetyTimer {
	public interface OnTimeListener {
		void OnTimer();
	}

	private final long mInterval;
	private final OnTimeListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning = false;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mRunning) {
				mListener.OnTimer();
				mHandler.postDelayed(this, mInterval);
			}
		}
	};

	public SafetyTimer(long interval, OnTimeListener listener) {
		mInterval = interval;
		mListener = listener;
	}

	public boolean isRunging() {
		return mRunning;
	}

	public void startTimer() {
		mRunning = true;
		mHandler.postDelayed(mTick, mInterval);
	}

	public void stopTimer() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}
}
