/*
 * Single callback carrying a sender id, one object and two integers to a listener.
 */
package com.velberia.interfaces;

public interface INotifyDataSetChanged {
	public void NotifyDataSetChanged(int iSender, Object objData1, int iData1, int iData2);
}
