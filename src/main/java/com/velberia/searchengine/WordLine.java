package com.velberia.searchengine;

import java.util.ArrayList;

/**
 * The result of one lookup: for each dictionary that holds the word, the dictionary and a copy of
 * its explanation. It does not change after the lookup.
 */
public class WordLine {

	private ArrayList<DicInfo> mDicts = new ArrayList<DicInfo>();
	private ArrayList<String> mExplains = new ArrayList<String>();

	void add(DicInfo dic, String explain) {
		mDicts.add(dic);
		mExplains.add(explain);
	}

	boolean hasDict(String dicName) {
		for (DicInfo dic : mDicts) {
			if (dic.getDicName().equals(dicName)) {
				return true;
			}
		}
		return false;
	}

	public int size() {
		return mDicts.size();
	}

	public DicInfo DictAt(int k) {
		return mDicts.get(k);
	}

	public String ExplainAt(int k) {
		return mExplains.get(k);
	}
}
