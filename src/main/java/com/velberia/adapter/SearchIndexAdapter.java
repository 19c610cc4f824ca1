/*
 * Backs the typing-suggestion list with a list of SearchIndexBean. A row layout is inflated only
 * when no recycled row is given. The headword and its short meaning are then set from the bean at
 * that position.
 */
package com.velberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velberia.bean.SearchIndexBean;
import com.velberia.ppowerword.R;

import java.util.ArrayList;

/**
 * Suggestions while typing: each row shows a headword and its short meaning.
 */
public class SearchIndexAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SearchIndexBean> list;

	public SearchIndexAdapter(Context context, ArrayList<SearchIndexBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled row still holds the text of an earlier suggestion until both fields below
			// are set, so every call refills the row.
			view = LayoutInflater.from(context).inflate(R.layout.search_index_item, null);
		}
		((TextView) view.findViewById(R.id.sii_word)).setText(list.get(position).getWord());
		((TextView) view.findViewById(R.id.sii_shiyi)).setText(list.get(position).getShiyi());
		return view;
	}
}
