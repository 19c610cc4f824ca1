package com.velberia.ppowerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velberia.util.BASE64;
import com.velberia.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		stubserver.StubServer.ensureStarted();
	}

	/** Fills the form, taps the button and waits for the answer. */
	static void signIn(Login login, String name, String psw) throws Exception {
		((EditText) login.findViewById(R.id.ed_username)).setText(name);
		((EditText) login.findViewById(R.id.ed_usepsd)).setText(psw);
		ShadowToast.reset();
		login.findViewById(R.id.btn_denglu).performClick();
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void emptyNameOrPasswordIsRefused() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.btn_denglu).performClick();
		assertEquals(context.getString(R.string.login_no_name), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.ed_username)).setText("tester");
		login.findViewById(R.id.btn_denglu).performClick();
		assertEquals(context.getString(R.string.word_cannot_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void signInStoresTheAccountAndReturnsSysflag() throws Exception {
		Intent intent = new Intent(context, Login.class).putExtra("sysflag", "sys");
		Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
		signIn(login, "tester", "wrong");
		assertEquals(context.getString(R.string.login_error_name), ShadowToast.getTextOfLatestToast());
		assertEquals("", Utils.getString(context, "email", ""));

		signIn(login, "tester", "secret1");
		assertTrue(login.isFinishing());
		assertEquals(400, shadowOf(login).getResultCode());
		assertEquals("sys", shadowOf(login).getResultIntent().getStringExtra("sysflag"));
		assertEquals("tester@example.com", Utils.getString(context, "email", ""));
		assertEquals("tester", BASE64.decryptBASE64(Utils.getString(context, "v6_name", ""), context));
		assertEquals("secret1", BASE64.decryptBASE64(Utils.getString(context, "v6_psw", ""), context));
		assertEquals("1001", Utils.getString(context, "uid", ""));
		assertEquals("Tester", Utils.getString(context, "nickname", ""));
		assertTrue(Utils.getString(context, "avatar", "").endsWith("/files/wordbook/avatar.png"));
		assertFalse(Utils.getString(context, "ck", "").isEmpty());
	}
}
