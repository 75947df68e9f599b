/*
 * Runs a full speed test through SpeedTestAPI on the Robolectric application, with a Device whose
 * Wi-Fi is brought up or whose network is taken down, and a local SpeedTestServer;
 * RealTimeSystemClock is installed as a shadow so that timings follow the host clock. The listener
 * turns each callback into a string in calls and, on onSpeedTestDone, copies the values the test
 * checks into the done array. The first test asserts callback order, bounds on ping, speeds and
 * bytes, histogram sizes, the external IP and the SSID; the second checks that with no network
 * only a noConnection error is reported and no service is started.
 */
package com.dalvetix.speedspotapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;

import com.dalvetix.backgroundSpeedTest.BackgroundSpeedTestSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;
import host.RealTimeSystemClock;
import standin.server.SpeedTestServer;

/**
 * The engine's job: SpeedTestAPI.startSpeedTest() runs SpeedTestIntentService / SpeedTestProcedure
 * against the stand-in server and reports ping, download and upload, as SpeedTestCallback gets them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeSystemClock.class)
public class SpeedTestAPITest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Set only by onSpeedTestDone; it stays null if the run ends in an error, which the first
     * assertion reports along with the whole call list.
     */
    private Object[] done;

    private final SpeedTestAPI.SpeedTestListener listener = new SpeedTestAPI.SpeedTestListener() {
        @Override public void onSpeedTestStarted(String connection, String ssid, String internalIp, Integer strength, String device) { calls.add("started " + connection); }
        @Override public void onPingResult(int ping, int color, String unit) { calls.add("ping " + ping); }
        @Override public void onDownloadUpdate(float speed, int color, String unit, float progress, ArrayList<Float> histogram) { calls.add("downloadUpdate"); }
        @Override public void onDownloadResult(float speed, int color, String unit, ArrayList<Float> histogram) { calls.add("download " + speed); }
        @Override public void onUploadUpdate(float speed, int color, String unit, float progress, ArrayList<Float> histogram) { calls.add("uploadUpdate"); }
        @Override public void onUploadResult(float speed, int color, String unit, ArrayList<Float> histogram) { calls.add("upload " + speed); }
        @Override public void onError(String reason, String message) { calls.add("error " + reason); }
        @Override public void onCancel() { calls.add("cancel"); }
        @Override public void onExternalIP(String ip) { calls.add("ip " + ip); }

        @Override
        public void onSpeedTestDone(boolean finished, String device, Date date, String connection, String connectionSub, String carrier, String ssid,
                                    String bssid, String encryption, String ip, String internalIp, String isp, Integer strength, int ping, int pingColor,
                                    String pingUnit, float download, int dlColor, String dlUnit, ArrayList<Float> dlHistogram, float dlStability,
                                    long downloadedBytes, float upload, int ulColor, String ulUnit, ArrayList<Float> ulHistogram, float ulStability,
                                    long uploadedBytes, int email, int browse, int game, int stream, int video, Location location, Long id) {
            calls.add("done");
            // Positions read below: 0 ping, 1 download speed, 2 downloaded bytes, 3 download
            // histogram, 4 upload speed, 5 uploaded bytes, 6 upload histogram, 7 external IP, 8
            // SSID.
            done = new Object[]{ping, download, downloadedBytes, dlHistogram, upload, uploadedBytes, ulHistogram, ip, ssid, connection, internalIp, isp};
        }
    };

    @Test
    public void startSpeedTestRunsPingDownloadAndUploadAgainstTheServer() throws Exception {
        Device device = new Device();
        // The SSID is given with quotes, the way Android's WifiInfo reports it; the test expects
        // done to hold it without them.
        device.wifiUp("\"HomeWifi\"", "02:00:00:00:01:00");
        SpeedTestServer server = SpeedTestServer.start(app);
        // the settings server's answer: 3 s each way for a manual test
        BackgroundSpeedTestSettings.saveBSTServerSettings(app, new JSONObject("{\"h\":\"t\",\"c\":{\"mt_td_down\":3,\"mt_td_up\":3}}"));

        // startSpeedTest returns before the measurement completes; results arrive later through
        // the listener, so the test then waits on calls.
        new SpeedTestAPI(app, listener).startSpeedTest();
        // Waits up to 90 000 ms for either the done callback or any error, whichever comes first.
        device.waitFor("the end of the test", () -> calls.contains("done") || calls.stream().anyMatch(c -> c.startsWith("error")), 90_000);

        assertNotNull("calls: " + calls, done);
        assertEquals("started Wifi", calls.get(0));
        // Download progress updates must begin before upload progress updates.
        assertTrue(calls.toString(), calls.indexOf("downloadUpdate") < calls.indexOf("uploadUpdate"));
        int ping = (Integer) done[0];
        // The test expects a real ping only when the server's ping port could be opened, and 999
        // otherwise.
        if (server.pingPortOpen) {
            assertTrue("ping " + ping, ping >= 0 && ping < 999);
        } else {
            assertEquals(999, ping);
        }
        // the server moves at most 200 Mbit/s each way: the speeds come from the bytes moved (the host's
        // clock catches up with real time in small steps, so a measured speed may run somewhat over the cap)
        float download = (Float) done[1];
        long downloaded = (Long) done[2];
        // Speeds are in Mbit/s; the upper bound of 300 leaves headroom over the 200 Mbit/s cap.
        assertTrue("download " + download, download > 1 && download < 300);
        // At 200 Mbit/s, that is 25 000 000 bytes per second, the 3 s download window moves about
        // 75 MB; the upper bound of 5 * 25 000 000 = 125 MB leaves room for the clock catching up.
        assertTrue("downloaded " + downloaded, downloaded > 1_000_000 && downloaded < 5 * 25_000_000);
        // Each direction reports a histogram of 60 values.
        assertEquals(60, ((List<?>) done[3]).size());
        float upload = (Float) done[4];
        assertTrue("upload " + upload, upload > 1 && upload < 300);
        assertTrue("uploaded " + done[5], (Long) done[5] > 1_000_000);
        assertEquals(60, ((List<?>) done[6]).size());
        // The IP passed to onExternalIP must match the ip given to onSpeedTestDone.
        assertTrue(calls.toString(), calls.contains("ip " + done[7]));
        assertEquals("HomeWifi", done[8]);
        assertNull(calls.stream().filter(c -> c.startsWith("error")).findFirst().orElse(null));
    }

    @Test
    public void withoutANetworkTheListenerGetsNoConnectionAndNoTestStarts() {
        Device device = new Device();
        device.networkDown();

        new SpeedTestAPI(app, listener).startSpeedTest();
        // settle() lets queued work finish; calls must then hold only the noConnection error, and
        // no service may have been started.
        device.settle();

        assertEquals(Arrays.asList("error noConnection"), calls);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
