/*
 * Stand-in for the dictionary service's word explanation (SEARCH_NET_WORD_URL c=word), home
 * bundle (c=multiple), the daily sentence's like counter (baseUrl c=sentence&m=praise) and the
 * translation service behind Utils.translate (TRANSLATE_URL). It answers from its own small data:
 * data/online/words/<URL-encoded word>/<key>.json (one file per reply key; the card ids of the request's list
 * choose them), data/online/translations.txt (word TAB language TAB translation) and the shared
 * sets data/content/{sentences,bilingual,voa}/<id>.json. "{files}/" in the data stands for this
 * server's file address (StubServer.fileUrl).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class OnlineApi {

	/** Card id of the request's list -> key of the reply's message (1 is the header). */
	private static final String[] CARDS = { "1", "baesInfo", "2", "sameAnalysis", "3", "collins", "4", "ee_mean",
			"5", "trade_means", "6", "slang", "8", "sentence", "9", "netmean", "10", "auth_sentence", "11",
			"err_words", "12", "synonym", "13", "antonym", "14", "phrase", "15", "stems_affixes", "16",
			"derivation" };

	private static final Map<String, Integer> praises = new HashMap<String, Integer>();

	static void register(StubServer server) {
		server.route("/api/index.php", "word", new StubServer.Endpoint() {
			@Override
			public void handle(StubServer.Request request) throws IOException {
				word(request);
			}
		});
		server.route("/api/index.php", "multiple", new StubServer.Endpoint() {
			@Override
			public void handle(StubServer.Request request) throws IOException {
				multiple(request);
			}
		});
		server.route("/content/index.php", "sentence", new StubServer.Endpoint() {
			@Override
			public void handle(StubServer.Request request) throws IOException {
				praise(request);
			}
		});
		server.route("/translate/index.php", null, new StubServer.Endpoint() {
			@Override
			public void handle(StubServer.Request request) throws IOException {
				translate(request);
			}
		});
	}

	/** How many likes the daily sentence with this id has had. */
	public static synchronized int praiseCount(String id) {
		Integer n = praises.get(id);
		return n == null ? 0 : n;
	}

	private static void word(StubServer.Request request) throws IOException {
		String word = request.param("word");
		// A word's folder is named by the URL-encoded word, so that its name stays ASCII.
		File dir = new File(StubServer.DATA, "online/words/" + URLEncoder.encode(String.valueOf(word), "UTF-8"));
		String body;
		if (word == null || word.contains("..") || !dir.isDirectory()) {
			// Not in the word list: a reply without message, which the app takes as no result.
			body = "{\"status\":0}";
		} else {
			StringBuilder sb = new StringBuilder("{\"status\":1,\"message\":{");
			String list = request.param("list") == null ? "1" : request.param("list");
			String sep = "";
			for (String id : list.split(",")) {
				for (int i = 0; i < CARDS.length; i += 2) {
					File card = new File(dir, CARDS[i + 1] + ".json");
					if (CARDS[i].equals(id.trim()) && card.isFile()) {
						sb.append(sep).append('"').append(CARDS[i + 1]).append("\":").append(read(card));
						sep = ",";
					}
				}
			}
			body = sb.append("}}").toString();
		}
		String accept = request.exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(out);
			gz.write(body.getBytes(StandardCharsets.UTF_8));
			gz.close();
			request.exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			request.reply(200, "application/json; charset=utf-8", out.toByteArray());
		} else {
			request.reply("application/json", body);
		}
	}

	/** Today's sentence, bilingual article and VOA item: the day of the year picks from each set. */
	private static void multiple(StubServer.Request request) throws IOException {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		request.reply("application/json", "{\"status\":\"1\",\"message\":{\"sentence\":" + pick("sentences", day)
				+ ",\"bilingaul\":" + pick("bilingual", day) + ",\"voa\":" + pick("voa", day) + ",\"hotsen\":{}}}");
	}

	private static void praise(StubServer.Request request) throws IOException {
		if (!"praise".equals(request.param("m")) || request.param("id") == null) {
			request.reply("application/json", "{\"status\":\"0\"}");
			return;
		}
		int count;
		synchronized (OnlineApi.class) {
			count = praiseCount(request.param("id")) + 1;
			praises.put(request.param("id"), count);
		}
		request.reply("application/json", "{\"status\":\"1\",\"message\":{\"id\":\"" + request.param("id")
				+ "\",\"count\":" + count + "}}");
	}

	private static void translate(StubServer.Request request) throws IOException {
		String q = request.param("q");
		String to = request.param("to");
		String result = "";
		for (String line : read(new File(StubServer.DATA, "online/translations.txt")).split("\n")) {
			String[] f = line.split("\t");
			if (f.length == 3 && f[0].equals(q) && f[1].equals(to)) {
				result = "{\"src\":\"" + q + "\",\"dst\":\"" + f[2] + "\"}";
			}
		}
		request.reply("application/json", "{\"from\":\"zh\",\"to\":\"" + to + "\",\"trans_result\":[" + result + "]}");
	}

	/** Item day % n (by file name) of the set's <id>.json files. */
	private static String pick(String set, int day) throws IOException {
		File[] files = new File(StubServer.DATA, "content/" + set).listFiles();
		List<File> items = new ArrayList<File>();
		for (File f : files) {
			// The day's VOA item is one with audio (the set also holds an item without).
			if (f.getName().matches("\\d+\\.json") && !read(f).contains("\"mp3\": \"\"")) {
				items.add(f);
			}
		}
		File[] sorted = items.toArray(new File[0]);
		Arrays.sort(sorted);
		return read(sorted[day % sorted.length]);
	}

	/** A data file's text, with "{files}/" made this server's file address. */
	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{files}/",
				StubServer.fileUrl(""));
	}
}
