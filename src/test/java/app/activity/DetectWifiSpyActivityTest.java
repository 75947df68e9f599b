/*
 * Robolectric tests of DetectWifiSpyActivity's device scan and of AppSettings2's known-device
 * list. open starts the activity with the detect-at-once extra, settles the device and returns the
 * current activity. The scan tests then wait for the scan button to be enabled again, which marks
 * the scan's end.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;


import app.module.NetworkDevice;

import host.Device;
import host.RealTimeSystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AppSettings2;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeSystemClock.class)
public class DetectWifiSpyActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Device device = new Device();

    /**
     * With detectAtOnce true the scan starts on opening; with false the test taps tv_scan itself.
     */
    private DetectWifiSpyActivity open(boolean detectAtOnce) {
        app.startActivity(new Intent(app, DetectWifiSpyActivity.class)
                .putExtra("extras_detect_wifi", detectAtOnce).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.settle();
        return (DetectWifiSpyActivity) device.current();
    }

    private String status() {
        return ((TextView) device.find("tv_scan_status")).getText().toString();
    }

    @Test
    public void scanListsThisDeviceAndMarksItKnown() {
        device.wifiUp("HomeWifi", "02:00:00:00:01:00"); // on the host's own network
        int ip = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().ipAddress;
        DetectWifiSpyActivity activity = open(true);
        device.waitFor("the scan's end", () -> activity.scanButton.isEnabled(), 60_000);

        // The host itself is expected as the first entry of the device list.
        NetworkDevice mine = activity.devices.get(0);
        assertTrue(mine.isMyDevice());
        // The DHCP int holds the first octet in its lowest byte, so 0x0A01A8C0 reads as
        // 192.168.1.10. The >>> keeps a last octet above 127 from going negative.
        assertEquals((ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24), mine.getIpAddress());
        assertEquals("255.255.255.0", mine.getSubnetMask());
        assertTrue(activity.describe(mine).contains("(this device)"));
        // The status is compared with the plural string for the actual count, so the check holds
        // for any number of devices found.
        assertEquals(activity.getResources().getQuantityString(
                com.internet.speedtest.networkmaster.R.plurals.device_scan_found,
                activity.devices.size(), activity.devices.size()), status());

        ListView list = (ListView) device.find("lv_devices");
        list.performItemClick(null, 0, 0);
        assertTrue(mine.getSelected());
        // Known MACs are kept in one string, each followed by a comma, so the trailing comma is
        // part of the match.
        assertTrue(AppSettings2.getInstance(app).getDevices().contains(mine.getMacAddress() + ","));
    }

    @Test
    public void scanWithoutWifiSaysItFoundNothing() {
        device.networkDown();
        DetectWifiSpyActivity activity = open(false);
        device.tap("tv_scan");
        device.waitFor("the scan's end", () -> activity.scanButton.isEnabled(), 60_000);

        assertTrue(activity.devices.isEmpty());
        assertEquals("No devices found on this Wi-Fi network.", status());
    }

    @Test
    public void knownDevicesAreMatchedByWholeAddress() {
        // Clears AppSettings2's static instance before getInstance so this test does not reuse one
        // left by an earlier test.
        AppSettings2.instance = null;
        AppSettings2 settings = AppSettings2.getInstance(app);
        settings.addDevice("12:34:56:78:90:12");
        // This address is the first one without its leading 1. Removing it must leave the longer
        // address untouched, which a plain substring match would not do.
        settings.addDevice("2:34:56:78:90:12");
        assertEquals("12:34:56:78:90:12,2:34:56:78:90:12,", settings.getDevices());

        settings.removeDevice("2:34:56:78:90:12");
        assertEquals("12:34:56:78:90:12,", settings.getDevices());
    }
}
