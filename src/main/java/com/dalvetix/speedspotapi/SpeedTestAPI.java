/*
 * A small public front end for speed tests. The constructor creates one helper bound to the given
 * context and listener, and starting, stopping and listening in are passed on to that helper. The
 * running check does not use the helper; it asks a new SpeedTestProcedure instead. Results come
 * back through the nested listener interface.
 */
package com.dalvetix.speedspotapi;

import android.content.Context;
import android.location.Location;

import com.dalvetix.speedtest.SpeedTestAPIHelper;
import com.dalvetix.speedtest.SpeedTestProcedure;

import java.util.ArrayList;
import java.util.Date;

public class SpeedTestAPI {
  /**
   * The helper is public, so callers can reach it directly as well as through the methods of this
   * class.
   */
  public SpeedTestAPIHelper speedTestAPIHelper;

  /**
   * The listener given here is the one the helper receives for every later start, stop or
   * listen-in call.
   */
  public SpeedTestAPI(Context context, SpeedTestListener speedTestListener) {
    speedTestAPIHelper = new SpeedTestAPIHelper(context, speedTestListener);
  }

  @SuppressWarnings("unused")
  public boolean isSpeedTestRunning() {
    // The helper is not used here, so this check does not depend on which SpeedTestAPI instance
    // asks.
    return new SpeedTestProcedure().testActive();
  }

  public void listenIn() {
    speedTestAPIHelper.listenIn();
  }

  @SuppressWarnings("unused")
  public void startSpeedTest() {
    speedTestAPIHelper.startSpeedTest();
  }

  @SuppressWarnings("unused")
  public void stopSpeedTest() {
    speedTestAPIHelper.stopSpeedTest();
  }

  /**
   * Each speed value comes with a display color and a unit string.
   */
  public interface SpeedTestListener {
    //called when a test has started and a server has been chosen
    @SuppressWarnings("unused")
    void onSpeedTestStarted(String connection, String ssid, String internalIp, Integer signalStrength, String device);

    //called with the ping measurement
    @SuppressWarnings("unused")
    void onPingResult(int ping, int color, String unit);

    /**
     * Speeds are given in the unit passed with them; the histogram lists the measured speed
     * samples.
     */
    @SuppressWarnings("unused")
    void onDownloadUpdate(float speed, int color, String unit, float progress, ArrayList<Float> histogram);
    /**
     * The final download value, paired with the samples that were collected.
     */
    @SuppressWarnings("unused")
    void onDownloadResult(float speed, int color, String unit, ArrayList<Float> histogram);

    /**
     * Progress updates for upload have the same shape as the download updates.
     */
    @SuppressWarnings("unused")
    void onUploadUpdate(float speed, int color, String unit, float progress, ArrayList<Float> histogram);
    @SuppressWarnings("unused")
    void onUploadResult(float speed, int color, String unit, ArrayList<Float> histogram);

    /**
     * The failure is reported as a reason plus a message, both as strings.
     */
    @SuppressWarnings("unused")
    void onError(String reason, String message);

    /**
     * Final summary of the test. The boxed values signalStrength, speedTestId and location may be
     * null when they are unknown.
     */
    @SuppressWarnings("unused")
    void onSpeedTestDone(boolean finished, String device, Date testDate, String connection, String connectionSub, String carrier, String ssid, String bssid, String encryptionType, String ip, String internalIp, String isp, Integer signalStrength, int ping, int pingColor, String pingUnit, float download, int downloadColor, String downloadUnit, ArrayList<Float> downloadHistogram, float downloadStability, long downloadedBytes, float upload, int uploadColor, String uploadUnit, ArrayList<Float> uploadHistogram, float uploadStability, long uploadedBytes, int emailQuality, int browseQuality, int gameQuality, int streamQuality, int videochatQuality, Location location, Long speedTestId);

    /**
     * Takes no arguments, so no partial results come with a cancel.
     */
    @SuppressWarnings("unused")
    void onCancel();

    /**
     * Passes the external IP address as a string.
     */
    @SuppressWarnings("unused")
    void onExternalIP(String ip);
  }
}
