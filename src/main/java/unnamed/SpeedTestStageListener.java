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
        // post runs the change on the page's UI thread, whatever thread the engine calls from.
        page.post(() -> page.logView.setText(text));
    }

    /** The engine gives speeds in Mbit/s; the gauge and its labels work in bytes per second. */
    public final void gauge(float mbps) {
        // 1 Mbit/s is 1,000,000 bits, or 125,000 bytes, per second, so 8 Mbit/s sets the gauge to
        // 1,000,000.
        page.post(() -> page.dashboardView.setProgrsee(mbps * 125_000f));
    }

    /**
     * Every ending (done, error, cancel) comes through here: closing text, spinner hidden, then
     * the page's stop callback.
     */
    public final void finish(int message) {
        page.post(() -> {
            page.logView.setText(message);
            page.logProgress.setVisibility(View.GONE);
            page.stopCallback();
        });
    }

    @Override
    public void onSpeedTestStarted(String testIdentifier, String serverName, String serverDomain, Integer serverId, String hash) {
        // The log keeps saying that the test is starting until the ping is in.
    }

    @Override
    public void onPingResult(int ping, int jitter, String ipVersion) {
        log(activity.getString(R.string.wifibooster_log_ping, ping));
    }

    @Override
    public void onDownloadUpdate(float mbps, int progressInPercent, String protocol, float currentTotalBytes, ArrayList<Float> speedGraph) {
        // Example: 8 Mbit/s becomes 1,000,000 B/s and reads "0.95 MB/s", as the formatter divides
        // by 1,048,576.
        log(activity.getString(R.string.wifibooster_log_download, SizeFormatter.formatFull((long) (mbps * 125_000f))));
        gauge(mbps);
    }

    @Override
    public void onDownloadResult(float mbps, int progressInPercent, String protocol, ArrayList<Float> speedGraph) {
        // The needle drops to zero between download and upload.
        gauge(0f);
    }

    @Override
    public void onUploadUpdate(float mbps, int progressInPercent, String protocol, float currentTotalBytes, ArrayList<Float> speedGraph) {
        log(activity.getString(R.string.wifibooster_log_upload, SizeFormatter.formatFull((long) (mbps * 125_000f))));
        gauge(mbps);
    }

    @Override
    public void onUploadResult(float mbps, int progressInPercent, String protocol, ArrayList<Float> speedGraph) {
        // And drops to zero again once upload is over.
        gauge(0f);
    }

    @Override
    public void onError(String failReason, String protocol) {
        finish(R.string.speed_test_error);
    }

    @Override
    public void onSpeedTestDone(boolean success, String serverName, Date startDate, String model, String manufacturer, String cpuAbi, String cpuAbi2, String deviceName, String androidVersion, String appVersion, String providerString, String internalIPv6, Integer internalIPv4, int localPing, int localPingJitter, String externalIPv6, float downloadSpeed, int downloadDuration, String downloadProtocol, ArrayList<Float> downloadGraph, float downloadTotalBytes, long downloadTimeInMillis, float uploadSpeed, int uploadDuration, String uploadProtocol, ArrayList<Float> uploadGraph, float uploadTotalBytes, long uploadTimeInMillis, int gpsStatus, int gpsUsed, int gpsVisible, int ticketsLeft, int reportId, Location location, Long requestId) {
        // An unsuccessful finish shows the same error text as onError and onCancel.
        finish(success ? R.string.wifibooster_log_done : R.string.speed_test_error);
    }

    @Override
    public void onCancel() {
        // A cancel reads as an error on the page.
        finish(R.string.speed_test_error);
    }

    /**
     * The external IP is not shown.
     */
    @Override
    public void onExternalIP(String ip) {
    }
}
