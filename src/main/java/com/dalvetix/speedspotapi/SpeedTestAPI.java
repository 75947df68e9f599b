package com.dalvetix.speedspotapi;

import android.content.Context;
import android.location.Location;

import com.dalvetix.speedtest.SpeedTestAPIHelper;
import com.dalvetix.speedtest.SpeedTestProcedure;

import java.util.ArrayList;
import java.util.Date;

public class SpeedTestAPI {
  public SpeedTestAPIHelper speedTestAPIHelper;

  /**
   * All calls below go to this helper, which holds the context and listener.
   */
  public SpeedTestAPI(Context context, SpeedTestListener speedTestListener) {
    speedTestAPIHelper = new SpeedTestAPIHelper(context, speedTestListener);
  }

  @SuppressWarnings("unused")
  public boolean isSpeedTestRunning() {
    // The state is read from a fresh SpeedTestProcedure, not from this instance, so the result
    // comes from whatever state that class keeps beyond a single instance.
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
   * Callbacks from a running test, roughly in order: start, ping, download updates then result,
   * upload updates then result, and then done, error or cancel.
   */
  public interface SpeedTestListener {
    //called when a test has started and a server has been chosen
    @SuppressWarnings("unused")
    void onSpeedTestStarted(String testIdentifier, String serverName, String serverDomain, Integer serverId, String hash);

    //called with the ping/jitter measurement
    @SuppressWarnings("unused")
    void onPingResult(int ping, int jitter, String ipVersion);

    /**
     * Speeds are given in bytes, as the parameter names say; the graph lists the measured speed
     * samples.
     */
    @SuppressWarnings("unused")
    void onDownloadUpdate(float speedInByte, int progressInPercent, String protocol, float currentTotalBytes, ArrayList<Float> speedGraph);
    @SuppressWarnings("unused")
    void onDownloadResult(float speedInByte, int progressInPercent, String protocol, ArrayList<Float> speedGraph);

    @SuppressWarnings("unused")
    void onUploadUpdate(float speedInByte, int progressInPercent, String protocol, float currentTotalBytes, ArrayList<Float> speedGraph);
    @SuppressWarnings("unused")
    void onUploadResult(float speedInByte, int progressInPercent, String protocol, ArrayList<Float> speedGraph);

    @SuppressWarnings("unused")
    void onError(String failReason, String protocol);

    /**
     * Final summary of the test. The boxed values internalIPv4, requestId and location may be null
     * when they are unknown.
     */
    @SuppressWarnings("unused")
    void onSpeedTestDone(boolean success, String serverName, Date startDate, String model, String manufacturer, String cpuAbi, String cpuAbi2, String deviceName, String androidVersion, String appVersion, String providerString, String internalIPv6, Integer internalIPv4, int localPing, int localPingJitter, String externalIPv6, float downloadSpeed, int downloadDuration, String downloadProtocol, ArrayList<Float> downloadGraph, float downloadTotalBytes, long downloadTimeInMillis, float uploadSpeed, int uploadDuration, String uploadProtocol, ArrayList<Float> uploadGraph, float uploadTotalBytes, long uploadTimeInMillis, int gpsStatus, int gpsUsed, int gpsVisible, int ticketsLeft, int reportId, Location location, Long requestId);

    @SuppressWarnings("unused")
    void onCancel();

    @SuppressWarnings("unused")
    void onExternalIP(String ip);
  }
}
