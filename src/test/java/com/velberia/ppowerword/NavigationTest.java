/*
 * Checks the main screen's navigation: it starts on the translate page, each menu index opens its
 * own page and marks itself selected, the sliding menu opens again after a back press, and the
 * menu header signs a user in and out.
 */
package com.velberia.ppowerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.velberia.TestApp;
import com.velberia.fragment.TranslateFragment;
import com.velberia.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Test
	public void startShowsTheTranslatePageAndTheMenuOpensEachPage() throws Exception {
		Main main = TestApp.start();
		Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.contentFragmentContainer);
		assertTrue(page instanceof TranslateFragment);

		Class<?>[] pages = { TranslateFragment.class, BilingualListActivity.class, WordActivity.class,
				DictManagerPage.class, UserSetting.class, SettingActivity.class };
		// Going from the last index down to 0 opens each page from a different one and ends on the
		// translate page.
		for (int i = pages.length - 1; i >= 0; i--) {
			assertEquals(pages[i], TestApp.openPage(main, i).getClass());
			assertEquals(i, main.getSelectedMenuId());
		}
		main.onMenuButtonClicked();
		TestApp.idle();
		// The menu, opened and then backed out of, must open again on the next press.
		main.onBackPressed();
		TestApp.idle();
		main.onMenuButtonClicked();
		TestApp.idle();
		assertTrue(main.findViewById(R.id.sliding_menu_fragment).isShown());
	}

	@Test
	public void signingInFromTheMenuHeaderShowsTheUserAndSigningOutClearsIt() throws Exception {
		Main main = TestApp.start();
		main.onMenuButtonClicked();
		TestApp.idle();
		TextView header = (TextView) main.findViewById(R.id.tvlogin);
		assertEquals(main.getString(R.string.login), header.getText().toString());

		header.performClick();
		TestApp.signIn(main, "tester");
		TestApp.idle();
		assertFalse(header.getText().toString().equals(main.getString(R.string.login)));
		assertFalse(Utils.getString(main, "email", "").isEmpty());

		assertTrue(header.isClickable()); // a tap on the name reaches it
		// A second tap on the header, now showing the user's name, signs out: the sign-in text
		// comes back and the saved email is emptied.
		header.performClick();
		assertEquals(main.getString(R.string.login), header.getText().toString());
		assertEquals("", Utils.getString(main, "email", ""));
	}
}
