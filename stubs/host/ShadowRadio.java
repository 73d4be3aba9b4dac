package host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * The host's part: Robolectric's adapter is off, its discovery finds nothing and its services
 * take no calls. Here the radio is on, discovery finds the phones in range, and another phone
 * reaches a service by its UUID.
 */
@Implements(BluetoothAdapter.class)
public class ShadowRadio extends ShadowBluetoothAdapter {
	public final List<BluetoothDevice> in_range = new CopyOnWriteArrayList<BluetoothDevice>();
	final Map<UUID, BluetoothServerSocket> listening = new ConcurrentHashMap<UUID, BluetoothServerSocket>();

	public ShadowRadio() {
		setState(BluetoothAdapter.STATE_ON);
		setAddress("00:11:22:33:44:01");
	}

	@Implementation
	protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
		BluetoothServerSocket s = super.listenUsingRfcommWithServiceRecord(name, uuid);
		listening.put(uuid, s);
		return s;
	}

	@Implementation
	protected boolean startDiscovery() {
		super.startDiscovery();
		Context c = RuntimeEnvironment.getApplication();
		for (BluetoothDevice d : in_range) c.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
		c.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		return true;
	}

	/**
	 * The radio of this test: each test has a new adapter.
	 */
	public static ShadowRadio radio() {
		return (ShadowRadio) Shadow.extract(BluetoothAdapter.getDefaultAdapter());
	}

	/**
	 * Another phone connects to this one's service: the socket accept gives here, or null while
	 * nothing listens.
	 */
	public static BluetoothSocket connect(BluetoothDevice from, UUID uuid) {
		BluetoothServerSocket s = radio().listening.get(uuid);
		return s == null ? null : Shadows.shadowOf(s).deviceConnected(from);
	}

	/**
	 * This phone connected to another's service: the socket it connected, or null before. The
	 * shadows make one client socket for all.
	 */
	public static BluetoothSocket accept(BluetoothDevice to, UUID uuid) throws IOException {
		BluetoothSocket s = to.createRfcommSocketToServiceRecord(uuid);
		return s.isConnected() ? s : null;
	}
}
