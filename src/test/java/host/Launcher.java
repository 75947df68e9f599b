package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import app.receiver.AppInstallReferrerReceiver;
import app.service.MyMessagingService;

/**
 * Starts the program in Robolectric as a device would (README: "Start the program"): the stand-in
 * servers on this machine, a Wi-Fi network, then the launcher activity. It prints the texts on the
 * screen and writes a PNG of it (target/screen-N.png) at the start and after each step of
 * {@code -Dtaps=}, comma-separated:
 * <ul>
 * <li>a view's id name: tap it; {@code idName#N}: tap its N-th child (e.g. a star of a rating bar);
 * {@code idName:link text}: tap a link in a text;</li>
 * <li>{@code back}; {@code wait=millis}; {@code allow}, {@code deny}, {@code never}: answer a permission request;
 * {@code offline}: the network goes away; {@code online}: the same Wi-Fi comes back;</li>
 * <li>as the system delivers them: {@code token=T} (a new push token), {@code push=key:value;key:value}
 * (a push message with that data), {@code referrer=R} (the store's install referrer broadcast).</li>
 * </ul>
 * What the push and analytics services log (tags SdkHolder, FirebaseAnalytics) is printed too. When
 * the program has closed (no activity is left), that is printed and the steps left are skipped.
 * Surefire runs it only when asked for with {@code -Dtest=Launcher}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeSystemClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * Only these tags are printed, and only at INFO or above.
     */
    private static final List<String> LOGGED = Arrays.asList("SdkHolder", "FirebaseAnalytics");
    private static final String SSID = "HomeWifi";
    private static final String BSSID = "02:00:00:00:01:00";
    /**
     * How many log entries are already printed, so each screen shows only new ones.
     */
    private int logsShown;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binds the speed test server to this test's application.
        StandIns.speedTestServer(app);
        Device device = new Device();
        device.wifiUp(SSID, BSSID);
        // -Dlauncher picks another first activity.
        Class<? extends Activity> launcher = Class.forName(System.getProperty("launcher", "app.activity.SplashActivity"))
                .asSubclass(Activity.class);
        device.launch(launcher);
        // -Dsettle sets the real-time wait after the launch and after every step, 2000 ms by
        // default.
        device.run(Long.getLong("settle", 2000L));
        if (!show(device, 0, "start")) {
            return;
        }
        String taps = System.getProperty("taps", "").trim();
        int step = 0;
        // An empty taps property gives no steps; splitting "" would give one empty step.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            tap = tap.trim();
            try {
                if (tap.equals("back")) {
                    device.back();
                } else if (tap.equals("allow") || tap.equals("deny") || tap.equals("never")) {
                    device.answerPermissions(tap);
                } else if (tap.equals("offline")) {
                    device.networkDown();
                } else if (tap.equals("online")) {
                    device.wifiUp(SSID, BSSID);
                } else if (tap.startsWith("wait=")) {
                    device.run(Long.parseLong(tap.substring(5)));
                } else if (tap.startsWith("token=")) {
                    app.startService(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                            .setClass(app, MyMessagingService.class).putExtra("token", tap.substring(6)));
                } else if (tap.startsWith("push=")) {
                    Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setClass(app, MyMessagingService.class);
                    for (String pair : tap.substring(5).split(";")) {
                        // Each pair is split at its first ':', so a value may hold more; a pair
                        // without ':' throws, and the step is reported as failed.
                        message.putExtra(pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1));
                    }
                    app.startService(message);
                } else if (tap.startsWith("referrer=")) {
                    // The explicit class delivers the broadcast straight to the receiver.
                    app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                            .setClass(app, AppInstallReferrerReceiver.class).putExtra("referrer", tap.substring(9)));
                } else if (tap.contains("#")) {
                    device.tap(tap.substring(0, tap.indexOf('#')), Integer.parseInt(tap.substring(tap.indexOf('#') + 1)));
                } else if (tap.contains(":")) {
                    device.tapLink(tap.substring(0, tap.indexOf(':')), tap.substring(tap.indexOf(':') + 1));
                } else {
                    device.tap(tap);
                }
                device.run(Long.getLong("settle", 2000L));
            } catch (Throwable e) {
                System.out.println("\n[" + tap + "] failed: " + e + (e.getCause() != null ? "\n  caused by " + e.getCause() : ""));
            }
            if (!show(device, ++step, tap)) {
                return;
            }
        }
    }

    /** Prints the screen; false when the program has closed. */
    private boolean show(Device device, int step, String what) throws Exception {
        StringBuilder screen = new StringBuilder("\n=== " + step + " (" + what + "): ");
        if (device.current() == null) {
            screen.append("the program has closed (no activity is left)\n");
        } else {
            File png = new File("target/screen-" + step + ".png");
            device.screenshot(png);
            screen.append(device.current().getClass().getName()).append(" -> ").append(png).append('\n');
        }
        for (String text : device.texts()) {
            screen.append("  ").append(text).append('\n');
        }
        for (Intent intent : device.outside) {
            screen.append("  [sent to another app] ").append(intent).append('\n');
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // The min keeps the sublist valid if the log got shorter: with 10 shown and 4 left, it is
        // empty.
        for (ShadowLog.LogItem item : logs.subList(Math.min(logsShown, logs.size()), logs.size())) {
            if (LOGGED.contains(item.tag) && item.type >= Log.INFO) {
                screen.append("  [log ").append(item.tag).append("] ").append(item.msg).append('\n');
            }
        }
        logsShown = logs.size();
        System.out.println(screen);
        // False stops the remaining steps once no activity is left.
        return device.current() != null;
    }
}
