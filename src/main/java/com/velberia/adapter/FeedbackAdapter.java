/*
 * Shows a feedback conversation with two kinds of row. getItemViewType maps type 1 to kind 1 and
 * every other type to kind 0, and getView inflates the left or right bubble layout for that kind.
 * Because two view types are declared, the ListView recycles rows only within a kind.
 */
package com.velberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velberia.bean.FeedbackBean;
import com.velberia.ppowerword.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Feedback messages as chat bubbles: the developers' (type 1) on the left, the user's on the right,
 * each under its date.
 */
public class FeedbackAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FeedbackBean> list;
	/**
	 * One formatter serves every row and uses the device's default time zone. For example, a date
	 * of 0 shows as 1970-01-01 00:00 in UTC, shifted by the local offset.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public FeedbackAdapter(Context context, ArrayList<FeedbackBean> list) {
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type other than 1, such as 0 or 2, becomes kind 0 and gets the right-hand layout.
		return list.get(position).getType() == 1 ? 1 : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FeedbackBean bean = list.get(position);
		if (view == null) {
			// Branching on null alone is enough here, because a recycled view always comes from
			// the same kind and so already has the matching layout.
			view = LayoutInflater.from(context).inflate(getItemViewType(position) == 1
					? R.layout.v6feedback_item_left : R.layout.v6feedback_item_right, null);
		}
		((TextView) view.findViewById(R.id.fbi_date)).setText(format.format(new Date(bean.getDate())));
		((TextView) view.findViewById(R.id.fbi_content)).setText(bean.getContent());
		return view;
	}
}
