package com.velberia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.velberia.file.SDFile;
import com.velberia.interfaces.INetResult;
import com.velberia.interfaces.INotifyDataSetChanged;
import com.velberia.net.NetManage;
import com.velberia.net.RequestEntry;
import com.velberia.util.Const;
import com.velberia.util.IndexInfoLoad;
import com.velberia.util.MD5Calculator;
import com.velberia.util.NetCatch;
import com.velberia.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Online explanation, home bundle, translation and the cache, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

	@BeforeClass
	public static void server() throws Exception {
		stubserver.StubServer.ensureStarted();
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	static void waitFor(AtomicReference<?> ref) throws InterruptedException {
		for (int i = 0; i < 200 && ref.get() == null; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	/** A word explanation as TranslateFragment.createWordExplainRequest asks for it (gzip). */
	private String explain(String word, String list) throws Exception {
		final AtomicReference<Object> reply = new AtomicReference<Object>();
		NetManage net = NetManage.getInstence(ctx());
		net.registerNet(0, new INetResult() {
			@Override
			public void netResult(RequestEntry entry, Object object) {
				reply.set(object);
			}
		});
		String ts = String.valueOf(System.currentTimeMillis() / 1000);
		HttpGet get = new HttpGet(Const.SEARCH_NET_WORD_URL + "?c=word&word=" + URLEncoder.encode(word, "UTF-8")
				+ "&list=" + list + "&client=2&timestamp=" + ts + "&sign=" + Utils.getSign("word", "2", ts));
		get.addHeader("Accept-Encoding", "gzip,deflate");
		net.startRequest(new RequestEntry(0, word, get));
		waitFor(reply);
		net.unRegisterNet(0);
		return (String) reply.get();
	}

	@Test
	public void explanationHasHeaderAndListedCardsOnly() throws Exception {
		JSONObject good = new JSONObject(explain("good", "1,8,3")).getJSONObject("message");
		assertEquals("gʊd", good.getJSONObject("baesInfo").getJSONObject("symbols").getString("ph_en"));
		assertEquals(2, good.getJSONArray("sentence").length());
		assertTrue(good.has("collins"));
		assertFalse(good.has("ee_mean"));
		JSONObject nihao = new JSONObject(explain("你好", "1")).getJSONObject("message");
		assertEquals("nǐ hǎo", nihao.getJSONObject("baesInfo").getJSONObject("symbols").getString("word_symbol"));
		assertEquals("", explain("qwzx", "1,8"));
	}

	@Test
	public void homeBundleIsStoredThenNotified() throws Exception {
		final AtomicReference<Object> notified = new AtomicReference<Object>();
		new IndexInfoLoad(ctx(), new INotifyDataSetChanged() {
			@Override
			public void NotifyDataSetChanged(int iSender, Object objData1, int iData1, int iData2) {
				notified.set(SDFile.ReadRAMFile(ctx(), "indexInfoStore"));
			}
		}).load();
		waitFor(notified);
		JSONObject message = new JSONObject((String) notified.get()).getJSONObject("message");
		assertTrue(message.getJSONObject("sentence").getString("tts").startsWith(Const.SERVER + "/files/"));
		assertTrue(message.getJSONObject("bilingaul").has("thumb"));
		assertTrue(message.getJSONObject("voa").has("lrcurl"));
	}

	@Test
	public void translatesChineseWordIntoEachLanguage() {
		String[] langs = { "fr-FR", "ko-KR", "en-EU", "ja-JP", "es-ES", "de-DE" };
		String[] expected = { "bonjour", "안녕하세요", "hello", "こんにちは", "hola", "hallo" };
		for (int i = 0; i < langs.length; i++) {
			assertEquals(expected[i], Utils.translate("你好", langs[i]));
		}
		assertEquals("", Utils.translate("不知道的词", "fr-FR"));
	}

	@Test
	public void clearCacheDeletesVoicesAndStoredFiles() throws Exception {
		new File(Const.VOICE_DIRECTORY).mkdirs();
		File voice = new File(Const.VOICE_DIRECTORY + MD5Calculator.calculateMD5("good") + ".p");
		new FileOutputStream(voice).close();
		SDFile.WriteRAMFile(ctx(), "x", "1StoreData");
		NetCatch.clearCache(ctx());
		assertFalse(voice.exists());
		assertEquals(null, SDFile.ReadRAMFile(ctx(), "1StoreData"));
	}
}
