package ua.elvavik.smile0;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamConnection extends Connection{
    
    /**
     * Both stream getters return null, so nothing can be read or written through them.
     */
    OutputStream openOutputStream() {
        return null;
    }

    InputStream openInputStream() {
        return null;
    }

    void close() {
    }

}
