package com.velberia.interfaces;

import com.velberia.net.RequestEntry;

public interface INetResult {
	/**
	 * A finished request. object is the reply text ("" on failure) for type 0, the prepared
	 * MediaPlayer (null on failure) for type 2.
	 */
	public void netResult(RequestEntry entry, Object object);
}
