/*
 * Callbacks a host provides for menu and quit clicks, menu selection by id, fragment swaps and
 * login refresh.
 */
package com.velberia.interfaces;

import android.support.v4.app.Fragment;

public interface ICallBacks {
	public void onMenuButtonClicked();

	public void onQuitButtonClicked();

	public void onMenuItemSelected(int id);

	public int getSelectedMenuId();

	public void transferToNewFragment(Fragment newFragment);

	public void refreshLoginState();
}
