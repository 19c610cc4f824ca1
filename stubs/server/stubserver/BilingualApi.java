/*
 * Stand-in for the content server's bilingual reading (baseUrl, c=bilingual): m=getlist pages
 * (size, page) over the shared article set data/content/bilingual/<id>.json (in id order),
 * m=getcontent answers the article's page <id>.html, m=praise counts a like (the count goes out
 * with the list as "praise"). The thumbnails the articles name are the PNG files beside them.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BilingualApi {

	private static final File SET = new File(StubServer.DATA, "content/bilingual");
	private static final Map<String, Integer> praises = new ConcurrentHashMap<String, Integer>();

	static void register(StubServer server) {
		server.route("/content/index.php", "bilingual", new StubServer.Endpoint() {
			@Override
			public void handle(StubServer.Request request) throws IOException {
				String m = String.valueOf(request.param("m"));
				if (m.equals("getlist")) {
					getlist(request);
				} else if (m.equals("getcontent")) {
					getcontent(request);
				} else if (m.equals("praise") && exists(request.param("id"))) {
					praises.merge(request.param("id"), 1, Integer::sum);
					request.reply("application/json", "{\"status\":\"1\",\"message\":{}}");
				} else {
					request.reply("application/json", "{\"status\":\"0\",\"message\":{}}");
				}
			}
		});
	}

	/** How many likes the article with this id has had. */
	public static int praiseCount(String id) {
		return praises.getOrDefault(id, 0);
	}

	/** The articles' JSON objects, in id order. */
	private static List<String> articles() throws IOException {
		List<String> rows = new ArrayList<String>();
		File[] files = SET.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.getName().matches("\\d+\\.json")) {
				rows.add(OnlineApi.read(f).trim());
			}
		}
		return rows;
	}

	private static File page(String id) {
		return new File(SET, id + ".html");
	}

	private static boolean exists(String id) {
		return id != null && id.matches("\\d+") && page(id).isFile();
	}

	private static void getlist(StubServer.Request request) throws IOException {
		int size = number(request.param("size"), 10);
		int page = number(request.param("page"), 1);
		List<String> rows = articles();
		StringBuilder data = new StringBuilder();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(rows.size(), page * size); i++) {
			String row = rows.get(i);
			String id = row.replaceAll("(?s).*\"id\"\\s*:\\s*\"(\\d+)\".*", "$1");
			data.append(data.length() == 0 ? "" : ",").append(row, 0, row.lastIndexOf('}'))
					.append(",\"praise\":").append(praises.getOrDefault(id, 0)).append("}");
		}
		request.reply("application/json", "{\"status\":\"1\",\"message\":{\"data\":[" + data + "]}}");
	}

	private static void getcontent(StubServer.Request request) throws IOException {
		if (!exists(request.param("id"))) {
			request.reply(404, "text/plain", new byte[0]);
			return;
		}
		request.reply("text/html", OnlineApi.read(page(request.param("id"))));
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
