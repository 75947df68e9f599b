/*
 * Robolectric test of AboutActivity against a local HTTP update server. It points
 * AndroidNetworking's base URL at the server and launches the activity with Wi-Fi up. It checks
 * the app name and version, then waits for the update button and text.
 */
package app.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import host.RealTimeSystemClock;
import standin.server.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeSystemClock.class)
public class AboutActivityTest {

    @Test
    public void showsTheAppsNameVersionAndTheUpdateFromTheUpdateServer() throws Exception {
        // the stand-in's releases name version 2 of this app, newer than the installed 1
        HttpServer server = StandInServers.start(0);
        // setProperty returns the old value, which the finally block restores so later tests keep
        // their base URL. The server is stopped there as well, even when an assertion fails.
        String previous = System.setProperty(AndroidNetworking.BASE_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Device device = new Device();
            device.wifiUp("\"HomeWifi\"", "02:00:00:00:01:00");
            device.launch(AboutActivity.class);
            assertEquals("Speed Test", ((TextView) device.find("consent_tv_appname")).getText().toString());
            assertEquals("1.0", ((TextView) device.find("consent_tv_version")).getText().toString());
            // The update check answers asynchronously, so the test polls for up to 10 seconds
            // instead of asserting at once.
            device.waitFor("the update button", () -> device.isShown("consent_tv_update_btn"), 10000);
            assertEquals("A new version is available",
                    ((TextView) device.find("consent_text_update")).getText().toString());
        } finally {
            server.stop(0);
            System.setProperty(AndroidNetworking.BASE_URL_PROPERTY, previous);
        }
    }
}
