/*
 * Stand-in for the feedback SDK's conversation (com.umeng.fb.model.Conversation): the device's
 * messages to the developers and their answers, kept in the app's preferences. sync sends the
 * user's new messages to the stand-in server (Const.SERVER + "/feedback/") and fetches the answers
 * it holds for this conversation; the listener hears, on the main thread, what was sent and which
 * answers are new.
 */
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velberia.util.Const;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conversation {

	public interface SyncListener {
		void onSendUserReply(List<Reply> replies);

		void onReceiveDevReply(List<DevReply> replies);
	}

	private static final String PREFS = "feedback_conversation";
	private static final String URL = Const.SERVER + "/feedback/";

	private final SharedPreferences prefs;
	private final String id;
	private final List<Reply> replies = new ArrayList<Reply>();
	/** The user's replies not yet on the server. */
	private final List<Reply> unsent = new ArrayList<Reply>();

	private Conversation(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String saved = prefs.getString("id", null);
		if (saved == null) {
			saved = UUID.randomUUID().toString();
			prefs.edit().putString("id", saved).commit();
		}
		id = saved;
		try {
			JSONArray array = new JSONArray(prefs.getString("replies", "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Date date = new Date(o.getLong("datetime"));
				Reply reply = o.getBoolean("dev") ? new DevReply(o.getString("content"), date)
						: new Reply(o.getString("content"), date);
				replies.add(reply);
				if (!o.getBoolean("sent")) {
					unsent.add(reply);
				}
			}
		} catch (JSONException e) {
			Log.e("Conversation", "stored replies unreadable", e);
		}
	}

	public static Conversation getDefault(Context context) {
		return new Conversation(context);
	}

	public synchronized List<Reply> getReplyList() {
		return new ArrayList<Reply>(replies);
	}

	public synchronized void addUserReply(String content) {
		Reply reply = new Reply(content, new Date());
		replies.add(reply);
		unsent.add(reply);
		save();
	}

	public void sync(final SyncListener listener) {
		new Thread() {
			@Override
			public void run() {
				final List<Reply> sent = new ArrayList<Reply>();
				List<DevReply> received = null;
				try {
					for (Reply reply : pending()) {
						post("a=send&id=" + enc(id) + "&content=" + enc(reply.getContent())
								+ "&datetime=" + reply.getDatetime().getTime());
						markSent(reply);
						sent.add(reply);
					}
					received = receive(new JSONObject(get("a=list&id=" + enc(id))).getJSONArray("replies"));
				} catch (Exception e) {
					Log.e("Conversation", "sync failed", e);
				}
				final List<DevReply> answers = received;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onSendUserReply(sent);
						listener.onReceiveDevReply(answers);
					}
				});
			}
		}.start();
	}

	private synchronized List<Reply> pending() {
		return new ArrayList<Reply>(unsent);
	}

	private synchronized void markSent(Reply reply) {
		unsent.remove(reply);
		save();
	}

	/** Keeps the server's answers past those already held here; returns the new ones. */
	private synchronized List<DevReply> receive(JSONArray all) throws JSONException {
		int held = 0;
		for (Reply reply : replies) {
			if (reply instanceof DevReply) {
				held++;
			}
		}
		List<DevReply> fresh = new ArrayList<DevReply>();
		int seen = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if ("dev".equals(o.getString("type")) && seen++ >= held) {
				DevReply reply = new DevReply(o.getString("content"), new Date(o.getLong("datetime")));
				replies.add(reply);
				fresh.add(reply);
			}
		}
		save();
		return fresh;
	}

	private void save() {
		JSONArray array = new JSONArray();
		try {
			for (Reply reply : replies) {
				array.put(new JSONObject().put("dev", reply instanceof DevReply)
						.put("content", reply.getContent()).put("datetime", reply.getDatetime().getTime())
						.put("sent", !unsent.contains(reply)));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		prefs.edit().putString("replies", array.toString()).commit();
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static String get(String query) throws IOException {
		return read(open(URL + "?" + query));
	}

	private static String post(String form) throws IOException {
		HttpURLConnection conn = open(URL);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != 200) {
			throw new IOException("feedback server answered " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
