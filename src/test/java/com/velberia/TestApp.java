package com.velberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.velberia.Application.KApp;
import com.velberia.net.NetManage;
import com.velberia.ppowerword.Login;
import com.velberia.ppowerword.Main;
import com.velberia.ppowerword.R;
import com.velberia.ppowerword.StartActivity;
import com.velberia.sqlite.DBManage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts the app as Android does and drives it as a user: shared by the tests of every area. */
public final class TestApp {

	private TestApp() {
	}

	/**
	 * The stand-in server, the splash screen, then Main with its translate page and its menu. The
	 * singletons that a new process would not have yet are dropped first.
	 */
	public static Main start() throws Exception {
		for (Class<?> singleton : new Class<?>[] { DBManage.class, NetManage.class }) {
			Field instance = singleton.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		StubServer.ensureStarted();
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// KApp.Init, on a thread of its own, sets the dictionary groups once the engine is loaded.
		final KApp app = (KApp) RuntimeEnvironment.getApplication();
		final Field groups = KApp.class.getDeclaredField("mDictGroupList");
		groups.setAccessible(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return groups.get(app) != null;
			}
		});
		return main;
	}

	/** Opens the menu and taps item position (0 translate ... 5 settings); returns the new page. */
	public static Fragment openPage(Main main, int position) throws Exception {
		main.onMenuButtonClicked();
		idle();
		ListView list = (ListView) main.findViewById(R.id.sliding_menu_fragment).findViewById(android.R.id.list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.contentFragmentContainer);
	}

	/**
	 * Signs in on the Login screen that main has just started for a result, as the stand-in
	 * server's account tester (password secret1), and hands Login's result back to main.
	 */
	public static ShadowActivity.IntentForResult signIn(Main main, String user) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Login.class.getName(), started.intent.getComponent().getClassName());
		final Login login = Robolectric.buildActivity(Login.class, started.intent).setup().get();
		((EditText) login.findViewById(R.id.ed_username)).setText(user);
		((EditText) login.findViewById(R.id.ed_usepsd)).setText("secret1");
		login.findViewById(R.id.btn_denglu).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		return started;
	}

	/** Runs what the main thread has due, and what comes due within half a second. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Idles the main thread until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
