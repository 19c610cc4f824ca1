/*
 * Stand-in for the app's servers: one small HTTP server on 127.0.0.1 that answers the requests
 * the app makes, on data that it holds (stubs/server/data). The app finds it through the system
 * property ppowerword.server (Const.SERVER). Each area's endpoints live in a class of their own,
 * routed here by path and by the "c" parameter.
 * Run: java -cp target/test-classes stubserver.StubServer [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	/** One endpoint: answers a request whose query parameters are given. */
	public interface Endpoint {
		void handle(Request request) throws IOException;
	}

	/** A request with its parsed query (and form body) parameters, and the means to answer. */
	public static class Request {
		public final HttpExchange exchange;
		public final Map<String, String> params;
		public final byte[] body;

		Request(HttpExchange exchange, Map<String, String> params, byte[] body) {
			this.exchange = exchange;
			this.params = params;
			this.body = body;
		}

		public String param(String name) {
			return params.get(name);
		}

		public void reply(int status, String contentType, byte[] data) throws IOException {
			exchange.getResponseHeaders().set("Content-Type", contentType);
			exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
			OutputStream out = exchange.getResponseBody();
			out.write(data);
			out.close();
		}

		public void reply(String contentType, String text) throws IOException {
			reply(200, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	public static final File DATA = new File("stubs/server/data");
	private static StubServer sRunning;

	private final HttpServer server;
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				dispatch(exchange);
			}
		});
		route("/files/", null, new Endpoint() {
			@Override
			public void handle(Request request) throws IOException {
				serveFile(request, request.exchange.getRequestURI().getPath().substring("/files/".length()));
			}
		});
		// Each area's endpoints:
		DictApi.register(this);
		VoiceApi.register(this);
		BilingualApi.register(this);
		FeedbackApi.register(this);
		OnlineApi.register(this);
		SyncApi.register(this);
		VoaApi.register(this);
	}

	/** Routes requests for path (and, when c is given, with that "c" parameter) to endpoint. */
	public void route(String path, String c, Endpoint endpoint) {
		routes.put(c == null ? path : path + "#" + c, endpoint);
	}

	/**
	 * Starts the server on the port of ppowerword.server once per process. A server already bound
	 * there (started by another class loader of the same test run) is left to answer.
	 */
	public static synchronized void ensureStarted() throws IOException {
		if (sRunning == null) {
			URI uri = URI.create(System.getProperty("ppowerword.server", "http://127.0.0.1:18080"));
			try {
				sRunning = new StubServer(uri.getPort());
			} catch (BindException e) {
				return;
			}
			sRunning.server.start();
		}
	}

	/** Stops the server, as when the network is lost; ensureStarted starts it again. */
	public static synchronized void stop() {
		if (sRunning != null) {
			sRunning.server.stop(0);
			sRunning = null;
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length > 0) {
			System.setProperty("ppowerword.server", "http://127.0.0.1:" + args[0]);
		}
		ensureStarted();
		System.out.println("stand-in server on " + System.getProperty("ppowerword.server", "http://127.0.0.1:18080"));
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			byte[] body = readAll(exchange.getRequestBody());
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				try {
					params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
				} catch (IllegalArgumentException e) {
					// A body sent as a form that is not one (such as XML) is left to the endpoint.
				}
			}
			String path = exchange.getRequestURI().getPath();
			Endpoint endpoint = routes.get(path + "#" + params.get("c"));
			if (endpoint == null) {
				endpoint = routes.get(path);
			}
			if (endpoint == null && path.startsWith("/files/")) {
				endpoint = routes.get("/files/");
			}
			if (endpoint == null) {
				new Request(exchange, params, body).reply(404, "text/plain", new byte[0]);
				return;
			}
			endpoint.handle(new Request(exchange, params, body));
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		}
	}

	/** Serves a file under stubs/server/data; 404 when there is none. */
	public static void serveFile(Request request, String name) throws IOException {
		File file = new File(DATA, name);
		if (name.contains("..") || !file.isFile()) {
			request.reply(404, "text/plain", new byte[0]);
			return;
		}
		request.reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
	}

	/** The address under which a data file is served. */
	public static String fileUrl(String name) {
		return System.getProperty("ppowerword.server", "http://127.0.0.1:18080") + "/files/" + name;
	}

	static Map<String, String> parse(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
