/*
 * Builds a list of candidate servers and returns a copy of the one with the lowest ping. A backup
 * server saved in the "BackupTestServer" preferences goes first; the given servers follow, minus
 * those matching the backup ID or "StandardServer". The list goes to
 * PingMethod.bestServerOfListByPing in two-round mode, and cancel() stops both this object and the
 * PingMethod.
 */
package com.dalvetix.speedtest;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class PingPlusServerTest {

    public PingMethod pingMethod;
    public Context context;
    public boolean cancelled = false;
    public ArrayList<HashMap<String, Object>> servers;

    public PingPlusServerTest(Context context, ArrayList<HashMap<String, Object>> serverList) {
        this.context = context;
        pingMethod = new PingMethod();
        servers = serverList;
    }

    public void cancel() {
        cancelled = true;
        pingMethod.cancel();
    }

    public HashMap<String, Object> startPingTest(int nrPings) {
        HashMap<String, Object> bestServer = new HashMap<>();
        ArrayList<HashMap<String, Object>> serversCur = new ArrayList<>();

        String backupServerID = context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).getString("ServerID", null);

        if (backupServerID != null) {
            HashMap<String, Object> server = new HashMap<>();
            server.put("ServerID", backupServerID);
            server.put("dURL", context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).getString("dURL", null));
            server.put("uURL", context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).getString("uURL", null));
            server.put("dFilename", context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).getString("dFilename", null));

            serversCur.add(server);
        }

        for (HashMap<String, Object> server : servers) {
            // When there is no backup, the first non-null server is added even if it is
            // "StandardServer"; later ones are filtered. Example: no backup and [StandardServer,
            // A, StandardServer] give [StandardServer, A]. A null backupServerID never matches,
            // because equalsIgnoreCase(null) is false.
            if ((serversCur.size()  == 0 && server != null) || (server != null && !((String)server.get("ServerID")).equalsIgnoreCase(backupServerID) && !((String)server.get("ServerID")).equalsIgnoreCase("StandardServer"))) {
                serversCur.add(server);
            }
        }

        long bestPingTime = 9999;
        if (!cancelled) {
            try {
                if (serversCur.size() > 0) {
                    // The first candidate's fields are copied in first, so the result still names
                    // a server if pinging throws; the winner's fields then overwrite them.
                    bestServer.putAll(serversCur.get(0));
                    // Two full rounds with 5 pings: one ping per server, then 4; a server whose
                    // URL equals this fixed one is not pinged and scores 1000.
                    HashMap<String, Object> tmpBestServer = pingMethod.bestServerOfListByPing(serversCur, false, 5, "http://cdn.netmeter.example/");
                    bestServer.putAll(tmpBestServer);

                    bestPingTime = ((Number) tmpBestServer.get("Ping")).longValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any best time above 999, including the 9999 no-result value, is reported as 999.0, a
        // Double, while a real result stays the long from PingMethod. When cancelled, or with no
        // candidates, the map holds only this entry.
        if (bestPingTime > 999) {
            bestServer.put("Ping", 999.0);
        }
        return bestServer;
    }
}
