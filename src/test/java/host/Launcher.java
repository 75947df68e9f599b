package host;

import android.app.Activity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program in Robolectric as a device would (README: "Start the program"): the stand-in
 * servers on this machine, a Wi-Fi network, then the launcher activity. It prints the texts on the
 * screen and writes a PNG of it (target/screen-N.png) at the start and after each step of
 * {@code -Dtaps=} (comma-separated: a view's id name to tap, {@code back}, {@code wait=millis}, or
 * {@code allow}, {@code deny}, {@code never} to answer a permission request).
 * Surefire runs it only when asked for with {@code -Dtest=Launcher}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeSystemClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void start() throws Exception {
        StandIns.speedTestServer(org.robolectric.RuntimeEnvironment.getApplication());
        Device device = new Device();
        device.wifiUp("\"HomeWifi\"", "02:00:00:00:01:00");
        Class<? extends Activity> launcher = Class.forName(System.getProperty("launcher", "app.activity.SplashActivity"))
                .asSubclass(Activity.class);
        device.launch(launcher);
        device.run(Long.getLong("settle", 2000L));
        show(device, 0, "start");
        String taps = System.getProperty("taps", "").trim();
        int step = 0;
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            tap = tap.trim();
            if (tap.equals("back")) {
                device.back();
            } else if (tap.equals("allow") || tap.equals("deny") || tap.equals("never")) {
                device.answerPermissions(tap);
            } else if (tap.startsWith("wait=")) {
                device.run(Long.parseLong(tap.substring(5)));
            } else {
                device.tap(tap);
            }
            device.run(Long.getLong("settle", 2000L));
            show(device, ++step, tap);
        }
    }

    private static void show(Device device, int step, String what) throws Exception {
        File png = new File("target/screen-" + step + ".png");
        device.screenshot(png);
        StringBuilder screen = new StringBuilder("\n=== " + step + " (" + what + "): "
                + device.current().getClass().getName() + " -> " + png + "\n");
        for (String text : device.texts()) {
            screen.append("  ").append(text).append('\n');
        }
        for (android.content.Intent intent : device.outside) {
            screen.append("  [sent to another app] ").append(intent).append('\n');
        }
        System.out.println(screen);
    }
}
