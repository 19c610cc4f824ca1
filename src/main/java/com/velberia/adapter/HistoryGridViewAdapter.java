/*
 * Binds a list of strings to grid cells and treats positions as rows of three. Each cell shows its
 * text, hides its left divider in the first column and hides its bottom divider in the last row.
 */
package com.velberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velberia.ppowerword.R;

import java.util.ArrayList;

public class HistoryGridViewAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<String> list;

    public HistoryGridViewAdapter(Context context, ArrayList<String> list) {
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
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        // A recycled cell is reused as is, and a new one is inflated without a parent. Both
        // divider visibilities are set on every bind below, so no state is left over from reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.history_gridview_item, null);
        }

        TextView tvText = (TextView) view.findViewById(R.id.hgi_text);
        tvText.setText(list.get(position));

        if (position % 3 == 0) {
            view.findViewById(R.id.hgi_left).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.hgi_left).setVisibility(View.VISIBLE);
        }

        // Both branches find the index of the last row. With 6 items, (6-1)/3 = 1, so positions 3
        // to 5 hide the bottom divider. With 7 items, 7/3 = 2, so only position 6 does.
        if (list.size() % 3 == 0) {
            if ((list.size() - 1) / 3 == position / 3) {
                view.findViewById(R.id.hgi_bottom).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.hgi_bottom).setVisibility(View.VISIBLE);
            }
        } else {
            if (list.size() / 3 == position / 3) {
                view.findViewById(R.id.hgi_bottom).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.hgi_bottom).setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

}
