package ua.elvavik.smile0;

/**
 * acceptAndOpen always returns null, so callers never receive a connection.
 */
public class L2CAPConnectionNotifier extends Connection {
    
    L2CAPConnection acceptAndOpen() {
        return null;
    }

    void close() {
    }

}
