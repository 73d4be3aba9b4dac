package ua.elvavik.smile0;

import android.bluetooth.BluetoothSocket;
import java.io.IOException;
import java.io.OutputStream;

/**
 * L2CAP packets carried on RFCOMM: a packet is the whole buffer, sent in one write and read
 * whole. The MTU queries and ready still return zero or false.
 */
public class L2CAPConnection extends StreamConnection {
    
    public static final int MINIMAL_MTU = 0x30;

    public static final int DEFAULT_MTU = 0x2a0;

    L2CAPConnection(BluetoothSocket s) throws IOException {
        super(s);
    }

    int getReceiveMTU() {
        return 0;
    }

    int getTransmitMTU() {
        return 0;
    }

    void send(byte[] data) throws IOException {
        OutputStream out = openOutputStream();
        out.write(data);
        out.flush();
    }

    /**
     * Throws when the link has ended.
     */
    int receive(byte[] inBuf) throws IOException {
        if (in.read(inBuf) < 0) throw new IOException("link lost");
        return inBuf.length;
    }

    boolean ready() {
        return false;
    }

}
