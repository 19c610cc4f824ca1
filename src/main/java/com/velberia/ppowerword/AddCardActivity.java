/*
 * Lets the user choose which dictionary cards the home screen shows. The caller passes a list of
 * 0/1 flags in the bundle "dicshow" under the key "dic". onCreate turns each flag into a checkable
 * row whose list index equals its card id. The adapter reports each tap back through
 * NotifyDataSetChanged, which puts the row in a pending show or hide list. Nothing is saved until
 * the cancel button or the back key is pressed. Then each pending row is written to a per-card
 * integer setting, a toast is shown, and result 300 is set before the screen finishes.
 */
package com.velberia.ppowerword;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.velberia.adapter.AddCardAdapter;
import com.velberia.bean.AddCardBean;
import com.velberia.comui.KToast;
import com.velberia.interfaces.INotifyDataSetChanged;
import com.velberia.util.Utils;

import java.util.ArrayList;

/**
 * 首页添加词典activity
 */
public class AddCardActivity extends Activity implements INotifyDataSetChanged {

	private Button mAddCardOk;
	private Button mAddCardCancel;
	/**
	 * One flag per card, in card-id order: 0 hides the card and any other value shows it.
	 */
	private ArrayList<Integer> dicShowList;
	/**
	 * Rows checked since the screen opened; each one is saved as 1 when the screen closes.
	 */
	private ArrayList<AddCardBean> mNeedShow;
	/**
	 * Rows unchecked since the screen opened; each one is saved as 0. After each tap a row sits in
	 * at most one of the two lists.
	 */
	private ArrayList<AddCardBean> mNeedHide;
	/**
	 * Rows in display order; index i holds the card with id i, and NotifyDataSetChanged relies on
	 * that.
	 */
	private ArrayList<AddCardBean> list = new ArrayList<AddCardBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
		dicShowList = new ArrayList<Integer>();
		dicShowList = getIntent().getBundleExtra("dicshow").getIntegerArrayList("dic");
		mNeedShow = new ArrayList<AddCardBean>();
		mNeedHide = new ArrayList<AddCardBean>();
		ListView lvList = (ListView) findViewById(R.id.add_card_list);
		mAddCardCancel = (Button) findViewById(R.id.addcard_cancel);
		mAddCardCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no tap at all, nothing is written and no result is set, so the caller gets
				// the default canceled result.
				if (mNeedShow.size() == 0 && mNeedHide.size() == 0) {
					finish();
				} else {
					for (AddCardBean item : mNeedShow) {
						// The setting key is "dicshow" followed by the card id, so the card with
						// id 3 uses "dicshow3".
						Utils.saveInteger(
								getApplicationContext(),
								"dicshow" + item.getId(), 1);

					}
					for (AddCardBean item : mNeedHide) {
						Utils.saveInteger(
								getApplicationContext(),
								"dicshow" + item.getId(), 0);
					}
					KToast.show(getApplicationContext(), R.string.addcard_success);
					// 300 tells the caller that flags were written. A row checked and then
					// unchecked still ends up in mNeedHide, so even with no net change the flag is
					// rewritten and 300 is returned.
					setResult(300);
					finish();
				}

			}
		});

		AddCardBean temp = new AddCardBean();
		int i = 0;
		// i counts the flags so that each case gives its row the matching card name and id. A flag
		// after the fifteenth matches no case and adds no row, but i still advances.
		for (Integer item : dicShowList) {
			switch (i) {
			case 0:
				temp = new AddCardBean();
				temp.setCardName(getString(R.string.dic_sylj));
				if(item==0){//0表示不显示，1表示显示
					temp.setChecked(false);
				}else{
					temp.setChecked(true);
				}
				temp.setId(0);
				list.add(temp);
				break;
			case 1:
				temp = new AddCardBean();
				temp.setCardName(getString(R.string.dic_qwlj));
				if(item==0){
					temp.setChecked(false);
				}else{
					temp.setChecked(true);
				}
				temp.setId(1);
				list.add(temp);
				break;
			case 2:
				temp = new AddCardBean();
				temp.setCardName(getString(R.string.dic_collins));
				if(item==0){
					temp.setChecked(false);
				}else{
					temp.setChecked(true);
				}
				temp.setId(2);
				list.add(temp);
				break;

			case 3:
				temp = new AddCardBean();
				temp.setCardName(getString(R.string.dic_tyc));
				if(item==0){
					temp.setChecked(false);
				}else{
					temp.setChecked(true);
				}
				temp.setId(3);
				list.add(temp);
				break;
			case 4:
				temp = new AddCardBean();
				temp.setCardName(getString(R.string.dic_fyc));
				if(item==0){
					temp.setChecked(false);
				}else{
					temp.setChecked(true);
				}
				temp.setId(4);
				list.add(temp);
				break;
			case 5:
				temp = new AddCardBean();
				temp.setCardName(getString(R.string.dic_net));
				if(item==0){
					temp.setChecked(false);
				}else{
					temp.setChecked(true);
				}
				temp.setId(5);
				list.add(temp);
				break;
			case 6:
				temp = new AddCardBean();
				temp.setCardName(getString(R.string.dic_cgcz));
				if(item==0){
					temp.setChecked(false);
				}else{
					temp.setChecked(true);
				}
				temp.setId(6);
				list.add(temp);
				break;
			case 7:
				temp = new AddCardBean();
				temp.setCardName(getString(R.string.dic_tycbx));
				if(item==0){
					temp.setChecked(false);
				}else{
					temp.setChecked(true);
				}
				temp.setId(7);
				list.add(temp);
				break;
			case 8:
				temp = new AddCardBean();
				temp.setCardName(getString(R.string.dic_hycd));
				if(item==0){
					temp.setChecked(false);
				}else{
					temp.setChecked(true);
				}
				temp.setId(8);
				list.add(temp);
				break;
			case 9:
				temp = new AddCardBean();
				temp.setCardName(getString(R.string.dic_wjcd));
				if(item==0){
					temp.setChecked(false);
				}else{
					temp.setChecked(true);
				}
				temp.setId(9);
				list.add(temp);
				break;
			case 10:
				temp = new AddCardBean();
				temp.setCardName(getString(R.string.dic_czdp));
				if(item==0){
					temp.setChecked(false);
				}else{
					temp.setChecked(true);
				}
				temp.setId(10);
				list.add(temp);
				break;
			case 11:
				temp = new AddCardBean();
				temp.setCardName(getString(R.string.dic_ee));
				if(item==0){
					temp.setChecked(false);
				}else{
					temp.setChecked(true);
				}
				temp.setId(11);
				list.add(temp);
				break;
			case 12:
				temp = new AddCardBean();
				temp.setCardName(getString(R.string.dic_ly));
				if(item==0){
					temp.setChecked(false);
				}else{
					temp.setChecked(true);
				}
				temp.setId(12);
				list.add(temp);
				break;
			case 13:
				temp = new AddCardBean();
				temp.setCardName(getString(R.string.dic_yhx));
				if(item==0){
					temp.setChecked(false);
				}else{
					temp.setChecked(true);
				}
				temp.setId(13);
				list.add(temp);
				break;
			case 14:
				temp = new AddCardBean();
				temp.setCardName(getString(R.string.dic_yy));
				if(item==0){
					temp.setChecked(false);
				}else{
					temp.setChecked(true);
				}
				temp.setId(14);
				list.add(temp);
				break;	
			}
			i++;
		}
		// The activity is passed both as the context and as the listener that receives each check
		// change.
		AddCardAdapter adapter = new AddCardAdapter(this, list, this);
		lvList.setAdapter(adapter);

	}
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result = false;
	    // The back key saves the same way as the cancel button and returns false; every other key
	    // goes to the default handling.
	    switch (keyCode) {

	      case KeyEvent.KEYCODE_BACK:
	      if (mNeedShow.size() == 0 && mNeedHide.size() == 0) {
				finish();
			} else {
				for (AddCardBean item : mNeedShow) {
					Utils.saveInteger(
							getApplicationContext(),
							"dicshow" + item.getId(), 1);

				}
				for (AddCardBean item : mNeedHide) {
					Utils.saveInteger(
							getApplicationContext(),
							"dicshow" + item.getId(), 0);
				}
				KToast.show(getApplicationContext(), R.string.addcard_success);
				setResult(300);
				finish();
			}
	        break;

	      default:
	        result = super.onKeyDown(keyCode, event);
	        break;
	    }
	    return result;
	  }
	@Override
	public void NotifyDataSetChanged(int type, Object object, int checkFlag,
			int position) {

		// The checkFlag argument is only a flag: 0 checks the row and any other value unchecks it.
		// position is the row index, which equals the card id. type and object are not used.
		if (checkFlag == 0) {
			// Removing the row from the opposite list undoes an earlier opposite tap. For example,
			// check, uncheck, check leaves the row only in mNeedShow.
			list.get(position).setChecked(true);
			mNeedShow.add(list.get(position));
			mNeedHide.remove(list.get(position));
		} else {
			list.get(position).setChecked(false);
			mNeedShow.remove(list.get(position));
			mNeedHide.add(list.get(position));
		}

	}
}
