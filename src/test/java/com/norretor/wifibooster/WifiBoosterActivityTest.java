/*
 * Tests WifiBoosterActivity under Robolectric by setting up the shared WifiBoostManager singleton
 * before the activity is built, since the activity is checked against that manager's state. Each
 * test first clears the singleton, then picks a mode, enables the manager, builds the activity and
 * runs the main looper until its work is done. The tests check three outcomes: the activity
 * finishes when there is no manager, mode 3 runs the speed test to the done view, and a
 * network-state broadcast in mode 2 jumps straight to the done view.
 */
package com.norretor.wifibooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvetix.backgroundSpeedTest.BackgroundSpeedTestSettings;

import host.Device;
import host.RealTimeSystemClock;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.SpeedTestServer;
import unnamed.SpeedTestController;
import unnamed.WifiBoostManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeSystemClock.class)
public class WifiBoosterActivityTest {

    @Before
    public void noManager() {
        // Without this reset, a manager enabled by one test would carry over to the next, and
        // withoutManagerTheBoosterCloses would no longer see a missing manager.
        WifiBoostManager.sInstance = null;
    }

    private WifiBoosterActivity start(int mode) {
        // The manager must be set up before setup(), which runs the activity's creation through
        // resume.
        WifiBoostManager.getInstance().setMode(mode).setEnabled(true);
        WifiBoosterActivity activity = Robolectric.buildActivity(WifiBoosterActivity.class).setup().get();
        // Runs the work the activity posted while starting, so the tests see a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The done state means the done view is visible and the fragment container is gone.
     */
    private static void assertDoneShown(WifiBoosterActivity activity) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_done).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_fragment).getVisibility());
    }

    @Test
    public void withoutManagerTheBoosterCloses() {
        WifiBoosterActivity activity = Robolectric.buildActivity(WifiBoosterActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void speedTestStageRunsTheEngineThenEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device device = new Device();
        device.wifiUp("\"HomeWifi\"", "02:00:00:00:01:00");
        SpeedTestServer.start(app);
        // the settings server's answer: 3 s each way
        BackgroundSpeedTestSettings.saveBSTServerSettings(app, new JSONObject("{\"h\":\"t\",\"c\":{\"mt_td_down\":3,\"mt_td_up\":3}}"));
        WifiBoostManager.getInstance().setMode(3).setEnabled(true);
        // The activity is started through the application, not built directly, so Device picks up
        // the recorded start and runs it while real time passes.
        app.startActivity(new Intent(app, WifiBoosterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.settle();
        // Device's current activity is the top of its own back stack.
        WifiBoosterActivity activity = (WifiBoosterActivity) device.current();
        assertTrue(device.isShown("dashboardView"));
        TextView log = (TextView) device.find("logview");

        // with no caller's callback the booster closes once the done view's tick is drawn
        device.waitFor("the booster to close", activity::isFinishing, 90_000);
        assertEquals(app.getString(R.string.wifibooster_log_done), log.getText().toString());
        assertDoneShown(activity);
        // Completion is checked through a new controller built on the application, not through the
        // activity.
        assertTrue(new SpeedTestController(app).isCompleted());
    }

    @Test
    public void losingWifiJumpsToTheDoneView() {
        WifiBoosterActivity activity = start(2);
        // This test sets up no Wi-Fi, so a bare state-change broadcast is enough to mark the
        // activity disconnected.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.disconnected);
        assertDoneShown(activity);
    }
}
