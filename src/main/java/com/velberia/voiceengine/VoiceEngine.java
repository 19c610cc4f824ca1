package com.velberia.voiceengine;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Reads word clips out of a voice dictionary file (e.g. cide.v00). The file, all numbers
 * big-endian:
 * <pre>
 * 0   4 bytes  "PWMV"
 * 4   int32    n, the number of clips
 * 8   n records: 1 byte level (1 British, 2 American), 1 byte L, L bytes the word (UTF-8,
 *     lower case), int32 offset of the clip from the start of the file, int32 clip length
 * ... the clips: each a whole sound file that MediaPlayer plays (WAV)
 * </pre>
 */
public class VoiceEngine {

	/**
	 * Copies the clip of word (any letter case) whose level is in the level mask (1 British,
	 * 2 American, 3 either) into buf and returns its length; 0 when the file holds none, -1 when
	 * the file is missing or not a voice dictionary, -2 when the clip is longer than bufLen.
	 */
	public int PWM_PickVoiceData(String file, String word, byte[] buf, int bufLen, int level) {
		if (!new File(file).isFile()) {
			return -1;
		}
		try {
			RandomAccessFile f = new RandomAccessFile(file, "r");
			try {
				byte[] magic = new byte[4];
				f.readFully(magic);
				if (!"PWMV".equals(new String(magic, "US-ASCII"))) {
					return -1;
				}
				int n = f.readInt();
				for (int i = 0; i < n; i++) {
					int clipLevel = f.readUnsignedByte();
					byte[] w = new byte[f.readUnsignedByte()];
					f.readFully(w);
					int offset = f.readInt();
					int length = f.readInt();
					if ((clipLevel & level) != 0 && new String(w, "UTF-8").equalsIgnoreCase(word)) {
						if (length > bufLen) {
							return -2;
						}
						f.seek(offset);
						f.readFully(buf, 0, length);
						return length;
					}
				}
				return 0;
			} finally {
				f.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
