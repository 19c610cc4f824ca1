/*
 * Shows the dictionary groups in an expandable list with every group expanded. On creation the
 * page registers itself as the handler of Res and of the application's KDMManage, then asks
 * KDMManage for the list update. Each NotifyDataSetChanged refreshes the adapter on the main
 * thread. onDestroyView sets both handlers back to null. The title bar's right button toggles the
 * adapter's delete mode and its own label.
 */
package com.velberia.ppowerword;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.velberia.Application.KApp;
import com.velberia.adapter.KDMAdapter;
import com.velberia.file.KDMManage;
import com.velberia.interfaces.ICallBacks;
import com.velberia.interfaces.INotifyDataSetChanged;
import com.velberia.util.Res;

/**
 * Menu page 3, the offline dictionaries: the groups of the dictionary list with download, cancel
 * and (in delete mode) delete on each row. Opening it fetches the list update from the server.
 */
public class DictManagerPage extends Fragment implements INotifyDataSetChanged {

	private View view;
	private ExpandableListView listView;
	private KDMAdapter mAdapter;
	private KDMManage mManage;
	/**
	 * Created on the thread that builds the fragment, the main thread, so runnables posted through
	 * it touch the adapter on that thread.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.datamanage_page, container, false);
		KApp app = (KApp) getActivity().getApplicationContext();
		listView = (ExpandableListView) view.findViewById(R.id.lvDictList);
		mAdapter = new KDMAdapter(getActivity(), app.getDictGroupList(), this, listView);
		listView.setAdapter(mAdapter);
		expandAll();

		Button btnBack = (Button) view.findViewById(R.id.common_tittle_bar_left_button);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ICallBacks) getActivity()).onMenuButtonClicked();
			}
		});
		final Button btnDelete = (Button) view.findViewById(R.id.common_tittle_bar_right_button);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAdapter.SetDelVisible(!mAdapter.GetDelVisible());
				// The label is read after the toggle, so it names what a second press does: ok
				// while the delete buttons show, delete otherwise.
				btnDelete.setText(mAdapter.GetDelVisible() ? R.string.ok : R.string.btDelete);
				mAdapter.notifyDataSetChanged();
			}
		});

		Res.getInstance().setHandler(this);
		mManage = app.getKDManage();
		mManage.setHandler(this);
		mManage.UpdateList();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Res.getInstance().setHandler(null);
		mManage.setHandler(null);
	}

	private void expandAll() {
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	/** Download progress, state changes and the list update (100) come here from other threads. */
	@Override
	public void NotifyDataSetChanged(final int what, Object value, int arg1, int arg2) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
				// After the list update (100) every group is expanded again, since groups the
				// update adds would otherwise start collapsed.
				if (what == 100) {
					expandAll();
				}
			}
		});
	}
}
