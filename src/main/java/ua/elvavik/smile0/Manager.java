/*
 * Hands out media players, keeping one Player per file name so each sound asset is loaded into a
 * single shared object; the protocol argument is ignored.
 */
package ua.elvavik.smile0;

import java.util.HashMap;

public class Manager {

    static HashMap<String,Player> players = new HashMap<String,Player>();

    static String[] content_types = new String[] {"audio/x-wav","audio/mpeg","audio/midi"};

    static Player createPlayer(String file_name, String protocol) {
        Player pl = players.get(file_name);
        if (pl == null) {
            pl = new Player(file_name);
            players.put(file_name,pl);
        }
        return pl;
    }

    static String[] getSupportedContentTypes(String protocol) {
        return content_types;
    }

}
