/*
 * Lists the favourite bilingual-reading articles. Each onResume reloads mArrayList from DBManage
 * and sets a fresh adapter on it. A tap opens BilingulinfoActivity with the tapped bean. The
 * inflated view is kept across view rebuilds, so the click listener always reads whichever list
 * the last onResume loaded.
 */
package com.velberia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.adapter.BilingualAdapter;
import com.velberia.bean.BilinguallistBean;
import com.velberia.ppowerword.BilingulinfoActivity;
import com.velberia.ppowerword.R;
import com.velberia.sqlite.DBManage;

import java.util.ArrayList;

//双语阅读收藏的界面
public class BiliFavFragment extends Fragment {

	private View v;
	private ListView mBlFavList;
	private TextView mBlNoFav;
	private ArrayList<BilinguallistBean> mArrayList = new ArrayList<BilinguallistBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A kept view may still sit in its old parent, and a view can have only one parent. It has
		// to be detached first, or returning it for the new container fails.
		if (v != null && v.getParent() != null) {
			((FrameLayout) v.getParent()).removeAllViews();
		}
		if (v == null)
			v = LayoutInflater.from(getActivity()).inflate(R.layout.bilifav_fragment, null);
		mBlFavList = (ListView) v.findViewById(R.id.blfav_listview);
		mBlNoFav = (TextView) v.findViewById(R.id.tv_nofav);
		mBlFavList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getActivity(), BilingulinfoActivity.class);
				// position indexes mArrayList, the same list the current adapter was built from,
				// so the bean matches the tapped row.
				i.putExtra("bean", mArrayList.get(position));
				startActivity(i);
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on each return, so an article unfavourited in BilingulinfoActivity leaves the list.
		mArrayList = DBManage.getInstance(getActivity()).getBlFavList();
		mBlFavList.setAdapter(new BilingualAdapter(getActivity(), mArrayList, R.layout.bilinguafavlist_item));
		mBlNoFav.setVisibility(mArrayList.size() == 0 ? View.VISIBLE : View.GONE);
	}
}
