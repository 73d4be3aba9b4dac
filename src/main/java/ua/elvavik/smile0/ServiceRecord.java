package ua.elvavik.smile0;

/**
 * A game service: on this phone from LocalDevice.getRecord, on another from a service search.
 */
public class ServiceRecord {

    static int NOAUTHENTICATE_NOENCRYPT = 2;

    static int AUTHENTICATE_NOENCRYPT = 1;

    static int AUTHENTICATE_ENCRYPT = 0;

    RemoteDevice host;
    String url;

    ServiceRecord(RemoteDevice host, String url) {
        this.host = host;
        this.url = url;
    }

    boolean setAttributeValue(int attrID,DataElement attrValue) {
        return false;
    }

    DataElement getAttributeValue(int attrID) {
        return null;
    }

    boolean populateRecord(int[] attrIDs) {
        return false;
    }

    /**
     * The same URL for every argument: the link is always the one Connector.open makes.
     */
    String getConnectionURL(int requiredSecurity, boolean mustBeMaster) {
        return url;
    }

    /**
     * Always returns {0, 1, 2}; val[0] keeps the array default of zero.
     */
    int[] getAttributeIDs() {
        int[] val = new int[3];
        val[1] = 1;
        val[2] = 2;
        return val;
    }

    void setDeviceServiceClasses(int classes) {
    }

    RemoteDevice getHostDevice() {
        return host;
    }

}
