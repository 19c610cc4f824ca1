package com.velberia.bean;

import com.velberia.struct.KSysEng;

import java.util.ArrayList;

/**
 * One group of the dictionary list (its "group" element): the dictionaries in list order.
 */
public class DictGroupBean {

	private int ID;
	private ArrayList<DictBean> items = new ArrayList<DictBean>();

	public DictGroupBean(int id) {
		ID = id;
	}

	public int getID() {
		return ID;
	}

	public void add(DictBean bean) {
		items.add(bean);
	}

	public int ItemSize() {
		return items.size();
	}

	public DictBean get(int index) {
		return items.get(index);
	}

	/** Pauses the group's queued and running downloads. */
	public void PauseAllDict() {
		for (DictBean bean : items) {
			if (KSysEng.getInstance().IsDLEvent(bean)) {
				bean.Pause();
			}
		}
	}

	/** Stops the group's downloads and deletes its files. */
	public void ClearAllDict() {
		for (DictBean bean : items) {
			bean.Delete();
			bean.DeleteDic();
		}
	}
}
