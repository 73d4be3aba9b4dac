package ua.elvavik.smile0;

import android.bluetooth.BluetoothDevice;

/**
 * Another phone; two are the same when their addresses are.
 */
public class RemoteDevice {

    BluetoothDevice mDevice;

    RemoteDevice(BluetoothDevice device) {
        mDevice = device;
    }

    /**
     * Ignores alwaysAsk; the address stands in for a name not known yet.
     */
    String getFriendlyName(boolean alwaysAsk) {
        String name = mDevice.getName();
        return name != null ? name : mDevice.getAddress();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RemoteDevice && ((RemoteDevice) o).mDevice.getAddress().equals(mDevice.getAddress());
    }

    @Override
    public int hashCode() {
        return mDevice.getAddress().hashCode();
    }

}
