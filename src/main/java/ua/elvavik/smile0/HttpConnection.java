/*
 * Wraps an HttpURLConnection: openInputStream returns its response stream, and close disconnects
 * it.
 */
package ua.elvavik.smile0;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpConnection extends Connection {
	
	HttpURLConnection hurl_con;
	
	HttpConnection (HttpURLConnection con) { 
		this.hurl_con = con;
	}
	
	InputStream openInputStream () throws IOException {
		return hurl_con.getInputStream();
	} 

	
	void close() {
		hurl_con.disconnect();
	}
}
