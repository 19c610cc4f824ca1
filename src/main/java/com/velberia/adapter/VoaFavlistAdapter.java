package com.velberia.adapter;

import android.content.Context;

import com.velberia.bean.VoalistItembean;
import com.velberia.ppowerword.R;

import java.util.ArrayList;

/**
 * Rows of the favourite VOA items, drawn as in the VOA list.
 */
public class VoaFavlistAdapter extends VoalistAdapter {
	public VoaFavlistAdapter(Context context, ArrayList<VoalistItembean> list) {
		super(context, list, R.layout.voafavlist_item);
	}
}
