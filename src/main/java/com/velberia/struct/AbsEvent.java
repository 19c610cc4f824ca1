package com.velberia.struct;

import com.talravan.voiceengine.MainActivity;

/**
 * An action that runs when ok() is called, on behalf of the screen that made it (may be null).
 */
public abstract class AbsEvent {

	protected MainActivity parent;

	public AbsEvent(MainActivity parent) {
		this.parent = parent;
	}

	public abstract void ok();
}
