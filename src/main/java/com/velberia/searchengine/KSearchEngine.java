package com.velberia.searchengine;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Looks words up in the built-in (assets) and downloaded dictionaries.
 *
 * A dictionary is a folder of files (path ends in "/"):
 * <ul>
 * <li>info.txt: UTF-16BE text "name|verName|verCode|langFlag|paramType", no newline. The name's
 * first character is a tag (the lang flag digit); the rest is the Const *_NAME value.</li>
 * <li>count.idx: one big-endian 4-byte int per block: the number of headwords in the block.</li>
 * <li>index.lix: UTF-16BE text, the first headword of each block, comma-separated.</li>
 * <li>N.lix (block N from 0): UTF-16BE text, the block's headwords, comma-separated, sorted
 * case-insensitively (String.CASE_INSENSITIVE_ORDER) across all blocks.</li>
 * <li>N.idx: one big-endian unsigned 2-byte number per headword of block N: the char offset of its
 * explanation in N.dix; it runs to the next offset, the last to the end of the text.</li>
 * <li>N.dix: UTF-16BE text, the block's explanations one after another (lines split on \n, each a
 * marker char and its payload).</li>
 * </ul>
 * In assets (AssetsDicInfo) the .lix and .dix files are gzip-compressed and .dix is stored
 * uncompressed in the apk; the others are raw. A downloaded dictionary is one zip file in
 * Const.DICT_DIRECTORY holding these files all raw; AddZipDict unpacks it into the folder
 * "file name" + ".d/" beside it and reads that through FileDicInfo.
 */
public class KSearchEngine {

	/** Lookups, loading and unpacking share one lock: Init runs on other threads than lookups. */
	private static final Object LOCK = new Object();

	private Context mContext;
	private ArrayList<DicInfo> mDicts = new ArrayList<DicInfo>();
	private HashMap<String, DicInfo> mZipDicts = new HashMap<String, DicInfo>();

	public KSearchEngine(Context context) {
		mContext = context;
	}

	public void AddAssetsDict(String dicPath) {
		synchronized (LOCK) {
			mDicts.add(new AssetsDicInfo(mContext, dicPath));
		}
	}

	public DicInfo AddZipDict(String path) {
		return AddZipDict(path, false);
	}

	/**
	 * The dictionary is searchable once the file is there and Init() has run (the constructor runs
	 * it once). A base dictionary (bBase) is searched before the others.
	 */
	public DicInfo AddZipDict(String path, boolean bBase) {
		synchronized (LOCK) {
			DicInfo info = mZipDicts.get(path);
			if (info == null) {
				info = new ZipDicInfo(path);
				mZipDicts.put(path, info);
				mDicts.add(bBase ? 0 : mDicts.size(), info);
			}
			return info;
		}
	}

	/** Every enabled dictionary's explanation of the word, at most one per dictionary name. */
	public WordLine getWordLine(String word) {
		return lookUp(word, false);
	}

	/** The explanation of the first dictionary that holds the word. */
	public WordLine getSimpleWordLine(String word) {
		return lookUp(word, true);
	}

	/** 1 (Chinese) or 0, the lang flag of the first dictionary that holds the word; 0 if none. */
	public int GetLangFlag(String word) {
		WordLine line = getSimpleWordLine(word);
		return line.size() > 0 ? line.DictAt(0).getLangFlag() : 0;
	}

	/** Up to max headwords of the enabled dictionaries that start with prefix, sorted. */
	public ArrayList<String> FindWordList(String prefix, int max) {
		TreeSet<String> words = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		synchronized (LOCK) {
			for (DicInfo dic : mDicts) {
				if (!dic.isInitEnable()) {
					continue;
				}
				int n = 0;
				for (int b = Math.max(findBlock(dic, prefix), 0); b < dic.strList.length && n < max; b++) {
					if (dic.setDicIdx(b) < 0 || !dic.getEnable()) {
						break;
					}
					int k = Arrays.binarySearch(dic.m_StrIdx, prefix, String.CASE_INSENSITIVE_ORDER);
					for (k = k < 0 ? -k - 1 : k; k < dic.m_StrIdx.length && n < max; k++, n++) {
						if (!dic.m_StrIdx[k].regionMatches(true, 0, prefix, 0, prefix.length())) {
							b = dic.strList.length;
							break;
						}
						words.add(dic.m_StrIdx[k]);
					}
				}
			}
		}
		ArrayList<String> list = new ArrayList<String>(words);
		return new ArrayList<String>(list.subList(0, Math.min(max, list.size())));
	}

	private WordLine lookUp(String word, boolean firstOnly) {
		WordLine line = new WordLine();
		synchronized (LOCK) {
			for (DicInfo dic : mDicts) {
				if (!dic.isInitEnable() || line.hasDict(dic.getDicName())) {
					continue;
				}
				int b = findBlock(dic, word);
				if (b < 0 || dic.setDicIdx(b) < 0 || !dic.getEnable()) {
					continue;
				}
				int k = Arrays.binarySearch(dic.m_StrIdx, word, String.CASE_INSENSITIVE_ORDER);
				if (k < 0 || k >= dic.m_shIdx.length) {
					continue;
				}
				int start = dic.m_shIdx[k];
				int end = k + 1 < dic.m_shIdx.length ? dic.m_shIdx[k + 1] : dic.m_chDic.length;
				line.add(dic, new String(dic.m_chDic, start, end - start));
				if (firstOnly) {
					break;
				}
			}
		}
		return line;
	}

	/** The last block whose first headword is not after the word, or -1. */
	private static int findBlock(DicInfo dic, String word) {
		int b = -1;
		while (b + 1 < dic.strList.length && dic.strList[b + 1].compareToIgnoreCase(word) <= 0) {
			b++;
		}
		return b;
	}

	/** A downloaded dictionary: a zip of the raw dictionary files, unpacked on Init(). */
	static class ZipDicInfo extends FileDicInfo {

		ZipDicInfo(String zipPath) {
			super(zipPath + ".d/");
		}

		private File getZipFile() {
			String dir = getDicPath();
			return new File(dir.substring(0, dir.length() - ".d/".length()));
		}

		@Override
		public int Init() {
			synchronized (LOCK) {
				File zip = getZipFile();
				if (!zip.exists() || !unzip(zip, new File(getDicPath()))) {
					setInitEnable(false);
					return 0;
				}
				// a new file: blocks are read again on the next lookup
				setDicIdx(-1);
				return super.Init();
			}
		}

		private static boolean unzip(File zip, File dir) {
			dir.mkdirs();
			try {
				ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
				byte[] buf = new byte[8192];
				for (ZipEntry e; (e = in.getNextEntry()) != null;) {
					OutputStream out = new FileOutputStream(new File(dir, new File(e.getName()).getName()));
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
				}
				in.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}
}
