/*
 * Binds a list of VoalistItembean to ListView rows. The public constructor uses the VOA list
 * layout, and the protected one lets a subclass pick another layout. Title and summary both go
 * through Html.fromHtml, so their tags are rendered rather than shown as text.
 */
package com.velberia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velberia.bean.VoalistItembean;
import com.velberia.ppowerword.R;

import java.util.ArrayList;

/**
 * Rows of VOA items: the title over the opening of the article (both may hold HTML).
 */
public class VoalistAdapter extends BaseAdapter {
	private final ArrayList<VoalistItembean> mList;
	private final LayoutInflater mInflater;
	private final int mLayout;

	public VoalistAdapter(Context context, ArrayList<VoalistItembean> list) {
		this(context, list, R.layout.voalist_item);
	}

	protected VoalistAdapter(Context context, ArrayList<VoalistItembean> list, int layout) {
		mList = list;
		// The inflater is fetched once here instead of on every getView call.
		mInflater = LayoutInflater.from(context);
		mLayout = layout;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching it keeps the root's XML layout
			// parameters; the ListView adds the row itself.
			convertView = mInflater.inflate(mLayout, parent, false);
		}
		VoalistItembean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_voa_listitem_head)).setText(Html.fromHtml(bean.getTitle()));
		((TextView) convertView.findViewById(R.id.tv_voa_listitem_context)).setText(Html.fromHtml(bean.getContent()));
		return convertView;
	}
}
