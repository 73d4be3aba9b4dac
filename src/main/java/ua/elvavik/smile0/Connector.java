package ua.elvavik.smile0;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Opens a connection by its URL: http gives an HttpConnection; btspp and btl2cap, both carried on
 * RFCOMM, give a notifier for "localhost" and a client connection for a device address.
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
		if (url.startsWith("btspp://") || url.startsWith("btl2cap://")) {
			String scheme = url.substring(0, url.indexOf(':'));
			// "//host:uuid;params"
			String[] a = url.substring(scheme.length() + 3).split("[:;]");
			UUID uuid = uuid(a[1]);
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (a[0].equals("localhost")) {
				String rec = url(scheme, adapter.getAddress(), uuid);
				StreamConnectionNotifier n = scheme.equals("btl2cap") ? new L2CAPConnectionNotifier() : new StreamConnectionNotifier();
				n.server = adapter.listenUsingRfcommWithServiceRecord(adapter.getName(), uuid);
				n.url = rec;
				return n;
			}
			adapter.cancelDiscovery();
			BluetoothSocket s = adapter.getRemoteDevice(a[0].replaceAll("(..)(?!$)", "$1:")).createRfcommSocketToServiceRecord(uuid);
			s.connect();
			return scheme.equals("btl2cap") ? new L2CAPConnection(s) : new StreamConnection(s);
		}
		throw new IOException(url);
	}

	/**
	 * A JSR-82 UUID, 32 hex digits.
	 */
	static UUID uuid(String s) {
		return UUID.fromString(s.replaceAll("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5"));
	}

	/**
	 * The URL a client opens: the address without colons, then the service in place of the
	 * channel.
	 */
	static String url(String scheme, String address, UUID uuid) {
		return scheme + "://" + String.valueOf(address).replace(":", "") + ":" + uuid.toString().replace("-", "") + ";authenticate=true;encrypt=true;master=false";
	}
}
