package ua.elvavik.smile0;

import java.io.IOException;

/**
 * An L2CAP service carried on RFCOMM.
 */
public class L2CAPConnectionNotifier extends StreamConnectionNotifier {
    
    L2CAPConnection acceptAndOpen() throws IOException {
        return new L2CAPConnection(accept());
    }

}
