/*
 * Checks fixed inputs against the request signature, BASE64 encoding and decoding, preference
 * storage and hasChinese.
 */
package com.velberia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void signIsSixteenCharactersOfTheDigestAndChangesWithEachPart() {
		String sign = Utils.getSign("word", "2", "1700000000");
		// The sign is the MD5 of the first two arguments, the salt and the third, joined in that
		// order. substring(5, 21) keeps its 16 characters from index 5.
		assertEquals(MD5Calculator.calculateMD5("word2YOUR_SIGN_SALT1700000000").substring(5, 21), sign);
		assertFalse(sign.equals(Utils.getSign("word", "2", "1700000001")));
		assertFalse(sign.equals(Utils.getSign("multiple", "2", "1700000000")));
	}

	@Test
	public void base64RoundTripsTextAndDecodesGarbageToEmpty() {
		String encoded = BASE64.encryptBASE64("张三 user@example.com");
		assertEquals("张三 user@example.com", BASE64.decryptBASE64(encoded, context));
		// Empty or unreadable input decodes to "" rather than throwing.
		assertEquals("", BASE64.decryptBASE64("", context));
		assertEquals("", BASE64.decryptBASE64("%%%", context));
	}

	@Test
	public void preferencesKeepRemoveAndIncrement() {
		assertEquals("dflt", Utils.getString(context, "email", "dflt"));
		Utils.saveString(context, "email", "a@b.c");
		assertEquals("a@b.c", Utils.getString(context, "email", ""));
		Utils.removeString(context, "email");
		assertEquals("", Utils.getString(context, "email", ""));

		Utils.addInteger(context, "feedback_count", 1);
		Utils.addInteger(context, "feedback_count", 1);
		// Two adds of 1 give 2, so a missing key counts from 0 and the -1 default never shows.
		assertEquals(2, Utils.getInteger(context, "feedback_count", -1));
		assertTrue(Utils.hasChinese("abc中"));
		assertFalse(Utils.hasChinese("abc"));
	}
}
