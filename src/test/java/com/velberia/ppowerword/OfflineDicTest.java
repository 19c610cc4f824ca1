/*
 * Opens the offline dictionary screen on its own and checks that the first child of its layout's
 * root is a text view reading 离线词典, loaded from the packaged resources.
 */
package com.velberia.ppowerword;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineDicTest {

	@Test
	public void showsItsLayoutFromThePackagedResources() {
		OfflineDic activity = Robolectric.setupActivity(OfflineDic.class);
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("离线词典", ((TextView) root.getChildAt(0)).getText().toString());
	}
}
