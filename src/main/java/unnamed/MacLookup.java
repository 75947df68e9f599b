package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Finds the MAC address of an IP address of the local network in the kernel's ARP table. Each
 * lookup also sends the address one empty UDP datagram, so that the kernel resolves it and a later
 * lookup can find it.
 */
public class MacLookup {

    public static final String ARP_TABLE = "/proc/net/arp";
    /**
     * Port 9 is the discard service. The datagram only has to make the kernel resolve the address.
     */
    public static final int DISCARD_PORT = 9;

    /** The MAC address, or null when the table holds none for the address. */
    public static String lookup(String ip) {
        String mac = readTable(ip);
        if (mac == null) {
            // Only a miss probes. This call still returns null, and a later lookup may find the
            // entry.
            probe(ip);
        }
        return mac;
    }

    public static void probe(String ip) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(new byte[0], 0, InetAddress.getByName(ip), DISCARD_PORT));
        } catch (IOException | SecurityException e) {
            // An address that cannot be reached simply stays out of the table.
        }
    }

    public static String readTable(String ip) {
        try (BufferedReader reader = new BufferedReader(new FileReader(ARP_TABLE))) {
            // The first line holds the column names and is skipped.
            String line = reader.readLine(); // the header
            while ((line = reader.readLine()) != null) {
                // IP address, HW type, Flags, HW address, Mask, Device
                String[] fields = line.trim().split("\\s+");
                // Flags 0x0 mark an incomplete entry whose hardware address is not known yet.
                if (fields.length >= 4 && fields[0].equals(ip) && !"0x0".equals(fields[2])) {
                    return fields[3];
                }
            }
        } catch (IOException | SecurityException e) {
            // No readable table: nothing is found.
        }
        return null;
    }
}
