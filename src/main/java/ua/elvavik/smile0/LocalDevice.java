package ua.elvavik.smile0;

public class LocalDevice {
    
    LocalDevice() {
    }

    /**
     * Always returns null, so no LocalDevice instance is reachable through this factory.
     */
    static LocalDevice getLocalDevice() {
        return null;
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

    boolean setDiscoverable(int mode) {
        return false;
    }

    int getDiscoverable() {
        return 0;
    }

    String getBluetoothAddress() {
        return "null";
    }

    String getFriendlyName() {
        return "getFriendlyName";
    }

    DeviceClass getDeviceClass() {
        return null;
    }

    DiscoveryAgent getDiscoveryAgent() {
        return null;
    }

    ServiceRecord getRecord(Connection notifier) {
        return null;
    }

    void updateRecord(ServiceRecord srvRecord) {
    }

}
