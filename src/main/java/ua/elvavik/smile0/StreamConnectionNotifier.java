package ua.elvavik.smile0;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import java.io.IOException;

/**
 * A listening RFCOMM service; url is the one a client opens.
 */
public class StreamConnectionNotifier extends Connection {
    BluetoothServerSocket server;
    String url;
    Thread accepting;

    /**
     * Waits until a client connects.
     */
    StreamConnection acceptAndOpen() throws IOException {
        return new StreamConnection(accept());
    }

    BluetoothSocket accept() throws IOException {
        accepting = Thread.currentThread();
        try {
            return server.accept();
        } finally {
            accepting = null;
        }
    }

    /**
     * An accept waiting on another thread ends with an exception.
     */
    void close() {
        try { server.close(); } catch (IOException e) { }
        Thread t = accepting;
        if (t != null) t.interrupt();
    }

}
