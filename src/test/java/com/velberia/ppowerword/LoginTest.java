/*
 * Checks the sign-in screen's refusals in turn: no name, a name with no password, then a wrong
 * password sent to the stub server, after which the screen stays open and no email is saved.
 */
package com.velberia.ppowerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.velberia.TestApp;
import com.velberia.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void emptyFieldsOrAWrongPasswordAreRefused() throws Exception {
		// The activity is built on its own here, so the server is started for the wrong-password
		// request.
		stubserver.StubServer.ensureStarted();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.btn_denglu).performClick();
		assertEquals(login.getString(R.string.login_no_name), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.ed_username)).setText("tester");
		login.findViewById(R.id.btn_denglu).performClick();
		assertEquals(login.getString(R.string.word_cannot_empty), ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.ed_usepsd)).setText("wrong");
		login.findViewById(R.id.btn_denglu).performClick();
		// The wrong password is answered over the network, so the toast is waited for rather than
		// read at once.
		TestApp.waitFor(() -> login.getString(R.string.login_error_name).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", Utils.getString(login, "email", ""));
	}
}
