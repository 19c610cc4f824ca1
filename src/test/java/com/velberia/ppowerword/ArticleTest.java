package com.velberia.ppowerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.velberia.bean.BilinguallistBean;
import com.velberia.sqlite.DBManage;
import com.velberia.util.Const;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	@BeforeClass
	public static void server() throws Exception {
		stubserver.StubServer.ensureStarted();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertTrue(done.getAsBoolean());
	}

	static BilinguallistBean article(String id, String title, String content) {
		BilinguallistBean bean = new BilinguallistBean();
		bean.setId(id);
		bean.setTitle(title);
		bean.setContent(content);
		bean.setImgUrl(stubserver.StubServer.fileUrl("content/bilingual/" + id + ".png"));
		return bean;
	}

	@Test
	public void articleFavouriteLikeAndShare() throws Exception {
		BilinguallistBean bean = article("2002", "City Parks", "Parks make cities green.");
		BilingulinfoActivity activity = Robolectric.buildActivity(BilingulinfoActivity.class,
				new Intent().putExtra("bean", bean)).setup().get();
		String url = shadowOf((WebView) activity.findViewById(R.id.infowebview)).getLastLoadedUrl();
		assertTrue(url, url.contains("m=getcontent") && url.endsWith("&id=2002"));
		DBManage db = DBManage.getInstance(activity);
		activity.findViewById(R.id.btn_bl_fav).performClick();
		assertTrue(db.isMyBlFav(bean));
		activity.findViewById(R.id.btn_bl_fav).performClick();
		assertFalse(db.isMyBlFav(bean));
		activity.findViewById(R.id.btn_bl_like).performClick();
		assertTrue(db.isMyBlLike(bean));
		await(() -> praises("2002") == 1);
		activity.findViewById(R.id.btn_bl_share).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(bean.getContent(), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The likes the server counted for an article, as its list reports them. */
	static int praises(String id) {
		try (InputStream in = new URL(Const.baseUrl + "?c=bilingual&m=getlist&size=20&page=1").openStream()) {
			JSONArray data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
					.getJSONObject("message").getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				if (data.getJSONObject(i).getString("id").equals(id)) {
					return data.getJSONObject(i).getInt("praise");
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return -1;
	}

}
