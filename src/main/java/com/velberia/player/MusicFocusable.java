package com.velberia.player;

/**
 * What the player does when AudioFocusHelper reports that audio focus was gained or lost.
 */
public interface MusicFocusable {
	void onGainedAudioFocus();

	void onLostAudioFocus();
}
