package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.androidnetworking.AndroidNetworking;
import com.cynedor.app.CyneDorApp;
import com.cynedor.app.CyneDorListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import host.Device;
import net.valvinex.common.latestrelease.LatestRelease;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.StandInServers;

/**
 * The Application fetches the config from the stand-in server at start; RemoteConfig reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private static File dataDir;
    private static HttpServer server;
    /**
     * Holds the base URL property as it was before this class set it, or null if it was unset.
     */
    private static String previousBaseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        // config.json is written before the server starts, so the file already exists when the
        // first request comes.
        dataDir = Files.createTempDirectory("config").toFile();
        writeConfig(false);
        server = StandInServers.start(0, dataDir);
        previousBaseUrl = System.setProperty(AndroidNetworking.BASE_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        resetSingletons();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        restoreBaseUrl(previousBaseUrl);
    }

    @After
    public void tearDown() {
        resetSingletons();
    }

    /**
     * Nulling the static instances makes the next use build them again, so state cached by one
     * test or class does not carry into the next.
     */
    static void resetSingletons() {
        CyneDorApp.instance = null;
        RemoteConfig.instance = null;
        LatestRelease.instance = null;
    }

    /**
     * System.setProperty throws NullPointerException for a null value, hence clearProperty when
     * nothing was set before.
     */
    static void restoreBaseUrl(String previous) {
        if (previous == null) {
            System.clearProperty(AndroidNetworking.BASE_URL_PROPERTY);
        } else {
            System.setProperty(AndroidNetworking.BASE_URL_PROPERTY, previous);
        }
    }

    /**
     * node1 carries netPriority and nt_home_live, and node2's extra block carries the splash type
     * and nt_result_test_live. With homeLive false, isEnabled("nt_home_live") reads false.
     */
    private static void writeConfig(boolean homeLive) throws Exception {
        String json = "{\"node0\":{\"config_version\":1},"
                + "\"node1\":{\"netPriority\":\"gad\",\"nt_home_live\":" + homeLive + "},"
                + "\"node2\":{\"extra\":{\"ad_splash_type\":\"IMAGE\",\"nt_result_test_live\":false}}}";
        Files.write(new File(dataDir, "config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void waitForConfig(Device device) {
        // mustFetch turning false is the sign that the start-up fetch has been stored.
        device.waitFor("the config fetched at start", () -> !CyneDorApp.mustFetch(), 15000);
    }

    @Test
    public void fetchStoresTheNodesThatRemoteConfigReads() {
        waitForConfig(new Device());
        RemoteConfig config = RemoteConfig.getInstance();

        assertFalse(config.isEnabled("nt_home_live"));
        // nt_splash_live is not in the served JSON yet reads as enabled, and hasExtraFlag finds
        // nt_home_live although the file puts it only in node1.
        assertTrue(config.isEnabled("nt_splash_live"));
        assertEquals("gad", config.getNetPriority());
        assertEquals("IMAGE", config.getSplashType());
        assertFalse(config.hasExtraFlag("nt_result_test_live"));
        assertTrue(config.hasExtraFlag("nt_home_live"));
    }

    @Test
    public void aCachedConfigWithinItsTimeIsNotFetchedAgain() throws Exception {
        Device device = new Device();
        waitForConfig(device);
        // The served file now sets nt_home_live true, so a false answer below shows the second
        // fetch used the cached config.
        writeConfig(true);
        try {
            AtomicReference<JSONObject> answer = new AtomicReference<>();
            CyneDorApp.fetch(new CyneDorListener() {
                @Override
                public void onFetching() {
                }

                @Override
                public void onFetchSuccess(JSONObject result) {
                    answer.set(result);
                }

                @Override
                public void onFetchFailure(Throwable t, int errorCode) {
                }
            });
            device.waitFor("the second fetch", () -> answer.get() != null, 15000);

            assertFalse(answer.get().getJSONObject("node1").getBoolean("nt_home_live"));
            assertFalse(RemoteConfig.getInstance().isEnabled("nt_home_live"));
        } finally {
            // Restored in finally so the served file is back to false even when an assertion
            // fails.
            writeConfig(false);
        }
    }
}
