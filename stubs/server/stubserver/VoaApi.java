/*
 * Stand-in for the content server's VOA endpoints (baseUrl, c=voa), over the VOA set that the home
 * bundle picks from (data/content/voa): m=getlist pages the items <id>.json in file-name order,
 * m=getcontent gives an item's English and Chinese lines (<id>.content.json), m=praise counts a
 * like. The audio and lyric files that the items name lie beside them.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VoaApi {
	private static final File SET = new File(StubServer.DATA, "content/voa");
	private static final Map<String, Integer> PRAISES = new ConcurrentHashMap<String, Integer>();
	private static volatile int sLastListPage;

	static void register(StubServer server) {
		server.route("/content/index.php", "voa", new StubServer.Endpoint() {
			@Override
			public void handle(StubServer.Request request) throws IOException {
				String m = String.valueOf(request.param("m"));
				String id = String.valueOf(request.param("id"));
				if (m.equals("getlist")) {
					request.reply("application/json", getList(request));
				} else if (m.equals("getcontent") && id.matches("\\d+") && new File(SET, id + ".content.json").isFile()) {
					request.reply("application/json", "{\"status\":\"1\",\"message\":{\"content\":"
							+ OnlineApi.read(new File(SET, id + ".content.json")) + "}}");
				} else if (m.equals("praise")) {
					PRAISES.merge(id, 1, Integer::sum);
					request.reply("application/json", "{\"status\":\"1\",\"message\":{\"count\":" + PRAISES.get(id) + "}}");
				} else {
					request.reply("application/json", "{\"status\":\"0\",\"message\":\"unknown m or id\"}");
				}
			}
		});
	}

	/** The number of likes counted for an item. */
	public static int praises(String id) {
		return PRAISES.getOrDefault(id, 0);
	}

	/** The page that the last m=getlist asked for. */
	public static int lastListPage() {
		return sLastListPage;
	}

	private static String getList(StubServer.Request request) throws IOException {
		int size = Integer.parseInt(request.param("size"));
		int page = Integer.parseInt(request.param("page"));
		sLastListPage = page;
		File[] items = SET.listFiles((dir, name) -> name.matches("\\d+\\.json"));
		Arrays.sort(items);
		StringBuilder data = new StringBuilder();
		for (int i = (page - 1) * size; i < Math.min(items.length, page * size); i++) {
			data.append(data.length() == 0 ? "" : ",").append(OnlineApi.read(items[i]));
		}
		return "{\"status\":\"1\",\"message\":{\"data\":[" + data + "]}}";
	}
}
