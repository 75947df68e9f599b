/*
 * Points the networking base URL at a port that was bound and then released, so the config fetch
 * finds no server. RxJava's computation scheduler is routed to a TestScheduler so the retry waits
 * pass on demand. Class setup and teardown restore the base URL and the scheduler. They clear the
 * singletons through RemoteConfigTest's helpers, so other classes start with a fresh application
 * state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.cynedor.app.CyneDorApp;
import com.cynedor.app.CyneDorListener;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import host.Device;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * No config server answers: the fetch fails after its retries and RemoteConfig keeps its defaults.
 * The retries' 10 s waits run on a test scheduler.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigFailedFetchTest {
    private static final TestScheduler retryClock = new TestScheduler();
    private static String previousBaseUrl;

    @BeforeClass
    public static void pointAtAClosedPort() throws Exception {
        // Binding port 0 takes a free port from the system; closing the socket straight after
        // leaves nothing listening there.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // setProperty returns the old value, kept so restore can put it back, or clear the
        // property if it was unset.
        previousBaseUrl = System.setProperty(AndroidNetworking.BASE_URL_PROPERTY, "http://127.0.0.1:" + port);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> retryClock);
        // Cleared so that the Application's start-up fetch and RemoteConfig are built again
        // against the closed port.
        RemoteConfigTest.resetSingletons();
    }

    @AfterClass
    public static void restore() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
        RemoteConfigTest.restoreBaseUrl(previousBaseUrl);
    }

    @After
    public void tearDown() {
        RemoteConfigTest.resetSingletons();
    }

    @Test
    public void aFailedFetchKeepsTheDefaults() {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CyneDorApp.fetch(new CyneDorListener() {
            @Override
            public void onFetching() {
            }

            @Override
            public void onFetchSuccess(JSONObject result) {
            }

            @Override
            public void onFetchFailure(Throwable t, int errorCode) {
                failure.set(t);
            }
        });
        // Each poll advances the test scheduler by 10 s, releasing the next retry wait, until the
        // listener has received a failure or the 15000 limit given to waitFor runs out.
        new Device().waitFor("the fetch to fail", () -> {
            retryClock.advanceTimeBy(10, TimeUnit.SECONDS);
            return failure.get() != null;
        }, 15000);

        // The network's own error reaches the listener, not the end of the retries.
        assertTrue(String.valueOf(failure.get()), failure.get() instanceof ANError);
        // mustFetch stays true since nothing was stored, and the values checked below are
        // RemoteConfig's own defaults.
        RemoteConfig config = RemoteConfig.getInstance();
        assertTrue(CyneDorApp.mustFetch());
        assertTrue(config.isEnabled("nt_home_live"));
        assertTrue(config.hasExtraFlag("nt_splash_live"));
        assertEquals("TEXT", config.getSplashType());
        assertEquals("", config.getNetPriority());
    }
}
