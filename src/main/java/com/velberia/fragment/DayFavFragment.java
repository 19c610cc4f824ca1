/*
 * Lists the daily items returned by DBManage's favourites query and shows a placeholder text when
 * there are none. The inflated view is cached across onCreateView calls and detached from its old
 * parent before reuse.
 */
package com.velberia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.adapter.DailyfavAdapter;
import com.velberia.bean.DailyBean;
import com.velberia.ppowerword.R;
import com.velberia.sqlite.DBManage;

import java.util.ArrayList;

public class DayFavFragment extends Fragment {

	private ListView mDailyFavList;
	private View v;
	private DailyfavAdapter mDailyfavAdapter;
	private ArrayList<DailyBean> mArrayList;
	Handler handler = new Handler();
	private DBManage db;
	private TextView mDailyNoFav;

	static DayFavFragment newInstance(int num) {
		DayFavFragment f = new DayFavFragment();
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so the cached view is removed from its previous
		// FrameLayout before being returned again.
		if (v != null && v.getParent() != null) {
			((FrameLayout) v.getParent()).removeAllViews();
		}
		if (v == null)
			v = LayoutInflater.from(getActivity()).inflate(R.layout.dayfav_fragment, null);

		mArrayList = new ArrayList<DailyBean>();
		
		db = DBManage.getInstance(getActivity());
		// Re-read from the database on every onCreateView, so favourites saved elsewhere appear
		// once the view is rebuilt.
		mArrayList = db.getDailyFavList();
		mDailyFavList = (ListView) v.findViewById(R.id.dayfav_listview);
		mDailyfavAdapter = new DailyfavAdapter(getActivity(), mArrayList);
		mDailyFavList.setAdapter(mDailyfavAdapter);

		mDailyNoFav = (TextView) v.findViewById(R.id.tv_nofav);

		// An empty list shows the placeholder; otherwise it is hidden.
		if (mArrayList.size() == 0) {
			mDailyNoFav.setVisibility(View.VISIBLE);
		} else {
			mDailyNoFav.setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
