package ua.elvavik.smile0;

public class ServiceRecord {

    static int NOAUTHENTICATE_NOENCRYPT = 2;

    static int AUTHENTICATE_NOENCRYPT = 1;

    static int AUTHENTICATE_ENCRYPT = 0;
    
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
     * Returns the literal string "null" for every argument.
     */
    String getConnectionURL(int requiredSecurity, boolean mustBeMaster) {
        return "null";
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
        return null;
    }

}
