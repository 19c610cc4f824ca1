package com.velberia.voiceengine;

import java.util.LinkedHashMap;

/**
 * The voice dictionaries of the offline-dictionaries list (type 3), by id. A file may be
 * registered before it is downloaded; missing files are skipped.
 */
public class KVoiceEngine {

	private LinkedHashMap<Integer, String> mFiles = new LinkedHashMap<Integer, String>();
	private VoiceEngine mEngine = new VoiceEngine();

	public KVoiceEngine() {
	}

	public synchronized void AddVoiceDicFile(int id, String path) {
		mFiles.put(id, path);
	}

	/**
	 * The word's clip from the first registered file that holds it (see VoiceEngine for level and
	 * the result): its length in buf, or 0 or less when none has it.
	 */
	public synchronized int PickVoiceData(String word, byte[] buf, int bufLen, int level) {
		int len = 0;
		for (String path : mFiles.values()) {
			len = mEngine.PWM_PickVoiceData(path, word, buf, bufLen, level);
			if (len > 0) {
				break;
			}
		}
		return len;
	}
}
