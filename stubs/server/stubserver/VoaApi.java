/*
 * Stand-in for the content server's VOA endpoints (baseUrl, c=voa): m=getlist pages the items
 * listed in data/voa/items.txt (id, Chinese title, opening text, audio file, lyric file; tab
 * separated), m=getcontent gives an item's transcript lines (data/voa/<id>.txt, English and
 * Chinese tab separated), m=praise counts a like. The audio (WAV) and lyric files are served
 * under /files/voa/.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VoaApi {
	private static final Map<String, Integer> PRAISES = new ConcurrentHashMap<String, Integer>();
	private static volatile int sLastListPage;

	static void register(StubServer server) {
		server.route("/content/index.php", "voa", new StubServer.Endpoint() {
			@Override
			public void handle(StubServer.Request request) throws IOException {
				String m = String.valueOf(request.param("m"));
				if (m.equals("getlist")) {
					request.reply("application/json", getList(request));
				} else if (m.equals("getcontent")) {
					request.reply("application/json", getContent(request.param("id")));
				} else if (m.equals("praise")) {
					PRAISES.merge(String.valueOf(request.param("id")), 1, Integer::sum);
					request.reply("application/json", "{\"status\":\"1\",\"message\":{\"count\":"
							+ PRAISES.get(String.valueOf(request.param("id"))) + "}}");
				} else {
					request.reply("application/json", "{\"status\":\"0\",\"message\":\"unknown m\"}");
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
		List<String[]> items = items();
		StringBuilder data = new StringBuilder();
		for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
			String[] item = items.get(i);
			data.append(data.length() == 0 ? "" : ",").append("{\"id\":").append(quote(item[0]))
					.append(",\"cntitle\":").append(quote(item[1])).append(",\"content\":").append(quote(item[2]))
					.append(",\"mp3\":").append(quote(item[3].isEmpty() ? "" : StubServer.fileUrl(item[3])))
					.append(",\"lrcurl\":").append(quote(StubServer.fileUrl(item[4]))).append("}");
		}
		return "{\"status\":\"1\",\"message\":{\"data\":[" + data + "]}}";
	}

	private static String getContent(String id) throws IOException {
		for (String[] item : items()) {
			if (item[0].equals(id)) {
				StringBuilder lines = new StringBuilder();
				for (String line : Files.readAllLines(StubServer.DATA.toPath().resolve("voa/" + id + ".txt"), StandardCharsets.UTF_8)) {
					String[] encn = line.split("\t", -1);
					lines.append(lines.length() == 0 ? "" : ",").append("{\"en\":").append(quote(encn[0]))
							.append(",\"cn\":").append(quote(encn[1])).append("}");
				}
				return "{\"status\":\"1\",\"message\":{\"content\":[" + lines + "]}}";
			}
		}
		return "{\"status\":\"0\",\"message\":\"no such item\"}";
	}

	private static List<String[]> items() throws IOException {
		List<String[]> items = new ArrayList<String[]>();
		for (String line : Files.readAllLines(StubServer.DATA.toPath().resolve("voa/items.txt"), StandardCharsets.UTF_8)) {
			if (!line.isEmpty()) {
				items.add(line.split("\t", -1));
			}
		}
		return items;
	}

	private static String quote(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}
}
