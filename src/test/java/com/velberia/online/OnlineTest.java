/*
 * Exercises the online side of the translate page against the test server. The helpers type into
 * the current page's box, list the cards that came from the server, and record the words NetManage
 * answers through a listener. The tests cover net cards added to a local result, asking the server
 * only on a local miss, keeping the local result when the server is down, multi-language
 * translation, queued requests, and deleting saved voices when the cache is cleared.
 */
package com.velberia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.TestApp;
import com.velberia.bean.WordDictBean;
import com.velberia.interfaces.INetResult;
import com.velberia.net.NetManage;
import com.velberia.net.RequestEntry;
import com.velberia.ppowerword.Main;
import com.velberia.ppowerword.R;
import com.velberia.util.BASE64;
import com.velberia.util.Const;
import com.velberia.util.MD5Calculator;
import com.velberia.util.NetCatch;
import com.velberia.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The translate page's online jobs: net explanation and translation. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

	/** Types the word into the result page's box and presses Enter; returns the result list. */
	static ListView lookUp(Main main, String word) {
		// The box is looked up on the current content fragment's view, so this also works after
		// the first lookup has replaced the page. The method does not idle after Enter, so callers
		// wait for the result themselves.
		View page = main.getSupportFragmentManager().findFragmentById(R.id.contentFragmentContainer).getView();
		page.findViewById(R.id.search_text).performClick();
		TestApp.idle();
		EditText box = (EditText) page.findViewById(R.id.si_search_text);
		box.setText(word);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return (ListView) page.findViewById(R.id.result_list);
	}

	/** The names of the list's cards that came from the server. */
	static List<String> netCards(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only WordDictBean items whose request type is 2 are counted. Any other item, such as
			// a local card, is skipped.
			if (item instanceof WordDictBean && ((WordDictBean) item).getRequestType() == 2) {
				names.add(((WordDictBean) item).getName());
			}
		}
		return names;
	}

	/** The words whose requests NetManage has answered or failed from now on. */
	static List<String> answered(Main main) {
		// A synchronized Vector, so the list can be filled from whatever thread NetManage reports
		// on while the test reads it.
		final List<String> words = new Vector<String>();
		// Slot 7 is cleared before the new listener is registered, so each call leaves one
		// recording listener there.
		NetManage.getInstence(main).unRegisterNet(7);
		NetManage.getInstence(main).registerNet(7, new INetResult() {
			@Override
			public void netResult(RequestEntry entry, Object object) {
				words.add(entry._id);
			}
		});
		return words;
	}

	@Test
	public void lookupWithAutoNetAddsTheNetHeaderAndCards() throws Exception {
		// signed in under a name with a space, which the request carries
		Utils.saveString(RuntimeEnvironment.getApplication(), "v6_name", BASE64.encryptBASE64("Ann Lee"));
		final Main main = TestApp.start();
		final ListView list = lookUp(main, "apple");
		View local = list.getAdapter().getView(0, null, list);
		TestApp.waitFor(() -> netCards(list).size() == 1);
		assertEquals(1, list.getHeaderViewsCount());
		// Once the net answer arrives, the local header is replaced by a different view.
		assertNotSame(local, list.getAdapter().getView(0, null, list));
		assertEquals(Arrays.asList(main.getString(R.string.dic_sylj)), netCards(list));

		// every card chosen (as AddCardActivity saves it): each net card is drawn
		for (int i = 0; i < 15; i++) {
			Utils.saveInteger(main, "dicshow" + i, 1);
		}
		lookUp(main, "good");
		TestApp.waitFor(() -> netCards(list).size() == 14);
		for (int i = 1; i <= 14; i++) {
			assertTrue(((ViewGroup) list.getAdapter().getView(i, null, list)).getChildCount() > 0);
		}
		lookUp(main, "qwzx");
		TestApp.waitFor(() -> main.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
		// An unknown word leaves no header on the list.
		assertEquals(0, list.getHeaderViewsCount());
	}

	@Test
	public void withAutoNetOffTheServerIsAskedOnlyWhenNothingIsFoundLocally() throws Exception {
		Main main = TestApp.start();
		// Written after start, so the lookups below run with it turned off.
		Utils.saveInteger(main, "auto_net", 0);
		List<String> asked = answered(main);
		lookUp(main, "apple");
		lookUp(main, "你好");
		// answered in order: one for apple would come first
		TestApp.waitFor(() -> asked.contains("你好"));
		assertEquals(Arrays.asList("你好"), asked);
	}

	@Test
	public void withNoNetworkTheLocalResultStays() throws Exception {
		Main main = TestApp.start();
		List<String> asked = answered(main);
		// The finally block starts the server again so later tests can reach it.
		StubServer.stop();
		try {
			ListView list = lookUp(main, "apple");
			View local = list.getAdapter().getView(0, null, list);
			TestApp.waitFor(() -> asked.contains("apple"));
			TestApp.idle();
			// With the server down, the failure is still reported for "apple", but the header view
			// stays the same object.
			assertSame(local, list.getAdapter().getView(0, null, list));
			assertEquals(Arrays.asList(), netCards(list));
		} finally {
			StubServer.ensureStarted();
		}
	}

	@Test
	public void aChineseWordIsTranslatedIntoEachLanguage() throws Exception {
		Main main = TestApp.start();
		final ListView list = lookUp(main, "你好");
		TestApp.waitFor(() -> netCards(list).size() == 1);
		TestApp.idle();
		final TextView result = (TextView) list.findViewById(R.id.net_shiyi);
		// Each button is paired by index with the translation it should produce.
		int[] buttons = { R.id.fayu, R.id.hanyu, R.id.yingyu, R.id.riyu, R.id.xibanyayu, R.id.deyu };
		String[] expected = { "bonjour", "안녕하세요", "hello", "こんにちは", "hola", "hallo" };
		for (int i = 0; i < buttons.length; i++) {
			// The language menu is opened again before each choice.
			list.findViewById(R.id.multi_language).performClick();
			list.findViewById(buttons[i]).performClick();
			final String want = expected[i];
			TestApp.waitFor(() -> result.getText().toString().equals(want));
		}
		// without a network the last translation stays and the user is told
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.findViewById(R.id.fayu).performClick();
		TestApp.waitFor(() -> main.getString(R.string.not_found_net).equals(ShadowToast.getTextOfLatestToast()));
		// After the failed request the last successful translation is still shown.
		assertEquals("hallo", result.getText().toString());
	}

	@Test
	public void aRequestIsQueuedWhileAnotherWaitsAndASoundReachesTheListenersAsAPlayer() throws Exception {
		Main main = TestApp.start();
		TestApp.openPage(main, 5); // the translate page, which takes every answer for text, has gone
		NetManage net = NetManage.getInstence(main);
		Map<String, Object> results = new ConcurrentHashMap<String, Object>();
		// A null answer is stored as "none", because ConcurrentHashMap rejects null values.
		net.registerNet(8, (entry, object) -> results.put(entry._id, object == null ? "none" : object));
		// Every data source is given 500 ms of media info, so the player made for the sound can be
		// prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Port 0 picks a free port. The socket accepts the connection but never answers, so the
		// first request stays pending while the second is started.
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			net.startRequest(new RequestEntry(0, "slow", new HttpGet("http://127.0.0.1:" + slow.getLocalPort() + "/")));
			Socket waiting = slow.accept();
			net.startRequest(new RequestEntry(2, "sound", new HttpGet(StubServer.fileUrl("content/sentences/1.wav"))));
			assertTrue(results.isEmpty()); // the first request still waits for its answer
			// Closing the socket without a reply makes the slow request complete, and it is
			// answered with "".
			waiting.close();
		}
		TestApp.waitFor(() -> results.containsKey("sound"));
		assertEquals("", results.get("slow"));
		assertTrue(results.get("sound") instanceof MediaPlayer);
	}

	@Test
	public void clearCacheAlsoDeletesTheSavedVoices() throws Exception {
		new File(Const.VOICE_DIRECTORY).mkdirs();
		// A saved voice is named by the MD5 of its word plus ".p". An empty file is enough, since
		// the test checks only that it is deleted.
		File voice = new File(Const.VOICE_DIRECTORY + MD5Calculator.calculateMD5("good") + ".p");
		new FileOutputStream(voice).close();
		NetCatch.clearCache(RuntimeEnvironment.getApplication());
		assertFalse(voice.exists());
	}
}
