package host;

import com.androidnetworking.AndroidNetworking;
import com.sun.net.httpserver.HttpServer;

import standin.server.StandInServers;

/**
 * Starts the stand-in servers of stubs/ on this machine, once per run, and points the program's
 * settings at them. Call it before the Application starts (a static block or {@code @BeforeClass}).
 */
public final class StandIns {
    private static HttpServer configAndUpdate;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        if (configAndUpdate == null) {
            configAndUpdate = StandInServers.start(0);
            System.setProperty(AndroidNetworking.BASE_URL_PROPERTY, "http://127.0.0.1:" + configAndUpdate.getAddress().getPort());
        }
    }
}
