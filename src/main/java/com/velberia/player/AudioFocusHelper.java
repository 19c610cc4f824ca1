/*
 * Tracks focus on the music stream. tryToGetAudioFocus and giveUpAudioFocus change the state only
 * when the system grants the request. onAudioFocusChange sets the state from system callbacks and
 * forwards each gain or loss to the MusicFocusable.
 */
package com.velberia.player;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and gives up the music stream's audio focus and keeps the state that
 * MediaPlayerService reads: 0 no focus, 1 focus lost but may play quietly (duck), 2 focus held.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	public static final int NO_FOCUS = 0;
	public static final int CAN_DUCK = 1;
	public static final int FOCUSED = 2;

	private final AudioManager mAudioManager;
	private final MusicFocusable mFocusable;
	private int mAudioFocus = NO_FOCUS;

	public AudioFocusHelper(Context context, MusicFocusable focusable) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mFocusable = focusable;
	}

	public int getAudioFocus() {
		return mAudioFocus;
	}

	public void tryToGetAudioFocus() {
		// The request is skipped while focus is already held, and a refused request leaves the
		// state as it was.
		if (mAudioFocus != FOCUSED && mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			mAudioFocus = FOCUSED;
		}
	}

	public void giveUpAudioFocus() {
		if (mAudioFocus == FOCUSED
				&& mAudioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			mAudioFocus = NO_FOCUS;
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			mAudioFocus = FOCUSED;
			mFocusable.onGainedAudioFocus();
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			mAudioFocus = CAN_DUCK;
			mFocusable.onLostAudioFocus();
			break;
		// A permanent and a transient loss both drop to NO_FOCUS; only the duck case keeps
		// CAN_DUCK. Other change values fall through the switch and change nothing.
		case AudioManager.AUDIOFOCUS_LOSS:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			mAudioFocus = NO_FOCUS;
			mFocusable.onLostAudioFocus();
			break;
		}
	}
}
