/*
 * A stand-in for the game's records server, not that server: it runs on this machine only, so the
 * global records can be tried and tested. It speaks what Records sends and reads: the query after
 * "q=" is the request in hex, each byte XORed with a running key; the answer is coded the same way
 * with the reply key. Each game id keeps the last total sent for each name, in memory only.
 *
 *     java stubs/records/RecordsServer.java [port]      (default 8765, the port rcd[0] names)
 */
package records;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecordsServer {
	// as in the program's data: the keys of rcd[8], the request and field tags of rcd[1..6], the
	// answer prefixes of rcd1[1] and the error names of rcd1[2]
	static final String keys = "3719";
	static final String req = "REQ", first = "NEW", name_tag = "N:", score_tag = "S:", game_tag = "G:", sep = ";";
	static final String ok = "OK", err = "ERR", name_taken = "NAMETAKEN", bad_request = "BADREQUEST";

	final Map<String, Map<String, Integer>> totals = new HashMap<String, Map<String, Integer>>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("records stand-in on http://localhost:" + port + "/rec?q=");
	}

	/**
	 * Listens on the loopback address only; port 0 takes a free one.
	 */
	public static HttpServer start(int port) throws IOException {
		RecordsServer rs = new RecordsServer();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/rec", rs::handle);
		server.start();
		return server;
	}

	void handle(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		String text = q != null && q.startsWith("q=") ? from_hex(q.substring(2), keys.charAt(0) - '0', keys.charAt(1) - '0') : "";
		String answer = answer(text);
		System.out.println("records: " + text + " -> " + answer);
		byte[] out = to_hex(answer, keys.charAt(2) - '0', keys.charAt(3) - '0').getBytes("US-ASCII");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/**
	 * TYPE TOP;N:NAME;S:SCORE;G:GAME. The first request of a name (NEW) is refused when the game
	 * already has that name; any request sets the name's total. The answer is the game's TOP best.
	 */
	synchronized String answer(String text) {
		String[] f = text.split(sep, -1);
		String type = f[0].startsWith(req) ? req : f[0].startsWith(first) ? first : null;
		String name = null, game = null;
		int top, score;
		try {
			top = Integer.parseInt(f[0].substring(type.length()));
			score = -1;
			for (int i = 1; i < f.length; i++) {
				if (f[i].startsWith(name_tag)) name = f[i].substring(name_tag.length());
				if (f[i].startsWith(score_tag)) score = Integer.parseInt(f[i].substring(score_tag.length()));
				if (f[i].startsWith(game_tag)) game = f[i].substring(game_tag.length());
			}
		} catch (Exception e) {
			return err + " " + bad_request;
		}
		if (name == null || name.length() == 0 || game == null || game.length() == 0 || score < 0) return err + " " + bad_request;
		Map<String, Integer> names = totals.computeIfAbsent(game, g -> new HashMap<String, Integer>());
		if (first.equals(type) && names.containsKey(name)) return err + " " + name_taken;
		names.put(name, score);
		ArrayList<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(names.entrySet());
		list.sort((a, b) -> a.getValue().equals(b.getValue()) ? a.getKey().compareTo(b.getKey()) : b.getValue() - a.getValue());
		StringBuilder sb = new StringBuilder(ok);
		for (int i = 0; i < list.size() && i < top; i++) {
			sb.append('/').append(i + 1).append(". ").append(list.get(i).getKey()).append(" *").append(list.get(i).getValue());
		}
		return sb.toString();
	}

	/**
	 * Records' hex form: chars from U+0410 down by 848 (one byte as in CP1251), XOR with a key
	 * that grows by step each char, two upper-case hex digits each.
	 */
	static String to_hex(String s, int key, int step) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			int c = s.charAt(i);
			if (c >= 848) c -= 848;
			c = (Math.min(c, 255) ^ key) & 255;
			key = (key + step) & 255;
			sb.append(Character.toUpperCase(Character.forDigit(c >> 4, 16))).append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
		}
		return sb.toString();
	}

	static String from_hex(String s, int key, int step) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < s.length(); i += 2) {
			int c = Math.max(0, Character.digit(s.charAt(i), 16)) << 4 | Math.max(0, Character.digit(s.charAt(i + 1), 16));
			c = (c ^ key) & 255;
			key = (key + step) & 255;
			sb.append((char) (c >= 0xC0 ? c + 848 : c));
		}
		return sb.toString();
	}
}
