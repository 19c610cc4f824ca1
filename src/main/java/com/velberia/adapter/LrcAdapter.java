/*
 * Lists lyric lines, with each row showing an LrcItemBean's getEn and getCn text. The row at the
 * current index is colored blue and all others use the normal lyric color. The index starts at -1,
 * so no row is highlighted until setIndex is called. setIndex itself does not redraw; rows pick up
 * the new index the next time they are bound.
 */
package com.velberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velberia.bean.LrcItemBean;
import com.velberia.ppowerword.R;

import java.util.ArrayList;

public class LrcAdapter extends BaseAdapter {

    private ArrayList<LrcItemBean> lrclist;

    private Context context;

    /**
     * A shared holder field, overwritten with the holder of whichever row getView is binding.
     */
    private ViewHolder viewHolder = null;

    private int index = -1;

    public LrcAdapter(ArrayList<LrcItemBean> lrclist, Context context) {
        super();
        this.lrclist = lrclist;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        return lrclist.size();
    }

    @Override
    public Object getItem(int position) {
        return lrclist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    LayoutInflater mLayoutInflater;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.lrclist_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The text views are looked up again on every bind, even for recycled rows that already
        // carry a holder.
        viewHolder.tv_en = (TextView) convertView
                .findViewById(R.id.tv_voa_listitem_head);
        viewHolder.tv_cn = (TextView) convertView
                .findViewById(R.id.tv_voa_listitem_context);
        LrcItemBean mLrc = lrclist.get(position);
        viewHolder.tv_en.setText(mLrc.getEn());
        viewHolder.tv_cn.setText(mLrc.getCn());

        // The color is set in both branches so that a recycled row that was highlighted goes back
        // to the normal color.
        if (position == index) {
            viewHolder.tv_en.setTextColor(context.getResources().getColor(
                    R.color.blue));
            viewHolder.tv_cn.setTextColor(context.getResources().getColor(
                    R.color.blue));
        } else {
            viewHolder.tv_en.setTextColor(context.getResources().getColor(
                    R.color.voalrccolor));
            viewHolder.tv_cn.setTextColor(context.getResources().getColor(
                    R.color.voalrccolor));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_en;

        TextView tv_cn;
    }
}
