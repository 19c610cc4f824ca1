/*
 * Process-wide relay for data-change notifications: `getInstance()` lazily creates one shared
 * instance, and `NotifyDataSetChanged` forwards each call to the handler last set with
 * `setHandler`. When no handler is set, calls are silently dropped.
 */
package com.velberia.util;

import android.app.Activity;

import com.velberia.interfaces.INotifyDataSetChanged;

public class Res implements INotifyDataSetChanged {
	private INotifyDataSetChanged mHandler;
	private Res()
	{
	}
	private static Res m_Res = null;
	private static Activity _context;
	public static void setActivity(Activity context)
	{
	}
	public static Res getInstance()
	{
		// Creates the instance on the first call; later calls return that same object.
		if (m_Res == null)
			m_Res = new Res();
		return m_Res;
	}
	public void setHandler(INotifyDataSetChanged handler)
	{
		// Replaces any earlier handler; only the latest one receives notifications.
		mHandler = handler;
	}
	@Override
	public void NotifyDataSetChanged(int what, Object value, int arg1, int arg2) {
		if(mHandler != null)
			mHandler.NotifyDataSetChanged(what,value, arg1, arg2);
	}
	
	
}
