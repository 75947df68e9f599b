package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The MAC address last seen for each IP address of the scanned network.
 */
public class ArpTable {

    public static final Map<String, String> TABLE = new ConcurrentHashMap<>();

    public static void put(String ip, String mac) {
        // A null ip or mac is dropped, because ConcurrentHashMap rejects null keys and values.
        if (ip != null && mac != null) {
            TABLE.put(ip, mac);
        }
    }
}
