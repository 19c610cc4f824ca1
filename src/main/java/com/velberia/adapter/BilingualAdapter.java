/*
 * Feeds a ListView from a list of BilinguallistBean. getView inflates a row only when the ListView
 * passes no recycled one, then fills the title, summary and thumbnail from the bean at that
 * position. The list is kept by reference, not copied, so changes to it show once the adapter is
 * told its data changed.
 */
package com.velberia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.bean.BilinguallistBean;
import com.velberia.imageloader.ImageLoader;
import com.velberia.ppowerword.R;

import java.util.ArrayList;

/**
 * Rows of bilingual articles: thumbnail, title and summary. The row layout is given, so the
 * favourites list uses it with its own layout.
 */
public class BilingualAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BilinguallistBean> list;
	private int layout;

	public BilingualAdapter(Context context, ArrayList<BilinguallistBean> list) {
		this(context, list, R.layout.bilingualist_item);
	}

	public BilingualAdapter(Context context, ArrayList<BilinguallistBean> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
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
		// The id is simply the position, so an id does not stay with its article when the list is
		// reordered or shortened.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// With a null parent, the layout parameters of the row's XML root are not applied. A
			// recycled view is reused as it is, and all three fields are set again below.
			view = LayoutInflater.from(context).inflate(layout, null);
		}
		BilinguallistBean bean = list.get(position);
		((TextView) view.findViewById(R.id.tv_bl_listitem_head)).setText(bean.getTitle());
		((TextView) view.findViewById(R.id.tv_bl_listitem_context)).setText(Html.fromHtml(bean.getContent()));
		// The thumbnail is handed to ImageLoader with the bean's URL and this row's ImageView.
		ImageLoader.display(bean.getImgUrl(), (ImageView) view.findViewById(R.id.iv_bl_iv));
		return view;
	}
}
