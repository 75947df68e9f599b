/*
 * Runs a timed upload speed test in repeated attempts. Each attempt starts either a newer or an
 * older background uploader, then polls its cumulative byte count about every 10 ms into two
 * parallel sample lists. An attempt ends when the duration elapses, a byte limit is passed or an
 * upload thread dies. Attempts repeat until one reaches enough progress or the attempt budget runs
 * out. While sampling, speed and histograms are broadcast locally at most every 20 ms, and the
 * final result map gets speed, histogram and stability. cancel() only sets a flag, which is polled
 * during sampling and after failed attempts; the test then stops all uploaders and returns null.
 */
package com.dalvetix.speedtest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class UploadSpeed {

    public String url;
    public Context context;
    public String errorMessage;
    public boolean reportUpdates = true;
    public long testDurationSeconds = 10;
    /**
     * Cumulative uploaded byte counts, one per sample, paired by index with sampleTimes; both
     * lists are cleared at the start of each attempt and again when timing starts.
     */
    public List<Long> byteSamples = new ArrayList<>();
    /**
     * System.nanoTime() stamp for each entry of byteSamples.
     */
    public List<Long> sampleTimes = new ArrayList<>();
    /**
     * Snapshot of the result map plus progress, attempt number and private error text from the
     * most recently judged attempt; it carries the ErrorMapIdentification tag that reportProgress
     * refuses to broadcast.
     */
    public HashMap<String, Object> errorData = new HashMap<>();
    public boolean averageWhileRunning = false;
    public boolean running = true;
    /**
     * Set by the attempt loop; true ends the retries and selects the successful result branch.
     */
    public boolean finished = false;
    /**
     * Written only by cancel() and read through isCancelled().
     */
    public boolean cancelled = false;
    /**
     * Test length in nanoseconds, e.g. 10 s gives 10,000,000,000; it is the time-progress
     * denominator and is passed to histogram generation.
     */
    public long durationNanos;
    public int uid = android.os.Process.myUid();

    /**
     * Reassigned in startUploadTest to the number of upload attempts allowed: 15, or 9 for the
     * FieldWritten readout.
     */
    public int threadCount = 8;
    public int streamCount = 2;

    /**
     * Number of progress histograms broadcast so far; it sets the next progress threshold in
     * reportProgress.
     */
    public int histogramCount = 0;
    /**
     * nanoTime of the newest sample at the last broadcast.
     */
    public long lastReportNanos = 0;
    public double dataProgressPercent = 0;
    public double timeProgressPercent = 0;

    public BackgroundDataTransferUpload uploader = new BackgroundDataTransferUpload ();
    public BackgroundDataTransferUploadOLD uploaderOLD = new BackgroundDataTransferUploadOLD ();
    public GenerateHistogramValues histogramGenerator = new GenerateHistogramValues();
    public SpeedTestCalculations calculations = new SpeedTestCalculations();

    //================================================================================
    // Public Functions
    //================================================================================

    /** Constructor.
     * @param context The activity context.
     * @param url The upload URL.
     * @param reportUpdates If true, speed updates will be reported through the Broadcast Receiver.
     * @param testDuration Test duration in seconds
     */
    public UploadSpeed(Context context, String url, boolean reportUpdates, Long testDuration) {

        this.context = context;
        this.url = url;
        this.reportUpdates = reportUpdates;

        // A null duration keeps the 10 s default.
        if (testDuration != null)
            testDurationSeconds = testDuration;
    }

    /** Calculates the current speed with the given data.
     * @param bytes Byte values.
     * @param time Time values.
     * @return The calculated speed.
     */
    private double calculateSpeed (List<Long> bytes, List<Long> time) {
        return calculations.calculateSpeedInMbps(bytes, time, testDurationSeconds);
    }

    /** Stops all uploads. Includes an upload check that prevents the threads from getting orphaned. */
    private void stopUploads () {
        // Asks both uploaders to stop, then polls each one up to 500 times with 4 ms sleeps (about
        // 2 s per uploader) while any of its threads is alive, repeating the stop request on each
        // poll.
        uploader.stopUpload();
        uploader.interruptThreads();
        uploaderOLD.stopUpload();
        int uploaderOLDWait = 0;
        int uploaderWait = 0;

        while (uploader.oneUploadThreadsAlive() && uploaderWait < 500) {
            uploader.stopUpload();
            uploader.interruptThreads();
            uploaderWait++;
            android.os.SystemClock.sleep(4);
        }

        while (uploaderOLD.oneUploadThreadsAlive() && uploaderOLDWait < 500) {
            uploaderOLD.stopUpload();
            uploaderOLDWait++;
            android.os.SystemClock.sleep(4);
        }

    }

    /** Sends progress data through a Local Broadcast.
     * @param data Data Map.
     */
    private void reportProgress (HashMap<String, Object> data) {
        // Broadcasts only when updates are on, the map has no error tag, at least five samples
        // exist and the newest sample is more than 20 ms (20,000,000 ns) after the last broadcast.
        if (reportUpdates && data.get("ErrorMapIdentification") == null && byteSamples.size() >= 5 && sampleTimes.get(sampleTimes.size()-1) > lastReportNanos + 20000000L) {

            lastReportNanos = sampleTimes.get(sampleTimes.size()-1);
            double currentSpeedMbps = calculateSpeed(byteSamples, sampleTimes);
            data.put("Upload", currentSpeedMbps);

            // The larger progress value must pass histogramCount*100/40 with integer division,
            // giving thresholds of 0, 2, 5, 7 and 10 percent, so there are up to about 40
            // histograms. The histogram is stored in the caller's map, so it stays there for later
            // broadcasts.
            if (Math.max(dataProgressPercent, timeProgressPercent) > (histogramCount * 100) / 40) {
                List <Double> currentHistogram = histogramGenerator.histogramValuesFromSpeedTest(byteSamples, sampleTimes, (long) dataProgressPercent, (long) timeProgressPercent, durationNanos, 60);
                data.put("UploadHistogram", currentHistogram);
                histogramCount++;
            }

            // Put data into Intent
            broadcastUpdate(data);
        }

    }

    /** Returns whether the test was cancelled. */
    private Boolean isCancelled () {
        return cancelled;
    }

    /** Cancels everything when the test is finished.
     * @param returnObject Map with test data.
     */
    private void finishUpload (HashMap<String, Object> returnObject) {
        stopUploads();

        // The final map is sent only when updates are on.
        if (reportUpdates && returnObject != null) {
            broadcastUpdate(returnObject);
        }
    }

    /** Starts a Local Broadcast with the speed test progress.
     * @param data The data to send.
     */
    private void broadcastUpdate (HashMap<String, Object> data) {

        // Receivers must register for this action string; the map travels as the Serializable
        // "Data" extra.
        Intent intent = new Intent("SpeedSpotSpeedTestUpdate");
        intent.putExtra("Data", data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }


    /** Cancels the speed test. */
    public void cancel () {
        cancelled = true;
    }

    /** Starts the Upload Test.
     * @param returnObjectInput Map with config and data.
     */
    public HashMap<String, Object> startUploadTest (HashMap<String, Object> returnObjectInput) {
        // Works on a copy so the caller's map keeps its original keys; keys added below accumulate
        // on the copy across attempts.
        HashMap<String, Object> returnObject = new HashMap<>();
        returnObject.putAll(returnObjectInput);
        returnObject.put("SpeedTestProgress", "Upload-Running");

        String urlNow = url;

        // Disables HTTP keep-alive for URL connections across the whole process.
        System.setProperty("http.keepAlive", "false");

        SharedPreferences settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        averageWhileRunning = settings.getBoolean("AverageWhileRunning", true);

        byte [] data;
        int blockSize;

        // Allocate memory
        try {
            // Tries a 128 KiB payload, falling back to 32 KiB and then 8 KiB on OutOfMemoryError;
            // blockSize matches the buffer length in each case (1024<<7 = 131072, and so on).
            data = new byte[131072];
            blockSize = 1024 << 7;
        } catch (OutOfMemoryError oom) {
            try {
                blockSize = 1024 << 5;
                data = new byte[32768];
            } catch (OutOfMemoryError oomError) {
                blockSize = 1024 << 3;
                data = new byte[8192];
            }
        }
        // The payload is filled with pseudo-random bytes once, and every attempt reuses it.
        Random random = new Random();
        random.nextBytes(data);

        errorMessage="";
        Boolean uploadSuccessful = true;

        Boolean newReadoutMethod = true;

        // OLD
        if (returnObject.get("UploadReadoutMethod") != null && ((String) returnObject.get("UploadReadoutMethod")).equalsIgnoreCase("FieldWritten"))
            newReadoutMethod = false;

        // Besides choosing the readout, FieldWritten lowers the attempt budget from 15 to 9.
        threadCount = newReadoutMethod ? 15 : 9;
        int numberOfUploadTry = 0;

        // Start Testing
        int uploadSize = 1024 * 1024 * 6;
        // This flag is declared outside the attempt loop, so the clock restarts at the first 1000
        // bytes only during the first attempt that reaches them.
        Boolean byteTimeStarted = false;

        while (numberOfUploadTry < threadCount && !finished) {

            int messageSize;
            boolean useNewUploader;

            Long uploadLimitLong = null;
            // An UploadLimit strictly between 512 KiB and 60 MiB sends twice that size and stops
            // at the limit itself. Otherwise tries 0 to 2 send 60 MiB, and later tries send 30 MiB
            // on every third try (5, 8, 11, ...) and 60 MiB on the rest.
            if (returnObject.get("UploadLimit") != null && ((Number) returnObject.get("UploadLimit")).longValue() > 1024 * 512 && ((Number) returnObject.get("UploadLimit")).longValue() < 1024 * 1024 * 60) {
                uploadSize = ((Number) returnObject.get("UploadLimit")).intValue() * 2;
                uploadLimitLong = (long) ((Number) returnObject.get("UploadLimit")).intValue();

            }
            else {
                if (numberOfUploadTry < 3 || numberOfUploadTry % 3 == 0 || numberOfUploadTry % 3 == 1) {
                    uploadSize = 1024 * 1024 * 60;
                }
                else if (numberOfUploadTry % 3 == 2) {
                    uploadSize = 1024 * 1024 * 30;
                }
            }

            // Uploads to this one address are capped at 6 MiB.
            if (url.equalsIgnoreCase("http://upload-cdn.example/upload_cf.php") && uploadSize > 1024 * 1024 * 6) {
                uploadSize = 1024 * 1024 * 6;
            }

            // The first three tries use the new uploader, later tries the old one
            if (numberOfUploadTry < 3) {
                useNewUploader = true;
                // Block count rounded up by one: 60 MiB / 128 KiB = 480, plus 1 gives 481.
                messageSize = uploadSize / blockSize+1;
            }
            else {
                useNewUploader = false;
                messageSize = uploadSize / blockSize+1;
            }

            numberOfUploadTry++;
            errorMessage = "";

            byteSamples.clear();
            sampleTimes.clear();

            // Without UploadLimit the byte limit is twice the size, e.g. 120 MiB for 60 MiB, which
            // still fits in an int.
            long uploadLimit = uploadSize*2;
            if (uploadLimitLong != null)
                uploadLimit = uploadLimitLong;

            URL url=null;
            try {
                url = new URL (urlNow);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // The new uploader takes the address string, while the old one takes the parsed URL,
            // which stays null if parsing failed.
            if (useNewUploader) {
                uploader.backgroundUpload(uploadSize, urlNow, 2, data, messageSize, newReadoutMethod, context);
            }
            else {
                uploaderOLD.backgroundUpload(uploadSize, url, 2, data, messageSize, newReadoutMethod, context);
            }

            // Start timer and current bytes
            boolean threadFallen=false;
            int sampleCount = 0;
            long currentDataAmount = 0;
            long startTime = 0;
            long currentTime = 0;

            currentDataAmount = useNewUploader ? uploader.getUploadedBytes() : uploaderOLD.getUploadedBytes();
            startTime = System.nanoTime();

            currentTime = System.nanoTime();

            durationNanos = testDurationSeconds * 1000000000;

            // Each pass sleeps 10 ms at its end; uploadLimit is the denominator for data progress.
            while (currentTime - startTime < durationNanos && currentDataAmount <= uploadLimit && !threadFallen) {

                // Check for cancelled state

                if (isCancelled()) {

                    stopUploads();
                    return null;

                }

                // A dead thread is noted here, but this pass still takes its sample; the loop ends
                // at the next condition check.
                if ((useNewUploader && !uploader.allUploadThreadsAlive()) || (!useNewUploader && !uploaderOLD.allUploadThreadsAlive()))
                    threadFallen = true;

                currentDataAmount = useNewUploader ? uploader.getUploadedBytes() : uploaderOLD.getUploadedBytes();

                currentTime = System.nanoTime();

                boolean canContinue = false;

                if (byteTimeStarted) {
                    canContinue=true;
                }
                else {
                    // Timing starts once more than 1000 bytes have gone out, which discards
                    // earlier samples and restarts the duration; on this pass canContinue stays
                    // false, so no sample is recorded.
                    if (currentDataAmount > 1000) {
                        startTime = System.nanoTime();

                        byteSamples.clear();
                        sampleTimes.clear();

                        currentTime = System.nanoTime();

                        byteTimeStarted = true;
                        durationNanos = testDurationSeconds * 1000000000;
                    }
                }

                // Be not afraid.. this execution is only called if the progress circles should moved.. not when the test is finished!
                if (canContinue) {
                    sampleTimes.add(System.nanoTime());
                    byteSamples.add(currentDataAmount);

                    // Just to ignore the first couple of recorded timers and datas
                    if (sampleCount > 2) {
                        // For example, 30 MiB of a 120 MiB limit gives 25 data percent, and 5 s of
                        // 10 s gives 50 time percent.
                        dataProgressPercent = currentDataAmount * 100.0 / uploadLimit;
                        timeProgressPercent = (currentTime- startTime) * 100.0 / durationNanos;
                        returnObject.put("UploadProgressData", dataProgressPercent);
                        returnObject.put("UploadProgressTime", timeProgressPercent);
                        returnObject.put("uploadedData", currentDataAmount);

                        reportProgress(returnObject);
                    }
                    sampleCount++;
                }

                android.os.SystemClock.sleep(10);
            }

            // Report 100%
            running = false;

            uploader.stopUpload();
            uploaderOLD.stopUpload();

            dataProgressPercent = currentDataAmount * 100.0 / uploadLimit;
            timeProgressPercent = (currentTime- startTime) * 100.0 / durationNanos;

            returnObject.put("UploadProgressData", dataProgressPercent);
            returnObject.put("UploadProgressTime", timeProgressPercent);
            returnObject.put("uploadedData", currentDataAmount);
            // Elapsed nanoseconds divided twice by 1000 gives milliseconds.
            returnObject.put("uploadDuration", (currentTime- startTime) / 1000l / 1000l);

            reportProgress(returnObject);

            // The attempt is judged on the larger of the two percentages.
            double progressPercentOverall = Math.max(dataProgressPercent, timeProgressPercent);

            // finished is set true before the checks. A failed attempt clears it and ends with
            // continue, so the while condition retries until the attempts run out.
            finished = true;
            errorMessage = useNewUploader ? uploader.getUploadErrorMessage() : uploaderOLD.getUploadErrorMessage();
            String errorMessagePrivate = useNewUploader ? uploader.getUploadErrorMessagePrivate() : uploaderOLD.getUploadErrorMessagePrivate();

            // When error text came back or overall progress is under 95%, the attempt is
            // re-judged. At 80% or more it still counts and its error text is dropped. Below 80%
            // the uploads are stopped and generic texts fill any blanks; errorData is filled in
            // both cases.
            if (errorMessage != "" || progressPercentOverall < 95.0) {
                if (progressPercentOverall >= 80.0) {
                    finished = true;
                    errorMessage = "";
                }
                else {
                    finished = false;
                    stopUploads();
                    if (errorMessage == "") {
                        errorMessage = "Unknown Error - This might be related to your proxy settings (e.g. for AdblockPlus)";

                        SharedPreferences sharedPref = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                        // The generic message names a proxy exception address only when one is
                        // stored in Settings.
                        String exceptionURL = sharedPref.getString("proxyExceptionURL", "");

                        if (!exceptionURL.equalsIgnoreCase("")) {
                            errorMessage = "Unknown Error - This might be related to your proxy settings (e.g. for AdblockPlus). Try to make an exception for: ";

                            String urlOfException = sharedPref.getString("proxyExceptionURL", "");

                            errorMessage = errorMessage + urlOfException;
                        }
                    }

                    // The two fallback private texts differ only by a trailing period, which marks
                    // whether a thread had died.
                    if (errorMessagePrivate == "") {
                        if (threadFallen) {
                            errorMessagePrivate = "Unknown Error.";
                        }
                        else {
                            errorMessagePrivate = "Unknown Error";
                        }

                    }

                }

                // Overwritten on every judged attempt, so it holds the data of the last one.
                errorData.clear();
                errorData.putAll(returnObject);
                errorData.put("uploadErrorProgress", progressPercentOverall);
                errorData.put("uploadErrorProgressData", dataProgressPercent);
                errorData.put("uploadErrorProgressTime", timeProgressPercent);
                errorData.put("uploadErrorTry", numberOfUploadTry);
                errorData.put("uploadErrorMessage", errorMessagePrivate);
                errorData.put("errorFailedWhere", "Upload");
                errorData.put("ErrorMapIdentification", "ErrorMap");

                if (isCancelled()) {

                    stopUploads();
                    return null;

                }

                continue;
            }
        }

        // Both branches compute speed, histogram and stability from the last attempt's samples;
        // only a finished test is marked Upload-Done and successful.
        if (finished) {

            double currentSpeedMbps = calculateSpeed(byteSamples, sampleTimes);
            returnObject.put("Upload", currentSpeedMbps);

            List <Double> currentHistogram = new GenerateHistogramValues().histogramValuesFromSpeedTest(byteSamples, sampleTimes, (long) dataProgressPercent, (long) timeProgressPercent, durationNanos, 60);

            returnObject.put("UploadHistogram", currentHistogram);

            Double currentStability = new SpeedTestCalculations().calculateStability(byteSamples, sampleTimes, testDurationSeconds);
            returnObject.put("UploadStability", currentStability);

            returnObject.put("SpeedTestProgress", "Upload-Done");
            returnObject.put("UploadSuccessful", uploadSuccessful);
        }
        else {
            double currentSpeedMbps = calculateSpeed(byteSamples, sampleTimes);

            returnObject.put("Upload", currentSpeedMbps);

            List<Double> currentHistogram = new GenerateHistogramValues().histogramValuesFromSpeedTest(byteSamples, sampleTimes, (long) dataProgressPercent, (long) timeProgressPercent, durationNanos, 60);
            returnObject.put("UploadHistogram", currentHistogram);
            Double currentStability = new SpeedTestCalculations().calculateStability(byteSamples, sampleTimes, testDurationSeconds);
            returnObject.put("UploadStability", currentStability);

        }

        // finishUpload stops the uploads and broadcasts the final map; the following stopUploads
        // runs the stop polling once more.
        finishUpload(returnObject);
        stopUploads();

        return returnObject;
    }
}
