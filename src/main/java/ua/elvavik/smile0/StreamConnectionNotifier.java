package ua.elvavik.smile0;

public class StreamConnectionNotifier extends Connection {
    
    /**
     * Always returns null; no incoming connection is ever produced.
     */
    StreamConnection acceptAndOpen() {
        return null;
    }

    void close() {
    }

}
