/*
 * Shows the VOA items the user has saved, read from the local database, and reloads them each time
 * the page resumes. onCreate takes the activity context, the database helper and a handler.
 * onCreateView inflates the layout once and reuses that view on later calls. onResume queries the
 * saved items, builds a new adapter over them, makes each row open the detail screen for its item,
 * and shows an empty-state message when nothing is saved. onResume uses the list view and the
 * database, so it relies on onCreate and onCreateView having run first.
 */
package com.velberia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.adapter.VoaFavlistAdapter;
import com.velberia.bean.VoalistItembean;
import com.velberia.ppowerword.R;
import com.velberia.ppowerword.VoainfoActivity;
import com.velberia.sqlite.DBManage;

import java.util.ArrayList;

//VOA记录收藏的界面
public class VOAFavFragment extends Fragment {
	private View v;
	private ListView Voalistview;
	private VoaFavlistAdapter mVoalistAdapter;
	private Context mContext;
	private DBManage db;
	private TextView tv_nofav;
	private Handler mHandler;
	private ArrayList<VoalistItembean> mArrayList = new ArrayList<VoalistItembean>();

	static DayFragment newInstance(int num) {
		DayFragment f = new DayFragment();

		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		db = DBManage.getInstance(mContext);
		mHandler = new Handler();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view can still be attached to the container from an earlier creation.
		// Removing it from that parent lets the same view be returned again, since a view that
		// already has a parent cannot be added elsewhere.
		if (v != null) {
			if (v.getParent() != null) {
				((FrameLayout) v.getParent()).removeAllViews();
			}
		}
		if (v == null) {
			v = LayoutInflater.from(getActivity()).inflate(
					R.layout.voafav_fragment, null);
		}
		Voalistview = (ListView) v.findViewById(R.id.voa_listview);
		tv_nofav = (TextView) v.findViewById(R.id.tv_nofav);
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d("zkzk", "voa fav onresume");
		mArrayList.clear();
		// The field now points at the database result. The click listener reads mArrayList when a
		// row is tapped, so it indexes the same list the adapter is showing.
		mArrayList = db.getVoaFavList();
		mVoalistAdapter = null;
		mVoalistAdapter = new VoaFavlistAdapter(mContext, mArrayList);
		Voalistview.setAdapter(mVoalistAdapter);
    	Voalistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getActivity(),VoainfoActivity.class);
				// The row position indexes straight into the list, so the tapped row's item is
				// passed to the detail screen.
				i.putExtra("bean", mArrayList.get(position));
				startActivity(i);
			}
		});
		// 没有数据时显示没有收藏的提示
		if (mArrayList.size() == 0) {
			tv_nofav.setVisibility(View.VISIBLE);
		} else {
			tv_nofav.setVisibility(View.GONE);
		}
		mVoalistAdapter.notifyDataSetChanged();
		super.onResume();
	}
}
