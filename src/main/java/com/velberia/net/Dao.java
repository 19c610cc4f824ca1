package com.velberia.net;

import android.content.Context;

/**
 * The application's data-access object; it holds the application context.
 */
public class Dao {

	private final Context context;

	public Dao(Context context) {
		this.context = context;
	}
}
