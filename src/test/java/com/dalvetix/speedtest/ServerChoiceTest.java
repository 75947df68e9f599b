/*
 * Checks how GetURLs, PingMethod and PingPlusServerTest pick servers. From a cached list in the
 * 'Settings' preferences, the three nearest servers that have an upload URL are taken in order of
 * distance. With no location and no list, the default server from the same preferences comes back
 * as 'StandardServer'. A server that answers its ping wins over ones that do not, and when none
 * answers the first is taken with ping 999. Server entries are HashMaps keyed 'ServerID', 'dURL',
 * 'dFilename', 'uURL' and, after pinging, 'Ping'.
 */
package com.dalvetix.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which server the engine tests against: the nearest usable ones, then the one that answers its ping. */
@RunWith(RobolectricTestRunner.class)
public class ServerChoiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds one JSON entry of the cached server list; with withUpload false the uploadUrl field
     * is left out, making that server ineligible for the selection.
     */
    private static String server(int id, double lat, double lon, boolean withUpload) {
        return "{\"id\":" + id + ",\"latitude\":" + lat + ",\"longitude\":" + lon + ",\"downloadUrl\":\"http://www.server" + id
                + ".example/testdata/\",\"downloadSize\":\"testdata7250x7250.jpg\""
                + (withUpload ? ",\"uploadUrl\":\"http://www.server" + id + ".example/api/upload\"" : "") + "}";
    }

    /**
     * Candidate map in the shape the ping methods take; the upload URL is the download URL with
     * 'up' appended.
     */
    private static HashMap<String, Object> candidate(String id, String dURL) {
        HashMap<String, Object> server = new HashMap<>();
        server.put("ServerID", id);
        server.put("dURL", dURL);
        server.put("dFilename", "f");
        server.put("uURL", dURL + "up");
        return server;
    }

    @Test
    public void theThreeNearestCompleteServersAreTakenInOrderOfDistance() {
        // the list service cannot be reached: the cached list is used
        app.getSharedPreferences("Settings", 0).edit().putString("ServerListString", "[" + server(1, 52.52, 13.405, true) + ","
                + server(2, 48.137, 11.575, true) + "," + server(3, 48.857, 2.352, true) + "," + server(4, 40.71, -74.0, true) + ","
                + server(5, 53.55, 9.99, false) + "]").commit();
        // The expected order below comes from the distances of the listed servers to this point.
        Location frankfurt = new Location("");
        frankfurt.setLatitude(50.11);
        frankfurt.setLongitude(8.68);

        List<String> ids = new ArrayList<>();
        // Server 4 in New York is the farthest and falls outside the three-server limit.
        for (HashMap<String, Object> s : new GetURLs(app).getURLsForClosesedThreeServersWithLocation(frankfurt)) {
            ids.add((String) s.get("ServerID"));
        }
        // Munich 304 km, Berlin 424, Paris 479; Hamburg (393) has no upload URL
        assertEquals(Arrays.asList("2", "1", "3"), ids);
    }

    @Test
    public void withoutLocationOrIpLookupTheDefaultServerFromTheSettingsIsTaken() {
        app.getSharedPreferences("Settings", 0).edit().putString("dURL", "http://local.test/d/").putString("dFilename", "blob")
                .putString("uURL", "http://local.test/u").commit();

        // A null location must give a single entry built from the dURL, dFilename and uURL
        // preferences.
        ArrayList<HashMap<String, Object>> servers = new GetURLs(app).getURLsForClosesedThreeServersWithLocation(null);

        assertEquals(1, servers.size());
        assertEquals("StandardServer", servers.get(0).get("ServerID"));
        assertEquals("http://local.test/d/", servers.get(0).get("dURL"));
        assertEquals("blob", servers.get(0).get("dFilename"));
        assertEquals("http://local.test/u", servers.get(0).get("uURL"));
    }

    @Test
    public void theServerThatAnswersItsPingWinsOverOnesThatDoNot() {
        // pingTrusted is static, so its old value is saved here and restored in finally to leave
        // other tests unaffected.
        boolean trusted = PingMethod.pingTrusted;
        PingMethod.pingTrusted = false; // the reachability ping, after a first very fast socket ping
        try {
            // Only localhost can answer, since .example names are reserved and do not resolve, so
            // server 2 must win with a ping under 999.
            HashMap<String, Object> best = new PingMethod().bestServerOfListByPing(Arrays.asList(
                    candidate("1", "http://www.server1.example/"), candidate("2", "http://localhost/"), candidate("3", "http://www.server3.example/")),
                    false, 5, null);

            assertEquals("2", best.get("ServerID"));
            assertTrue("ping " + best.get("Ping"), ((Number) best.get("Ping")).longValue() < 999);
        } finally {
            PingMethod.pingTrusted = trusted;
        }
    }

    @Test
    public void whenNoServerAnswersTheFirstIsTakenWithPing999() {
        // With two hosts that cannot answer, startPingTest(10) must return the first candidate
        // with Ping stored as the Double 999.0.
        HashMap<String, Object> best = new PingPlusServerTest(app, new ArrayList<>(Arrays.asList(
                candidate("1", "http://www.server1.example/"), candidate("2", "http://www.server2.example/")))).startPingTest(10);

        assertEquals("http://www.server1.example/", best.get("dURL"));
        assertEquals(999.0, best.get("Ping"));
    }
}
