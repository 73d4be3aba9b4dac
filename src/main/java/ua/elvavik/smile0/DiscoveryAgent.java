package ua.elvavik.smile0;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.Parcelable;
import java.util.UUID;

/**
 * Runs the adapter's discovery and service searches. The listener hears of them on the main
 * thread, never on the one that started them, so that thread may wait for the end.
 */
public class DiscoveryAgent {
	
	static int CACHED = 0; 
	static int GIAC = 1;
	static int LIAC = 2;
	static int NOT_DISCOVERABLE = 3;
	static int PREKNOWN = 4;
	
	int m_accessCode;
	DiscoveryListener m_Dlistener = null;
	BluetoothAdapter adapter;
	BroadcastReceiver inquiry;
	int trans_n = 0;
	final Handler main = new Handler(Looper.getMainLooper());
	
	DiscoveryAgent (BluetoothAdapter adapter) {
		this.adapter = adapter;
	}
	
	static Context context() {
		return AndroidUtils.mContext.getApplicationContext();
	}
	
	/**
	 * Stops the discovery and reports its end at once, on the calling thread.
	 */
	boolean cancelInquiry (DiscoveryListener listener) 
	{
		// Compared by identity; only the listener given to startInquiry cancels.
		if (listener != m_Dlistener) return false;
		adapter.cancelDiscovery();
		inquiryEnd(listener, DiscoveryListener.INQUIRY_TERMINATED);
		return true;
	}


	boolean cancelServiceSearch (int transID) 
	{
		return false;
	}


	void deviceDiscovered (RemoteDevice btDev)
	{
		
	}


	boolean isInquiring () 
	{
		if (m_Dlistener==null) return false; else return true;
	}


	RemoteDevice[] retrieveDevices (int option) 
	{
		return null;
	}


	/**
	 * Reports the device's record when it offers the service, then the end of the search. With
	 * no uuidSet the service is the game's (blue.CONNECT).
	 */
	int searchServices (int[] attrSet, UUID[] uuidSet, final RemoteDevice btDev, final DiscoveryListener myListener)
	{
		final int trans = ++trans_n;
		final UUID uuid = uuidSet != null ? uuidSet[0] : Connector.uuid("1020304050d0708093a1b121d1e1f118");
		main.post(new Runnable() {
			public void run() {
				final BluetoothDevice d = btDev.mDevice;
				BroadcastReceiver r = new BroadcastReceiver() {
					public void onReceive(Context c, Intent i) {
						if (!d.equals(i.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) return;
						c.unregisterReceiver(this);
						searchEnd(trans, btDev, uuid, i.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID), myListener);
					}
				};
				context().registerReceiver(r, new IntentFilter(BluetoothDevice.ACTION_UUID));
				// Without a fresh search the device's known services answer.
				if (!d.fetchUuidsWithSdp()) {
					context().unregisterReceiver(r);
					searchEnd(trans, btDev, uuid, d.getUuids(), myListener);
				}
			}
		});
		return trans;
	}
	
	void searchEnd(int trans, RemoteDevice dev, UUID uuid, Parcelable[] uuids, DiscoveryListener l) {
		boolean found = false;
		for (int i = 0; uuids != null && i < uuids.length; i++) found |= uuid.equals(((ParcelUuid) uuids[i]).getUuid());
		if (found) l.servicesDiscovered(trans, new ServiceRecord[] {new ServiceRecord(dev, Connector.url("btspp", dev.mDevice.getAddress(), uuid))});
		l.serviceSearchCompleted(trans, found ? DiscoveryListener.SERVICE_SEARCH_COMPLETED : DiscoveryListener.SERVICE_SEARCH_NO_RECORDS);
	}


	String selectService (UUID uuid, int security, boolean master) 
	{
		return "null";
	}


	/**
	 * Replaces any earlier listener. Each device found is reported once a broadcast, and the end
	 * always, as inquiryCompleted.
	 */
	boolean startInquiry (int accessCode, final DiscoveryListener listener)  
	{
		m_accessCode = accessCode;
		m_Dlistener = listener;
		main.post(new Runnable() {
			public void run() {
				boolean ok;
				synchronized (DiscoveryAgent.this) {
					// cancelled before it began
					if (m_Dlistener != listener) return;
					inquiry = new BroadcastReceiver() {
						public void onReceive(Context c, Intent i) {
							if (BluetoothDevice.ACTION_FOUND.equals(i.getAction())) {
								listener.deviceDiscovered(new RemoteDevice((BluetoothDevice) i.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)), new DeviceClass());
							} else {
								inquiryEnd(listener, DiscoveryListener.INQUIRY_COMPLETED);
							}
						}
					};
					IntentFilter f = new IntentFilter(BluetoothDevice.ACTION_FOUND);
					f.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
					context().registerReceiver(inquiry, f);
					ok = adapter.startDiscovery();
				}
				if (!ok) inquiryEnd(listener, DiscoveryListener.INQUIRY_ERROR);
			}
		});
		return true;
	}
	
	/**
	 * The first end of an inquiry is told, a later one (the broadcast after a cancel) is not.
	 */
	void inquiryEnd(DiscoveryListener listener, int code) {
		synchronized (this) {
			if (m_Dlistener != listener) return;
			m_Dlistener = null;
			if (inquiry != null) context().unregisterReceiver(inquiry);
			inquiry = null;
		}
		listener.inquiryCompleted(code);
	}
	
}
