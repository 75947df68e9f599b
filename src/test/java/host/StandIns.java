package host;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.sun.net.httpserver.HttpServer;

import standin.server.SpeedTestServer;
import standin.server.StandInServers;

/**
 * Starts the stand-in servers of stubs/ on this machine, once per run, and points the program's
 * settings at them: {@link #start()} before the Application starts (a static block or
 * {@code @BeforeClass}), {@link #speedTestServer(Context)} in each test that runs a speed test.
 */
public final class StandIns {
    private static HttpServer configAndUpdate;

    private StandIns() {
    }

    /**
     * Synchronized with the null check, so the servers start only once per JVM. Port 0 lets the
     * system pick a free port, and the base URL property carries that port.
     */
    public static synchronized void start() throws Exception {
        if (configAndUpdate == null) {
            configAndUpdate = StandInServers.start(0);
            System.setProperty(AndroidNetworking.BASE_URL_PROPERTY, "http://127.0.0.1:" + configAndUpdate.getAddress().getPort());
        }
    }

    /** The speed-test server, started once; the engine's settings (Robolectric clears them between tests) point at it. */
    public static SpeedTestServer speedTestServer(Context context) throws Exception {
        return SpeedTestServer.start(context);
    }
}
