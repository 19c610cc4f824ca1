/*
 * Stands in for the maker's pronunciation server: /voice/?type=N&word=W answers a short WAV clip
 * for each word or sentence listed in data/dicts/voice.txt (type 5: W is the sentence's MD5), made
 * here as a tone whose pitch tells the word and the type apart; 404 for anything else. The net
 * cards' mp3 addresses point here too.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

class VoiceApi {

	static void register(StubServer server) {
		server.route("/voice/", null, new StubServer.Endpoint() {
			@Override
			public void handle(StubServer.Request request) throws IOException {
				String type = request.param("type");
				String word = request.param("word");
				List<String> known = Files.readAllLines(new File(StubServer.DATA, "dicts/voice.txt").toPath(),
						StandardCharsets.UTF_8);
				for (int i = 0; i < known.size() && word != null; i++) {
					String line = known.get(i);
					if ("5".equals(type) ? md5(line).equals(word) : line.equalsIgnoreCase(word)) {
						request.reply(200, "audio/wav", wav(300 + 20 * i + 100 * (type == null ? 0 : type.hashCode() % 5)));
						return;
					}
				}
				request.reply(404, "text/plain", new byte[0]);
			}
		});
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 0.3 s of a sine tone, mono 8-bit 8 kHz WAV. */
	static byte[] wav(int freq) {
		int rate = 8000, n = rate * 3 / 10;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
		b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
		b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
		for (int i = 0; i < n; i++) {
			b.put((byte) (128 + 90 * Math.sin(2 * Math.PI * freq * i / rate)));
		}
		return b.array();
	}
}
