package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.activity.MainActivity;

import com.dalvetix.speedspotapi.SpeedTestAPI;
import com.internet.speedtest.networkmaster.R;

import host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppSettings2;

/**
 * Tapping start without a recorded location grant asks for location through MainActivity; a denial
 * starts no test (SpeedCheckFragmentTest takes the granted path).
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedCheckLocationTest {
    MainActivity main;
    int testsStarted;

    @Before
    public void setUp() {
        AppSettings2.instance = null;
        new Device().wifiUp("\"HomeWifi\"", "02:00:00:00:01:00");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.speedCheckFragment.speedTestApi = new SpeedTestAPI(main, null) {
            @Override
            public void startSpeedTest() {
                testsStarted++;
            }
        };
    }

    @Test
    public void deniedLocationStartsNoTestAndNextTapShowsRationale() {
        main.findViewById(R.id.tv_speed_test).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1000, asked.requestCode);
        for (String permission : asked.requestedPermissions) {
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        main.onRequestPermissionsResult(1000, asked.requestedPermissions, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, testsStarted);
        assertFalse(AppSettings2.getInstance(main).isSpeedTestPermitted());

        main.findViewById(R.id.tv_speed_test).performClick();
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertNotNull(rationale);
        assertTrue(rationale instanceof AlertDialog && rationale.isShowing());
        assertEquals(0, testsStarted);
    }
}
