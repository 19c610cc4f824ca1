/*
 * Stands in for the maker's dictionary list update (client/cikuupdate/): the list in
 * data/dicts/dictlist.xml (the format of the app's asset, a newer version) when the client's
 * list version (xmlid) is older, else an empty list. The dictionary files that the list names are
 * served from data/dict/ under /files/.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DictApi {

	static void register(StubServer server) {
		server.route("/client/cikuupdate/", null, new StubServer.Endpoint() {
			@Override
			public void handle(StubServer.Request request) throws IOException {
				String list = new String(Files.readAllBytes(new File(StubServer.DATA, "dicts/dictlist.xml").toPath()),
						StandardCharsets.UTF_8);
				Matcher m = Pattern.compile("<dictlist version=\"(\\d+)\"").matcher(list);
				m.find();
				String xmlid = request.param("xmlid");
				if (xmlid != null && Integer.parseInt(xmlid) >= Integer.parseInt(m.group(1))) {
					list = m.group() + "/>";
				}
				request.reply("text/xml", list);
			}
		});
	}
}
