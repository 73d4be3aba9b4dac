package ua.elvavik.smile0;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/**
 * The phone's Bluetooth adapter.
 */
public class LocalDevice {
    BluetoothAdapter adapter;
    DiscoveryAgent agent;

    LocalDevice(BluetoothAdapter adapter) {
        this.adapter = adapter;
        agent = new DiscoveryAgent(adapter);
    }

    /**
     * Null when the phone has no Bluetooth.
     */
    static LocalDevice getLocalDevice() {
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        return a == null ? null : new LocalDevice(a);
    }

    /**
     * Only two keys have values; any other key yields the literal string "null", not a null
     * reference.
     */
    static String getProperty(String property) {
        if (property.equals("bluetooth.connected.devices.max")) {
            return "1";
        }
        if (property.equals("bluetooth.l2cap.receiveMTU.max")) {
            return "128";
        }
        return "null";
    }

    /**
     * Android asks the user to make the phone visible; the answer comes later, so this only
     * reports that it was asked.
     */
    boolean setDiscoverable(int mode) {
        if (adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) return true;
        AndroidUtils.mContext.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    int getDiscoverable() {
        return 0;
    }

    String getBluetoothAddress() {
        return "null";
    }

    String getFriendlyName() {
        return adapter.getName();
    }

    DeviceClass getDeviceClass() {
        return null;
    }

    DiscoveryAgent getDiscoveryAgent() {
        return agent;
    }

    /**
     * The record of a notifier from Connector.open, named by the URL a client would use.
     */
    ServiceRecord getRecord(Connection notifier) {
        return new ServiceRecord(null, ((StreamConnectionNotifier) notifier).url);
    }

    void updateRecord(ServiceRecord srvRecord) {
    }

}
