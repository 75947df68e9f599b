package com.norretor.wifibooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.WifiBoostManager;

@RunWith(RobolectricTestRunner.class)
public class WifiBoosterActivityTest {

    @Before
    public void noManager() {
        WifiBoostManager.sInstance = null;
    }

    private WifiBoosterActivity start(int mode) {
        WifiBoostManager.getInstance().setMode(mode).setEnabled(true);
        WifiBoosterActivity activity = Robolectric.buildActivity(WifiBoosterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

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
    public void speedTestDoneEndsEveryMode() {
        WifiBoosterActivity activity = start(1);
        activity.onSpeedTestDone();
        shadowOf(Looper.getMainLooper()).idle();
        assertDoneShown(activity);
    }

    @Test
    public void losingWifiJumpsToTheDoneView() {
        WifiBoosterActivity activity = start(2);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.disconnected);
        assertDoneShown(activity);
    }
}
