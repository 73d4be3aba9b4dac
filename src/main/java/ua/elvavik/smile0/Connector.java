package ua.elvavik.smile0;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a connection by its URL: http gives an HttpConnection.
 */
public class Connector {
	static final int READ = 1;

	static Connection open(String url) throws IOException {
		return open(url, READ, false);
	}

	static Connection open(String url, int mode, boolean timeouts) throws IOException {
		if (url.startsWith("http")) {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			if (timeouts) {
				con.setConnectTimeout(5000);
				con.setReadTimeout(5000);
			}
			return new HttpConnection(con);
		}
		throw new IOException(url);
	}
}
