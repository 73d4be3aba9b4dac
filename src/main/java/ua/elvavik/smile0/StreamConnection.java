package ua.elvavik.smile0;

import android.bluetooth.BluetoothSocket;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An RFCOMM link. Its input reads each buffer whole, so a packet never comes in parts.
 */
public class StreamConnection extends Connection {
    BluetoothSocket socket;
    InputStream in;
    Thread reading;

    StreamConnection(BluetoothSocket s) throws IOException {
        socket = s;
        in = new FilterInputStream(s.getInputStream()) {
            // -1 only when the link ends before anything was read
            public int read(byte[] b, int off, int len) throws IOException {
                int n = 0;
                reading = Thread.currentThread();
                try {
                    while (n < len) {
                        int r = super.read(b, off + n, len - n);
                        if (r < 0) return n > 0 ? n : -1;
                        n += r;
                    }
                } finally {
                    reading = null;
                }
                return n;
            }
        };
    }

    OutputStream openOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    InputStream openInputStream() {
        return in;
    }

    /**
     * A read waiting on another thread ends with an exception.
     */
    void close() {
        try { socket.close(); } catch (IOException e) { }
        Thread t = reading;
        if (t != null) t.interrupt();
    }

}
