package com.velberia.player;

import android.media.MediaPlayer;

/**
 * Makes the MediaPlayer that MediaPlayerService plays through.
 */
public class KMedia {
	public static MediaPlayer getMediaPlayer() {
		return new MediaPlayer();
	}
}
