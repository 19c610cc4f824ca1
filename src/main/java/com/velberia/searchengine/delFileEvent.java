package com.velberia.searchengine;

import com.velberia.struct.AbsEvent;

import java.io.File;

/**
 * Deletes everything inside a folder (files and sub-folders); the folder itself stays.
 */
public class delFileEvent extends AbsEvent {

	private File mDir;

	public delFileEvent(File dir) {
		super(null);
		mDir = dir;
	}

	@Override
	public void ok() {
		deleteIn(mDir);
	}

	private static void deleteIn(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteIn(f);
			}
			f.delete();
		}
	}
}
