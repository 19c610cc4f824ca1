/*
 * Stand-in for the content server's bilingual reading (baseUrl, c=bilingual): m=getlist pages
 * (size, page) over the articles in data/reading/articles.tsv, m=getcontent answers an article's
 * HTML page, m=praise counts a like (the count goes out with the list as "praise"). The list's
 * thumbnails are the PNG files beside the articles.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class BilingualApi {

	private static final File ARTICLES = new File(StubServer.DATA, "reading/articles.tsv");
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
				} else if (m.equals("praise") && article(request.param("id")) != null) {
					praises.merge(request.param("id"), 1, Integer::sum);
					request.reply("application/json", "{\"status\":\"1\",\"message\":{}}");
				} else {
					request.reply("application/json", "{\"status\":\"0\",\"message\":{}}");
				}
			}
		});
	}

	/** Rows: id, title, summary, thumb, English text, Chinese text. */
	private static List<String[]> articles() throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(ARTICLES.toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.isEmpty()) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	private static String[] article(String id) throws IOException {
		for (String[] row : articles()) {
			if (row[0].equals(id)) {
				return row;
			}
		}
		return null;
	}

	private static void getlist(StubServer.Request request) throws IOException {
		int size = number(request.param("size"), 10);
		int page = number(request.param("page"), 1);
		List<String[]> rows = articles();
		StringBuilder data = new StringBuilder();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(rows.size(), page * size); i++) {
			String[] row = rows.get(i);
			data.append(data.length() == 0 ? "" : ",").append("{\"id\":").append(quote(row[0]))
					.append(",\"title\":").append(quote(row[1])).append(",\"content\":").append(quote(row[2]))
					.append(",\"thumb\":").append(quote(StubServer.fileUrl("reading/" + row[3])))
					.append(",\"praise\":").append(praises.getOrDefault(row[0], 0)).append("}");
		}
		request.reply("application/json", "{\"status\":\"1\",\"message\":{\"data\":[" + data + "]}}");
	}

	private static void getcontent(StubServer.Request request) throws IOException {
		String[] row = article(request.param("id"));
		if (row == null) {
			request.reply(404, "text/plain", new byte[0]);
			return;
		}
		request.reply("text/html", "<html><head><meta charset=\"utf-8\"><title>" + html(row[1])
				+ "</title></head><body><h1>" + html(row[1]) + "</h1><p>" + html(row[4]) + "</p><p>"
				+ html(row[5]) + "</p></body></html>");
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String quote(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				out.append('\\').append(ch);
			} else if (ch < 0x20) {
				out.append(String.format("\\u%04x", (int) ch));
			} else {
				out.append(ch);
			}
		}
		return out.append('"').toString();
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
