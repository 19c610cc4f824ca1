/*
 * Displays the activity_offlinedic layout and does nothing else.
 */
package com.velberia.ppowerword;

import android.app.Activity;
import android.os.Bundle;

public class OfflineDic extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offlinedic);
		
	}
}
