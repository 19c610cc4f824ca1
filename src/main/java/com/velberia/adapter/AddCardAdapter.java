/*
 * Shows one row per card, each with a toggle button that adds or removes the card. When a row is
 * bound, the button's colour, label and string tag mirror the bean's checked state. A click flips
 * only the button and reports the change through INotifyDataSetChanged with the row position,
 * leaving the bean itself unchanged here.
 */
package com.velberia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velberia.bean.AddCardBean;
import com.velberia.interfaces.INotifyDataSetChanged;
import com.velberia.ppowerword.R;

import java.util.ArrayList;

public class AddCardAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AddCardBean> list;
    private INotifyDataSetChanged notify;

    public AddCardAdapter(Context context, ArrayList<AddCardBean> list, INotifyDataSetChanged nset){
        this.context = context;
        this.list = list;
        notify = nset;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every bound property below is set on each call rather than only
        // when a view is inflated.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.add_card_item, null);
        }

        TextView tvName = (TextView)convertView.findViewById(R.id.text);
        tvName.setText(list.get(position).getCardName());

        final Button button = (Button)convertView.findViewById(R.id.add_card);

        if (list.get(position).getChecked()){
            button.setBackgroundColor(Color.rgb(240, 83, 73));
            button.setText(R.string.btDelete);
            // The click handler reads the tag, not the bean, so the tag must be kept in step with
            // the label.
            button.setTag("true");
        }else{
            button.setBackgroundColor(Color.rgb(62, 150, 240));
            button.setText(R.string.add);
            button.setTag("false");
            button.setEnabled(true);
        }

        button.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Tag "false" means the card is not yet added, and the click reports action code
                // 0; tag "true" reports 1. Both calls pass 0 and null as the first two arguments.
                if (button.getTag().toString().equals("false")){
                    button.setText(R.string.btDelete);
                    button.setTag("true");
                    button.setBackgroundColor(Color.rgb(240, 83, 73));
                    notify.NotifyDataSetChanged(0, null, 0, position);
                }else{
                    button.setText(R.string.add);
                    button.setTag("false");
                    notify.NotifyDataSetChanged(0, null, 1, position);
                    button.setBackgroundColor(Color.rgb(62, 150, 240));
                }
            }
        });

        return convertView;
    }
}
