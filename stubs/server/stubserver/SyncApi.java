/*
 * Stands in for the account sign-in (Const.LOGIN_URL, a plain stand-in: two test accounts, no
 * third-party sign-in) and the new-word book sync service (Const.NEWWORD_SYNC_URL). A sign-in
 * gives a session ck; each account's books and words are kept in memory with a change stamp, so
 * what one install uploads (a=up) another install of the same account downloads (a=getdata).
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SyncApi {

	/** e-mail, name, password, uid, nickname */
	private static final String[][] ACCOUNTS = {
			{ "tester@example.com", "tester", "secret1", "1001", "Tester" },
			{ "reader@example.com", "reader", "secret2", "1002", "Reader" } };

	static class Book {
		int sid;
		String name;
		long time;
		long stamp;
		List<Word> words = new ArrayList<Word>();
	}

	static class Word {
		int id;
		String name, meaning, symbol;
		long time;
		long stamp;
		boolean deleted;
	}

	private static final Map<String, String> sessions = new HashMap<String, String>();
	private static final Map<String, List<Book>> books = new HashMap<String, List<Book>>();
	private static long clock = System.currentTimeMillis() / 1000;
	private static int nextSid = 1;
	private static int nextWordId = 1;
	/** Set by a test: the upload after this many more is refused (-1); none is while it is negative. */
	public static volatile int uploadsBeforeRefusal = -1;

	static void register(StubServer server) {
		server.route("/user/login.php", null, new StubServer.Endpoint() {
			@Override
			public void handle(StubServer.Request request) throws IOException {
				login(request);
			}
		});
		server.route("/sync/index.php", null, new StubServer.Endpoint() {
			@Override
			public void handle(StubServer.Request request) throws IOException {
				sync(request);
			}
		});
	}

	private static synchronized void login(StubServer.Request request) throws IOException {
		String user = request.param("username");
		String password = request.param("password");
		for (String[] a : ACCOUNTS) {
			if ((a[0].equalsIgnoreCase(user) || a[1].equals(user)) && a[2].equals(password)) {
				String ck = UUID.randomUUID().toString().replace("-", "");
				sessions.put(ck, a[3]);
				request.reply("application/json", "{\"status\":1,\"uid\":\"" + a[3] + "\",\"email\":\"" + a[0]
						+ "\",\"nickname\":\"" + a[4] + "\",\"avatar\":\"" + StubServer.fileUrl("wordbook/avatar.png")
						+ "\",\"ck\":\"" + ck + "\"}");
				return;
			}
		}
		request.reply("application/json", "{\"status\":0}");
	}

	private static synchronized void sync(StubServer.Request request) throws IOException {
		String uid = sessions.get(request.param("ck"));
		String a = request.param("a");
		if ("ck".equals(a)) {
			request.reply("application/json", "{\"error\":\"" + (uid == null ? 1 : 0) + "\"}");
		} else if (uid == null) {
			request.reply(403, "text/plain", new byte[0]);
		} else if ("up".equals(a)) {
			int result;
			try {
				if (uploadsBeforeRefusal >= 0 && uploadsBeforeRefusal-- == 0) {
					throw new IOException("upload refused");
				}
				upload(uid, request.body);
				result = 1;
			} catch (Exception e) {
				result = -1;
			}
			request.reply("text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>" + result
					+ "</result></root>");
		} else if ("getdata".equals(a)) {
			request.reply("text/xml", changes(uid, Long.parseLong(request.param("t")),
					Integer.parseInt(request.param("pagesize")), Integer.parseInt(request.param("page"))));
		} else {
			request.reply(404, "text/plain", new byte[0]);
		}
	}

	/** Book Sid 0 (or unknown) is matched by name, or made; word Type 1 adds or replaces, 2 deletes. */
	private static void upload(String uid, byte[] body) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(body)).getDocumentElement();
		List<Book> mine = booksOf(uid);
		for (Element b : children(root, "book")) {
			String name = text(b, "BookName");
			int sid = Integer.parseInt(text(b, "Sid"));
			Book book = null;
			for (Book each : mine) {
				if (each.sid == sid && sid != 0 || book == null && each.name.equals(name)) {
					book = each;
				}
			}
			if (book == null) {
				book = new Book();
				book.sid = nextSid++;
				book.name = name;
				book.time = Long.parseLong(text(b, "Time"));
				book.stamp = ++clock;
				mine.add(book);
			}
			for (Element w : children(b, "word")) {
				String wordName = text(w, "WordName");
				Word word = null;
				for (Word each : book.words) {
					if (each.name.equals(wordName)) {
						word = each;
					}
				}
				String type = text(w, "Type");
				if ("2".equals(type)) {
					if (word != null && !word.deleted) {
						word.deleted = true;
						word.stamp = ++clock;
					}
					continue;
				}
				if (word == null) {
					word = new Word();
					word.id = nextWordId++;
					word.name = wordName;
					book.words.add(word);
				}
				word.meaning = text(w, "ShiYi");
				word.symbol = text(w, "YinBiao");
				word.time = Long.parseLong(text(w, "Time"));
				word.deleted = false;
				word.stamp = ++clock;
			}
		}
	}

	/** The account's words changed after t, page by page, in their books. */
	private static String changes(String uid, long t, int pageSize, int page) throws IOException {
		List<Word> changed = new ArrayList<Word>();
		Map<Word, Book> bookOf = new HashMap<Word, Book>();
		for (Book book : booksOf(uid)) {
			for (Word word : book.words) {
				if (word.stamp > t) {
					changed.add(word);
					bookOf.put(word, book);
				}
			}
		}
		changed.sort((x, y) -> Long.compare(x.stamp, y.stamp));
		List<Word> onPage = changed.subList(Math.min(changed.size(), (page - 1) * pageSize),
				Math.min(changed.size(), page * pageSize));
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("words");
			doc.appendChild(root);
			add(doc, root, "total", changed.size());
			add(doc, root, "totalpage", (changed.size() + pageSize - 1) / pageSize);
			add(doc, root, "timestamp", clock);
			for (Book book : booksOf(uid)) {
				Element b = null;
				for (Word word : onPage) {
					if (bookOf.get(word) != book) {
						continue;
					}
					if (b == null) {
						b = doc.createElement("book");
						root.appendChild(b);
						add(doc, b, "BookName", book.name);
						add(doc, b, "Sid", book.sid);
						add(doc, b, "Type", 1);
						add(doc, b, "Time", book.time);
					}
					Element w = doc.createElement("word");
					b.appendChild(w);
					add(doc, w, "WordName", word.name);
					add(doc, w, "Type", word.deleted ? 2 : 1);
					add(doc, w, "Time", word.time);
					add(doc, w, "YinBiao", word.symbol);
					add(doc, w, "ShiYi", word.meaning);
					add(doc, w, "WordId", word.id);
				}
				if (b == null && book.stamp > t && page == 1) {
					b = doc.createElement("book");
					root.appendChild(b);
					add(doc, b, "BookName", book.name);
					add(doc, b, "Sid", book.sid);
					add(doc, b, "Type", 1);
					add(doc, b, "Time", book.time);
				}
			}
			StringWriter out = new StringWriter();
			javax.xml.transform.Transformer tr = TransformerFactory.newInstance().newTransformer();
			tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			tr.transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static List<Book> booksOf(String uid) {
		List<Book> list = books.get(uid);
		if (list == null) {
			list = new ArrayList<Book>();
			books.put(uid, list);
		}
		return list;
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tag.equals(n.getNodeName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static String text(Element parent, String tag) {
		List<Element> list = children(parent, tag);
		return list.isEmpty() ? "" : list.get(0).getTextContent().trim();
	}

	private static void add(Document doc, Element parent, String tag, Object value) {
		Element e = doc.createElement(tag);
		e.setTextContent(String.valueOf(value == null ? "" : value));
		parent.appendChild(e);
	}
}
