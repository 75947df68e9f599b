/*
 * Turns speed-test engine callbacks into updates of a SpeedTestAnimation page. Each callback goes
 * through log, gauge or finish, which post their view changes to the page so they run on its UI
 * thread. Update callbacks convert Mbit/s to bytes per second for the log text and the gauge.
 * Result callbacks reset the gauge to zero between phases, and error, cancel and done end the page
 * through finish.
 */
package unnamed;

import android.app.Activity;
import android.location.Location;
import android.view.View;

import com.dalvetix.speedspotapi.SpeedTestAPI;
import com.norretor.wifibooster.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Drives the booster's speed-test page from the engine: the gauge follows the download and upload
 * speeds, the log line names the phase, and the page stops when the test ends or fails.
 */
public class SpeedTestStageListener implements SpeedTestAPI.SpeedTestListener {

    public final SpeedTestAnimation page;
    public final Activity activity;

    public SpeedTestStageListener(SpeedTestAnimation page, Activity activity) {
        this.page = page;
        this.activity = activity;
    }

    public final void log(String text) {
        page.post(() -> page.logView.setText(text));
    }

    /** The engine gives speeds in Mbit/s; the gauge and its labels work in bytes per second. */
    public final void gauge(float mbps) {
        // 1 Mbit/s is 1,000,000 bits, which is 125,000 bytes; 12.5 Mbit/s puts 1,562,500 B/s on
        // the gauge.
        page.post(() -> page.dashboardView.setProgrsee(mbps * 125_000f));
    }

    /**
     * Shows the message resource, hides the log progress view and calls stopCallback in one posted
     * block, so the three changes run together.
     */
    public final void finish(int message) {
        page.post(() -> {
            page.logView.setText(message);
            page.logProgress.setVisibility(View.GONE);
            page.stopCallback();
        });
    }

    @Override
    public void onSpeedTestStarted(String connection, String ssid, String internalIp, Integer signalStrength, String device) {
        // The log keeps saying that the test is starting until the ping is in.
    }

    @Override
    public void onPingResult(int ping, int color, String unit) {
        log(activity.getString(R.string.wifibooster_log_ping, ping));
    }

    @Override
    public void onDownloadUpdate(float mbps, int color, String unit, float progress, ArrayList<Float> histogram) {
        // Example: 12 Mbit/s becomes 1,500,000 bytes, which SizeFormatter.formatFull shows as
        // "1.43 MB/s" because it divides by 1024 squared.
        log(activity.getString(R.string.wifibooster_log_download, SizeFormatter.formatFull((long) (mbps * 125_000f))));
        gauge(mbps);
    }

    @Override
    public void onDownloadResult(float mbps, int color, String unit, ArrayList<Float> histogram) {
        // The gauge drops to zero after the download result so the upload phase rises from the
        // bottom.
        gauge(0f);
    }

    @Override
    public void onUploadUpdate(float mbps, int color, String unit, float progress, ArrayList<Float> histogram) {
        log(activity.getString(R.string.wifibooster_log_upload, SizeFormatter.formatFull((long) (mbps * 125_000f))));
        gauge(mbps);
    }

    @Override
    public void onUploadResult(float mbps, int color, String unit, ArrayList<Float> histogram) {
        gauge(0f);
    }

    @Override
    public void onError(String reason, String message) {
        finish(R.string.speed_test_error);
    }

    @Override
    public void onSpeedTestDone(boolean finished, String device, Date testDate, String connection, String connectionSub, String carrier, String ssid, String bssid, String encryptionType, String ip, String internalIp, String isp, Integer signalStrength, int ping, int pingColor, String pingUnit, float download, int downloadColor, String downloadUnit, ArrayList<Float> downloadHistogram, float downloadStability, long downloadedBytes, float upload, int uploadColor, String uploadUnit, ArrayList<Float> uploadHistogram, float uploadStability, long uploadedBytes, int emailQuality, int browseQuality, int gameQuality, int streamQuality, int videochatQuality, Location location, Long speedTestId) {
        // When finished is false this reports the same error message as onError and onCancel.
        finish(finished ? R.string.wifibooster_log_done : R.string.speed_test_error);
    }

    @Override
    public void onCancel() {
        finish(R.string.speed_test_error);
    }

    @Override
    public void onExternalIP(String ip) {
    }
}
