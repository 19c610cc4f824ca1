package com.velberia.player;

/**
 * The track that MediaPlayerService holds: its id, title and the file it plays from.
 */
public class LyricBean {
	private String id;
	private String music_title;
	private String music_url;

	public void setId(String id) {
		this.id = id;
	}

	public void setMusic_title(String music_title) {
		this.music_title = music_title;
	}

	public String getMusic_url() {
		return music_url;
	}

	public void setMusic_url(String music_url) {
		this.music_url = music_url;
	}
}
