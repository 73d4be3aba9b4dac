package ua.elvavik.smile0;

/**
 * Every query returns zero or false, and send and close do nothing; only the two MTU constants
 * carry values.
 */
public class L2CAPConnection extends Connection {
    
    public static final int MINIMAL_MTU = 0x30;

    public static final int DEFAULT_MTU = 0x2a0;

    int getReceiveMTU() {
        return 0;
    }

    int getTransmitMTU() {
        return 0;
    }

    void send(byte[] data) {

    }

    int receive(byte[] inBuf) {
        return 0;
    }

    boolean ready() {
        return false;
    }

    void close() {
    }

}
