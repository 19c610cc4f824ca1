/*
 * Stand-in for the feedback SDK's server (the conversation stand-in in stubs/java/com/umeng/fb
 * talks to it at /feedback/): a=send stores a user's reply in its conversation (id, content,
 * datetime), a=answer stores the developers' answer to a conversation, a=list answers every reply
 * held for the conversation, in order, as {"status":"1","replies":[{"type","content","datetime"}]}.
 * Conversations live as long as the server.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class FeedbackApi {

	private static final Map<String, List<String>> conversations = new ConcurrentHashMap<String, List<String>>();

	static void register(StubServer server) {
		server.route("/feedback/", null, new StubServer.Endpoint() {
			@Override
			public void handle(StubServer.Request request) throws IOException {
				String a = String.valueOf(request.param("a"));
				String id = request.param("id");
				if (id == null) {
					request.reply(400, "text/plain", new byte[0]);
					return;
				}
				List<String> replies = conversations.computeIfAbsent(id, k -> new ArrayList<String>());
				synchronized (replies) {
					if (a.equals("send") && request.param("content") != null) {
						replies.add(reply("user", request.param("content"), request.param("datetime")));
					} else if (a.equals("answer") && request.param("content") != null) {
						replies.add(reply("dev", request.param("content"), null));
					} else if (!a.equals("list")) {
						request.reply(400, "text/plain", new byte[0]);
						return;
					}
					request.reply("application/json", "{\"status\":\"1\",\"replies\":[" + String.join(",", replies) + "]}");
				}
			}
		});
	}

	private static String reply(String type, String content, String datetime) {
		long time;
		try {
			time = Long.parseLong(datetime);
		} catch (NumberFormatException e) {
			time = System.currentTimeMillis();
		}
		StringBuilder out = new StringBuilder("{\"type\":\"" + type + "\",\"datetime\":" + time + ",\"content\":\"");
		for (char ch : content.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				out.append('\\').append(ch);
			} else if (ch < 0x20) {
				out.append(String.format("\\u%04x", (int) ch));
			} else {
				out.append(ch);
			}
		}
		return out.append("\"}").toString();
	}
}
