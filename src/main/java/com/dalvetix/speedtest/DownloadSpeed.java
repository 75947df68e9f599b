/*
 * Measures download throughput over a fixed time window. startDownloadTest starts a
 * multi-connection background download and polls its byte counter every 10 ms, recording counted
 * bytes, this app's received bytes, device-wide received bytes and a nanosecond timestamp into
 * four parallel lists. While sampling it derives progress percentages, and publishProgress turns
 * the samples so far into an interim speed and an occasional histogram, sent as a local broadcast.
 * At the end computeSpeed checks the counted bytes against TrafficStats to pick the final Mbps
 * value, and a histogram and stability score are added to the returned map.
 */
package com.dalvetix.speedtest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DownloadSpeed{

    public Context context;
    public String baseUrl;
    public String filePath;

    /**
     * Window length in seconds; the default of 10 is replaced by the constructor's customDuration
     * when that is non-null, and it is turned into milliseconds for the loop and nanoseconds for
     * histograms.
     */
    public long testDuration = 10;
    public String errorMessage;
    /**
     * Byte cap for a run, taken from the input's "DownloadLimit" only when that exceeds 512 KiB
     * (524,288 bytes); otherwise -1, which means no cap.
     */
    public long downloadLimit;
    public boolean sendUpdates = true;
    /**
     * Read from the "UseTSTotal" preference; when true, device-wide received bytes become a third
     * speed candidate in computeSpeed.
     */
    public boolean useTotalTraffic = false;

    /**
     * The four lists run in parallel: index i in each refers to the same poll, since all four are
     * appended together and cleared together.
     */
    public List<Long> downloadedBytesSamples = new ArrayList<>();
    public List<Long> uidRxSamples = new ArrayList<>();
    public List<Long> totalRxSamples = new ArrayList<>();
    public List<Long> timeSamples = new ArrayList<>();

    public long nanosPerSecond = 1000 * 1000 * 1000;// 1x10^9 nano seconds per second aka second in nanos

    public int uid = android.os.Process.myUid();
    public boolean cancelled = false;
    /**
     * Counts interim histograms sent; with integer division the next one goes out once progress
     * passes 100*count/40, e.g. count 3 gives 300/40 = 7, so roughly every 2.5 percent.
     */
    public int histogramCount = 0;
    /**
     * elapsedRealtime in milliseconds of the last broadcast, so updates are spaced more than 10 ms
     * apart.
     */
    public long lastPublishTime = 0;
    /**
     * Percent of downloadLimit received so far; progressTime is the percent of the window elapsed.
     */
    public double progressData = 0;
    public double progressTime = 0;
    public int connections = 4;
    public GenerateHistogramValues histogramGenerator = new GenerateHistogramValues();
    /**
     * Set once by computeSpeed after more than 2 s of samples disagree with TrafficStats; being
     * part of the check, it stops that branch from running again.
     */
    public boolean trafficLimitReached = false;
    public SpeedTestCalculations speedCalculations = new SpeedTestCalculations();

    public void cancel(){
        cancelled = true;
    }

    /**
     * context may be null, in which case the preference is not read and useTotalTraffic stays
     * false.
     */
    public DownloadSpeed(Context mContext, String mBaseUrl, String mFilePath, boolean sendUpdates, Long customDuration) {
        context = mContext;
        baseUrl = mBaseUrl;
        filePath = mFilePath;
        this.sendUpdates = sendUpdates;

        if(customDuration != null){
            testDuration = customDuration;
        }

        if(context!=null) {
            SharedPreferences prefs = mContext.getSharedPreferences("SpeedTestSettings", Context.MODE_PRIVATE);
            useTotalTraffic = prefs.getBoolean("UseTSTotal", false);
        }

    }

    private double calculateSpeedMbps(List<Long> trafficBytes, List<Long> trafficTimes){
        return speedCalculations.calculateSpeedInMbps(trafficBytes, trafficTimes, testDuration);
    }

    /**
     * Returns 0 with no samples; otherwise uses only the counted bytes when the app's TrafficStats
     * counter disagrees with them beyond tolerance, and the largest of the available estimates
     * when it agrees.
     */
    private double computeSpeed(List<Long> trafficData, List<Long> uidTrafficData, List<Long> totalTrafficData, List<Long> samplingTimes, boolean isLastSample) {

        double downloadSpeed = 0;

        if (trafficData.size() > 0) { //return 0 if download has not been downloading or if there are no values

            // The difference of the first and last byte counts is the baseline the UID counter is
            // checked against.
            long countedBytes = trafficData.get(trafficData.size() - 1) - trafficData.get(0);
            // Bytes the UID counter saw beyond those the downloader counted over the same span.
            double trafficstatsDifference = (uidTrafficData.get(uidTrafficData.size() - 1) - uidTrafficData.get(0)) - (countedBytes);

            // As a percent of counted bytes: counted 1,000,000 and UID delta 1,200,000 gives +20,
            // inside the (-30, 60) band; a UID delta of 1,800,000 gives +80 and falls outside.
            trafficstatsDifference = (trafficstatsDifference * 100) / (double)countedBytes;

            // TrafficStats deviates too far from the counted bytes, only the counted bytes are used
            if(!(trafficstatsDifference < 60 && trafficstatsDifference > -30)) {

                if(!isLastSample) {

                    if (trafficLimitReached == false && (samplingTimes.get(samplingTimes.size() - 1) - samplingTimes.get(0)) > 2 * nanosPerSecond) {// Traffic stats limit reached

                        trafficLimitReached = true;
                        long result = TrafficStats.getUidRxBytes(uid);

                    }
                }else{
                    long result = TrafficStats.getUidRxBytes(uid);
                }

                return calculateSpeedMbps(trafficData, timeSamples);

            }

            downloadSpeed = calculateSpeedMbps(trafficData, samplingTimes);
            double downloadSpeedUid = calculateSpeedMbps(uidTrafficData, samplingTimes);
            // -1 loses to any non-negative speed in the max below, so the total figure has no
            // effect when useTotalTraffic is off.
            double downloadSpeedTotal = -1;

            if(useTotalTraffic){
                downloadSpeedTotal = calculateSpeedMbps(totalTrafficData, samplingTimes);
            }

            downloadSpeed = Math.max(downloadSpeed, downloadSpeedUid);
            downloadSpeed = Math.max(downloadSpeed, downloadSpeedTotal);

        }

        return downloadSpeed;

    }

    private Boolean isCancelled(){
        return cancelled;
    }

    /**
     * Wraps the map as the "Data" extra under a fixed action and delivers it in-process through
     * LocalBroadcastManager, which needs a non-null context.
     */
    private void sendBroadcast(HashMap<String, Object> inputMap){
        Intent intent = new Intent("SpeedSpotSpeedTestUpdate");
        intent.putExtra("Data", inputMap);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Runs only with updates enabled, at least 5 samples and more than 10 ms since the last
     * publish; it adds "Download" and possibly "DownloadHistogram" to the map it is given, so
     * those keys stay in the caller's result map.
     */
    public void publishProgress(HashMap<String, Object> inputMap){
        if(sendUpdates && downloadedBytesSamples.size() >= 5 && SystemClock.elapsedRealtime() > lastPublishTime + 10) {
            lastPublishTime = SystemClock.elapsedRealtime();

            double speed = computeSpeed(downloadedBytesSamples, uidRxSamples, totalRxSamples, timeSamples, false);

            inputMap.put("Download", speed);

            if(Math.max(progressData, progressTime) > 100*histogramCount/40){

                inputMap.put("DownloadHistogram", histogramGenerator.histogramValuesFromSpeedTest(downloadedBytesSamples, timeSamples, (long)progressData, (long)progressTime, testDuration * nanosPerSecond, 60));
                histogramCount++;

            }

            sendBroadcast(inputMap);
        }

    }

    /**
     * Copies the input map, runs the test and returns that map with results; on cancellation or an
     * exception it returns early without "Download" or "DownloadSuccessful".
     */
    public HashMap<String, Object> startDownloadTest(HashMap<String, Object> inputMap) {

        HashMap<String, Object> returnValue = new HashMap<>();

        // If the input map is being changed while copied, the copy is retried once after 5 ms; a
        // second failure propagates.
        try {
            returnValue.putAll(inputMap);
        }catch(ConcurrentModificationException cme){
            SystemClock.sleep(5);
            returnValue.putAll(inputMap);
        }

        returnValue.put("SpeedTestProgress","Download-Running");

        String myUrl = baseUrl+filePath;

        this.errorMessage = "";

        BackgroundDataTransferDownload downloader = new BackgroundDataTransferDownload();

        downloader.backgroundDownload(myUrl, connections, context);

        try {

            // Baseline UID receive count, subtracted after the loop to get what TrafficStats saw
            // during the test.
            long uidRxBytes = TrafficStats.getUidRxBytes(uid);

            int downloadDurationInMs = (int) (testDuration*1000);

            // Provisional end time; it is pushed back when the first bytes arrive, so connection
            // setup does not use up the window.
            long endDownloadTime = SystemClock.elapsedRealtime() + downloadDurationInMs;
            long startTime = SystemClock.elapsedRealtime();
            long previousDownloadedBytes = 0;

            boolean samplingStarted = false;

            long downloadedBytes =0;

            if(returnValue.get("DownloadLimit") != null && ((Number) returnValue.get("DownloadLimit")).longValue() > (1024 * 512)) {
                downloadLimit = ((Number) returnValue.get("DownloadLimit")).longValue();
            }else{
                downloadLimit = -1;
            }

            // Stops when the window ends or, with a cap set, once the counted bytes reach it.
            while(SystemClock.elapsedRealtime() < endDownloadTime && (downloadLimit == -1 || downloadedBytes < downloadLimit)) {

                if(isCancelled()){
                    downloader.stopDownload();
                    return returnValue;
                }

                downloadedBytes = downloader.getDownloadedBytes();

                // On the first poll that sees data the window restarts and the lists are emptied,
                // so samples and window start together.
                if(samplingStarted == false && downloadedBytes > 0){
                    endDownloadTime = SystemClock.elapsedRealtime()+downloadDurationInMs;
                    downloadedBytesSamples.clear();
                    uidRxSamples.clear();
                    totalRxSamples.clear();
                    timeSamples.clear();
                    samplingStarted = true;
                }

                // Only polls where the counter advanced are recorded, so timestamps pair with
                // strictly rising byte counts.
                if(downloadedBytes > previousDownloadedBytes) {

                    downloadedBytesSamples.add(downloadedBytes);
                    uidRxSamples.add(TrafficStats.getUidRxBytes(uid));
                    totalRxSamples.add(TrafficStats.getTotalRxBytes());
                    timeSamples.add(System.nanoTime());

                    previousDownloadedBytes = downloadedBytes;

                }

                if(downloadedBytes > 100 && downloadedBytesSamples.size() >= 5) {

                    if(downloadLimit > 0){
                        progressData = (downloadedBytes * 100.0) / (double)downloadLimit;
                    }

                    // Elapsed share of the window: with 10,000 ms and 4,000 ms remaining, (10000 -
                    // 4000) * 100 / 10000 = 60.
                    progressTime = ((downloadDurationInMs - (endDownloadTime - SystemClock.elapsedRealtime())) * 100.0) / (double)downloadDurationInMs;

                    returnValue.put("DownloadProgressData", progressData);
                    returnValue.put("DownloadProgressTime", progressTime);
                    returnValue.put("downloadedData", downloadedBytes);

                    publishProgress(returnValue);

                }

                // Poll interval; it also sets the finest time resolution of the samples.
                SystemClock.sleep(10);

            }

            downloader.stopDownload();

            float downloadedBytesFloat = downloadedBytes;
            // Counted bytes minus what TrafficStats recorded for this app since the baseline;
            // positive means the system counter saw fewer bytes.
            float rxDifference = downloadedBytesFloat - (TrafficStats.getUidRxBytes(uid) - uidRxBytes);

            returnValue.put("DownloadTrafficStatsDifference", rxDifference);
            returnValue.put("DownloadTrafficStatsDifferencePercent", 100.0F * rxDifference / downloadedBytesFloat);

            progressData = (downloadedBytes*100.0)/(double)downloadLimit;
            progressTime = ((downloadDurationInMs-(endDownloadTime - SystemClock.elapsedRealtime()))*100.0)/(double)downloadDurationInMs;

            returnValue.put("DownloadProgressData", progressData);
            returnValue.put("DownloadProgressTime", progressTime);
            returnValue.put("downloadedData", downloadedBytes);
            // Time since the window start, which is endDownloadTime minus the window length.
            returnValue.put("downloadDuration", SystemClock.elapsedRealtime() - (endDownloadTime - downloadDurationInMs));

            publishProgress(returnValue);

        }catch(Exception e){

            // Logs the failure, sets a default message only if none was set, stops the downloader
            // and returns the partial map.
            Log.e("DownloadManager", "Exception "+e.toString());

            e.printStackTrace();

            if(errorMessage.equalsIgnoreCase("")) {
                errorMessage = "Connection was interupted";
            }

            downloader.stopDownload();

            return returnValue;

        }finally{

            // Runs on every path, including cancellation and the normal end, so the downloader is
            // stopped even when it was already stopped above.
            downloader.stopDownload();

        }

        // isLastSample true means a deviating TrafficStats reading is checked without the 2-second
        // condition.
        double speed = computeSpeed(downloadedBytesSamples, uidRxSamples, totalRxSamples, timeSamples, true);

        returnValue.put("Download", speed);

        returnValue.put("DownloadHistogram", new GenerateHistogramValues().histogramValuesFromSpeedTest(downloadedBytesSamples, timeSamples, (long)progressData, (long)progressTime, testDuration * nanosPerSecond, 60));

        returnValue.put("DownloadStability", new SpeedTestCalculations().calculateStability(downloadedBytesSamples, timeSamples, testDuration));

        // Reached only when the loop finished without cancellation or exception.
        returnValue.put("DownloadSuccessful", true);

        return returnValue;
    }


}
