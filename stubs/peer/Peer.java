package peer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;
import host.ShadowRadio;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import org.robolectric.Shadows;

/**
 * Stand-in for the other phone of a two-player game, a plain peer and not the game: it hosts the
 * game's service or joins the one the game hosts, through the Robolectric Bluetooth shadows, and
 * speaks the game's link on the same packets. The host sends the first packet, then seven rounds
 * and a round a tick follow, the host sending first in each. A packet is 6 bytes: [0] the
 * sender's keys (1 right, 2 down, 4 left, 8 up, 0x10 jump), and in the host's [1..4] the seed of
 * the game and [5] its mode; hosting, the peer picks a random seed and mode 2 (NORMAL). The keys
 * come from a script, one "KEY ROUNDS" a line, KEY one of NONE RIGHT DOWN LEFT UP JUMP; at its
 * end the peer leaves and the link closes.
 */
public class Peer implements Runnable {
	static final UUID GAME = UUID.fromString("10203040-50d0-7080-93a1-b121d1e1f118");
	static final List<String> KEYS = List.of("NONE", "RIGHT", "DOWN", "LEFT", "UP", "JUMP");
	boolean host;
	List<String> script;
	InputStream in;
	OutputStream out;
	byte[] pack_s = new byte[6];
	byte[] pack_r = new byte[6];

	/**
	 * host: the peer hosts and the game joins it; else the peer joins the game.
	 */
	public static Thread start(boolean host, String script) throws Exception {
		Peer p = new Peer();
		p.host = host;
		p.script = Files.readAllLines(Paths.get(script));
		Thread t = new Thread(p, "peer");
		t.start();
		return t;
	}

	public void run() {
		BluetoothDevice me = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:02");
		Shadows.shadowOf(me).setName("PEER");
		try {
			if (host) {
				Shadows.shadowOf(me).setUuids(new ParcelUuid[] {new ParcelUuid(GAME)});
				ShadowRadio.radio().in_range.add(me);
			}
			BluetoothSocket s = null;
			for (int i = 0; s == null && i < 1500; i++) {
				s = host ? ShadowRadio.accept(me, GAME) : ShadowRadio.connect(me, GAME);
				if (s == null) Thread.sleep(20);
			}
			// the game writes into the sink and reads what the feeder gets
			in = Shadows.shadowOf(s).getOutputStreamSink();
			out = Shadows.shadowOf(s).getInputStreamFeeder();
			if (host) {
				int seed = new Random().nextInt();
				for (int i = 0; i < 4; i++) pack_s[1 + i] = (byte) (seed >> (24 - 8 * i));
				pack_s[5] = 2;
				send();
			} else {
				receive();
			}
			for (int i = 0; i < 7; i++) round();
			for (String line : script) {
				String[] w = line.trim().split("\\s+");
				if (w.length < 2) continue;
				int k = KEYS.indexOf(w[0]);
				pack_s[0] = (byte) (k <= 0 ? 0 : 1 << (k - 1));
				for (int n = Integer.parseInt(w[1]); n > 0; n--) round();
			}
		} catch (Exception e) {
			System.out.println("peer: " + e);
		}
		ShadowRadio.radio().in_range.remove(me);
		try { out.close(); } catch (Exception e) { }
		try { in.close(); } catch (Exception e) { }
	}

	void round() throws Exception {
		if (host) {
			send();
			receive();
		} else {
			receive();
			send();
		}
	}

	void send() throws Exception {
		out.write(pack_s);
		out.flush();
	}

	void receive() throws Exception {
		for (int n = 0; n < pack_r.length; ) {
			int r = in.read(pack_r, n, pack_r.length - n);
			if (r < 0) throw new java.io.EOFException("the game left");
			n += r;
		}
	}
}
