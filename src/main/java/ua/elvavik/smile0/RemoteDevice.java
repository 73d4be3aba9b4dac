package ua.elvavik.smile0;

import android.bluetooth.BluetoothDevice;

public class RemoteDevice {

    BluetoothDevice mDevice;

    RemoteDevice(BluetoothDevice device) {
        mDevice = device;
    }

    /**
     * Ignores alwaysAsk and returns the literal string "null".
     */
    String getFriendlyName(boolean alwaysAsk) {
        return "null";
    }

}
