package com.dalvetix.speedtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.dalvetix.backgroundSpeedTest.BackgroundSpeedTestSettings;
import com.dalvetix.backgroundSpeedTest.SpeedSpotJobScheduler;
import com.dalvetix.locationservices.GetLastKnownLocationWaitForResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import com.firebase.jobdispatcher.JobParameters;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SpeedTestProcedure {

    //Executing boolean
    public static boolean procedureRunning = false;

    //Helper classes
    public CheckNetworkAktivity mCheckNetworkActivity;
    /**
     * Each step helper stays null until its step is created in runSpeedTest or startTest;
     * cancelSpeedTest cancels whichever ones exist at that moment.
     */
    public ExternalIP mExternalIP;
    public PingPlusServerTest mPingPlusServerTest;
    public DownloadSpeed mDownloadSpeed;
    public UploadSpeed mUploadSpeed;
    public SpeedTestLocation mLocation;
    public GeneralSpeedTestInformation mGeneralSpeedTestInfo;

    //Control variables
    public boolean mLoactionWasRequested = false;
    /**
     * Filled from the last known location in connectionChecker or finishTest and refreshed by the
     * SpeedTestLocation callback; used for the server relevance check, the server lookup, the
     * result coordinates and the log entry.
     */
    public Location mLastLocation = null;
    /**
     * Once true, each remaining step in runSpeedTest is skipped; it is set by cancelSpeedTest, by
     * cancelIfSsidLost and by startProcedure when a newer stop is already recorded.
     */
    public boolean mStopped = false;
    public boolean mSpeedTestRunning = false;
    /**
     * Start time of this run, taken from the intent's StartTime extra; only a stop time later than
     * this cancels the run.
     */
    public long mStartTimeInMillis = 0;
    /**
     * Set only through startProcedureInBackground; when present, finishTest reports the job as
     * finished.
     */
    public JobParameters mJob = null;
    public Thread mThread = null;
    /**
     * Static time of the most recent stop or connection loss. Example: a stop recorded at 1000
     * makes a later procedure with StartTime 900 finish as canceled at once, while one with
     * StartTime 1100 runs.
     */
    public static long sLastTimeStampInMillis;
    /**
     * Test type and connection object from the intent; finishTest passes both only to
     * SpeedTestLog.
     */
    public String mTestType = null;
    /**
     * Stays null when the intent has no connectionObject extra or its JSON fails to parse.
     */
    public JSONObject mConnection = null;

    //Variables for connection changed receiver
    public static BroadcastReceiver connectionChangeReceiver;
    /**
     * Connection type at the moment the connectivity receiver was registered; a later change away
     * from it cancels the run.
     */
    public String mConnectionType = null;
    /**
     * Per-network statistics, used both for relevance results and for successful Wi-Fi tests.
     */
    public final SpeedTestStatistics mStatistics = new SpeedTestStatistics();
    public int mFixedFailed = 0;
    /**
     * Static like connectionChangeReceiver; registerIdleReceiver replaces it and
     * unregisterIdleReceiver clears it.
     */
    public static BroadcastReceiver idleReceiver;
    /**
     * Null until registerIdleReceiver stores the forwarded save flag; the idle receiver repeats a
     * test only when it is non-null.
     */
    public Boolean mScheduleRepeat = null;

    //Do not allow reminder by default
    public boolean mAllowReminder = false;

    // Receiver for Stop broadcasts
    public BroadcastReceiver mStopReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
                // Registered in startProcedure for SpeedSpotStopSpeedTest local broadcasts; a
                // TimeInMillis extra lets a stop sent before this run started leave the run
                // untouched.
                timeChanged(context, intent);
        }
    };

    // Broadcast to Send history update
    private void sendHistoryUpdate(Context context) {
        // Local broadcast, so only receivers inside this app process get it; the intent has no
        // extras.
        Intent i = new Intent("HistoryUpdate");
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    // Broadcast to send Dashboard update
    private void sendDashboardUpdate(Context context) {
        // StartUpdate tells the dashboard receiver to begin a refresh.
        Intent i = new Intent("AnalyticsDashboardUpdate");
        i.putExtra("StartUpdate", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    // Flag - cancel requested, only do once
    public boolean mCancelRequested = false;


    // Prepare a later retry of the test and finish this run as delayed
    private void failedTest(Context context, int muchLater, int runNumber, Intent intent) {
        // With a null intent nothing happens here; otherwise the run ends through finishTest with
        // send false, so no log entry is written and the reason is delayed.
        if(intent!=null) {
            try {
                long nowPlusWaitTime = System.currentTimeMillis() + muchLater;
                SpeedSpotJobScheduler tws = new SpeedSpotJobScheduler();
                Bundle extras = new Bundle();
                extras.putAll(intent.getExtras());
                extras.putInt("RunNumber", runNumber + 1);
                extras.putInt("ID", 10000);
                extras.putBoolean("Repeating", false);
                finishTest(context, false, null, false, false, false, "delayed");

            } catch (java.lang.SecurityException ex) {
                finishTest(context, false, null, false, false, false, "delayed_failed");
            }
        }
    }

    // Start test if the device may run it and the network is not busy, otherwise retry later
    private void startTest(Context context, int muchLater, Boolean checkConnectionBeforeTest, String connectionType, String testSSID, boolean saveTestResult, int runNumber, Intent intent, String testType) {
        // Does nothing at all once the run is stopped, because cancelSpeedTest has already
        // finished it.
        if (!mStopped) {
            // Up to run 30 the network must also look idle before the test starts; after that only
            // the device check applies, so a long-busy network does not block the test forever.
            if (runNumber <= 30) {
                if (canRunOnDevice(context)) {
                    mCheckNetworkActivity = new CheckNetworkAktivity();
                    Boolean checkNetwork;
                    // UNSUPPORTED means the device cannot report traffic counters, so the activity
                    // check would have nothing to measure and is skipped.
                    if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED) {
                        checkNetwork = false;
                    } else {
                        checkNetwork = true;
                    }
                    // A true result from the activity check lets the test start at once; otherwise
                    // the run goes to failedTest with the delay that connectionChecker chose.
                    if ((!checkNetwork) || mCheckNetworkActivity.checkNetworkActivity(20L, 200000L)) {
                        startSpeedTest(context, true, testType, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult);
                    } else {
                        failedTest(context, muchLater, runNumber, intent);
                    }
                } else {
                    failedTest(context, muchLater, runNumber, intent);
                }
            } else {
                if (canRunOnDevice(context)) {
                    startSpeedTest(context, true, testType, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult);
                } else {
                    failedTest(context, muchLater, runNumber, intent);
                }
            }
        }
    }

    // Stores the time of a stop request and cancels the test if it was started before that time
    private void timeChanged(Context context, Intent intent) {
        // A null intent comes from the idle receiver, and the current time is then used as the
        // stop time.
        long newTime;
        if (intent != null) {
            newTime = intent.getLongExtra("TimeInMillis", System.currentTimeMillis());
        } else {
            newTime = System.currentTimeMillis();
        }
        // Stored even when this run is not canceled, so a procedure started later with an earlier
        // StartTime is still stopped in startProcedure.
        sLastTimeStampInMillis = newTime;
        // Example: start 5000 and stop 6000 cancels the run; a stop at 4000 or exactly 5000 leaves
        // it running.
        if(sLastTimeStampInMillis>mStartTimeInMillis){
            cancelSpeedTest(context);
        }
    }

    // Cancel speed test, only done once
    public void cancelSpeedTest(Context context) {
        // Only the first call acts; later calls from receivers or from cancelIfSsidLost return at
        // once, so this path calls finishTest at most once.
        if(!mCancelRequested) {
            mCancelRequested = true;
            mStopped = true;
            if (mCheckNetworkActivity != null) {
                mCheckNetworkActivity.cancel();
            }
            if (mExternalIP != null) {
                mExternalIP.cancel();
            }
            if (mPingPlusServerTest != null) {
                mPingPlusServerTest.cancel();
            }
            if (mDownloadSpeed != null) {
                mDownloadSpeed.cancel();
            }
            if (mUploadSpeed != null) {
                mUploadSpeed.cancel();
            }
            // send is false, so a canceled run writes no log entry, but the receivers, the running
            // flag and the job are still cleaned up.
            finishTest(context, false, null, false, false, true, null);
        }
    }

    // Repeat background test if enabled in the settings
    private void repeat(Context context, String ssid, String bssid, Double latitude, Double longitude, boolean saveTestResult, boolean repeat) {
        BackgroundSpeedTestSettings bsts = new BackgroundSpeedTestSettings();
        // Nothing is repeated unless the settings enable repeating background tests; the repeat
        // argument becomes the immediate flag.
        if (bsts.repeatBackgroundTests(context)) {
            repeatBackgroundTest(context, repeat, bsts.backgroundTestWaitIfBusy(context), ssid, bssid, latitude, longitude, saveTestResult);
        }
    }

    // Determine the repeat interval only if reminders are allowed
    private void repeatBackgroundTest(Context context, Boolean immediate, Boolean waitIfBusy, String ssid, String bssid, Double latitude, Double longitude, boolean saveTestResult) {
        // Does nothing unless the intent allowed reminders; with a null intent they are never
        // allowed.
        if (mAllowReminder) {
            SpeedSpotJobScheduler tws = new SpeedSpotJobScheduler();
            // Passed as the inverse of saveTestResult, so a test that is not saved counts as saved
            // to the database here.
            boolean savedToDatabase = (!saveTestResult);
            int numberOfTests = mStatistics.numberOfTests(context, ssid, bssid, latitude, longitude, saveTestResult);
            long lastTested = mStatistics.lastTested(context, ssid, bssid, latitude, longitude, saveTestResult);
            BackgroundSpeedTestSettings bsts = new BackgroundSpeedTestSettings();
            if (bsts.backgroundTestIntervalTypeOptimal(context)) {
                OptimalSpeedTestInterval ost = new OptimalSpeedTestInterval();
                // An immediate repeat always determines the interval; otherwise it is determined
                // only when the last test time lies in the past.
                if (immediate) {
                    ost.determineOptimalIntervalBetweenSpeedTestInMillis(context, numberOfTests, savedToDatabase);
                } else {
                    if (lastTested < System.currentTimeMillis()) {
                        ost.determineOptimalIntervalBetweenSpeedTestInMillis(context, numberOfTests, savedToDatabase);
                    }
                }
            } else {
                long millisUntilNextConstantRepetition = bsts.getMinimumConstantRepetitionIntervalInMillis(context);
            }
        }
    }

    // Check if could run on device
    private boolean canRunOnDevice(Context context) {
        // Doze idle mode does not exist before API 23, so older devices can always run the test.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean mightDelay = pm.isDeviceIdleMode();
            // Returns false only when the device is idle and the app is not exempt from battery
            // optimizations; an exempt app can still run while idle.
            if (mightDelay && !pm.isIgnoringBatteryOptimizations(context.getPackageName())) {
                return false;
            } else {
                return true;
            }
        }
    }

    // Cancel if ssid is not available
    private void cancelIfSsidLost(Context context, String testType, HashMap<String, Object> result) {
        // Only background test types are checked, and only while the run has not been stopped.
        if (!mStopped && testType != null && (testType.equalsIgnoreCase("HBackgroundSpeedTest") || testType.equalsIgnoreCase("BackgroundSpeedTest"))) {
            // Either a missing SSID in the gathered result or no current SSID counts as a lost
            // network; cancelSpeedTest then finishes the run.
            if (result.get("SSID") == null || new NetworkInformation(context).getCurrentSSID() == null) {
                mStopped = true;
                cancelSpeedTest(context);
            }
        }
    }

    private void result(Context context, HashMap<String, Object> result, boolean saveTestResult) {
        // Progress is broadcast only for saved tests; background tests that are not saved send
        // nothing.
        if (saveTestResult == true) {
            // After a stop, every later call sends a map holding only Canceled instead of partial
            // results.
            if (mStopped) {
                // If test was stopped send canceled broadcast
                HashMap<String, Object> tempResult = new HashMap<String, Object>();
                tempResult.put("SpeedTestProgress", "Canceled");
                Intent i = new Intent("SpeedSpotSpeedTestUpdate");
                i.putExtra("Data", tempResult);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            } else {
                // If test was not stopped send normal broadcast
                Intent i = new Intent("SpeedSpotSpeedTestUpdate");
                // The same map object is reused for the whole test, so each broadcast carries
                // whatever keys it holds at that moment.
                i.putExtra("Data", result);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }
        }
    }

    // Decide whether and when the test may run
    private void connectionChecker(Context context, Boolean checkNetworkActivityBool, Boolean checkConnectionBeforeTest, String connectionType, String testSSID, boolean saveTestResult, int runNumber, Intent intent, String testType, boolean checkSSIDAttachedToServer) {

        // Stays true unless the server check runs and says that the network is not relevant.
        boolean run = true;
        // The server is asked only when checkWithServer is set and the local testNetwork check
        // returns false or null.
        if (checkSSIDAttachedToServer == true) {
                NetworkInformation ni = new NetworkInformation(context);
                Boolean isOK = new SpeedTestDetermineRunnningConditions().testNetwork(context, testSSID, ni.getCurrentBSSID(), saveTestResult);
                if ((isOK == null) || (isOK == false)) {

                    // The location is fetched at most once per procedure; mLoactionWasRequested
                    // blocks a second blocking request even when the first returned null.
                    if ((mLastLocation == null) && (!mLoactionWasRequested)) {
                        GetLastKnownLocationWaitForResult glklwfr = new GetLastKnownLocationWaitForResult();
                        Location l = glklwfr.GetLastKnownLocationWaitForResult(context, true);
                        mLoactionWasRequested = true;
                        if (l != null) {
                            this.mLastLocation = l;
                        }
                    }
                    // Ask the server whether this network is relevant for testing
                    if (mLastLocation != null) {
                        List<Integer> listHotelIDs = new HotelIds().getCurrentlyValidHotelIds(context);
                        // execute().get() blocks this thread until the task returns its relevance
                        // answer.
                        AsyncTask<String, Object, Boolean> isRelevantTask = new IsRelevantForSpeedTestingAsync(context, null, testSSID, mLastLocation.getLatitude(), mLastLocation.getLongitude(), mLastLocation.getAccuracy(), listHotelIDs, "background");
                        try {
                            // On InterruptedException or ExecutionException, run keeps its value
                            // of true and nothing is recorded in the statistics.
                            run = isRelevantTask.execute("").get();
                            // Records the relevance outcome for this network in the statistics.
                            mStatistics.addSpeedTest(context, testSSID, ni.getCurrentBSSID(), mLastLocation.getLatitude(), mLastLocation.getLongitude(), saveTestResult, false, run);
                        } catch (InterruptedException e) {
                        } catch (ExecutionException e) {
                        }
                    }
                }
        }
        String failedReason;
        if (run) {
            if (!canRunOnDevice(context)) {
                // Retries are scheduled only for non-manual tests with a type and at most 20 runs;
                // other cases fall through and end as Failed_NoInternet below.
                if (runNumber <= 20 && testType != null && !testType.equalsIgnoreCase("ManualTest")) {
                    // Retry delay: run 0 waits 30 s, runs 1 to 5 wait 2 min, 6 to 10 wait 4 min,
                    // 11 to 15 wait 8 min, and 16 to 20 fall back to 2 min because no branch
                    // changes them.
                    int muchLater = 2 * 60 * 1000;
                    if(runNumber == 0){
                        muchLater = 30000;
                    }else{
                        if (runNumber > 5) {
                            if (runNumber <= 10) {
                                muchLater = 4 * 60 * 1000;
                            } else {
                                if (runNumber <= 15) {
                                    muchLater = 8 * 60 * 1000;
                                }
                            }
                        }
                    }
                    failedTest(context, muchLater, runNumber, intent);
                    return;
                }
            }
            // Checked again because it decides between starting now and reporting failure after
            // the retry branch did not return.
            if (canRunOnDevice(context)) {
                // The same delay table is computed for startTest, which uses it only if the
                // network is busy or the device becomes idle.
                if (checkNetworkActivityBool) {
                    int muchLater = 2 * 60 * 1000;
                    if(runNumber == 0){
                        muchLater = 30000;
                    }else{
                        if (runNumber > 5) {
                            if (runNumber <= 10) {
                                muchLater = 4 * 60 * 1000;
                            } else {
                                if (runNumber <= 15) {
                                    muchLater = 8 * 60 * 1000;
                                }
                            }
                        }
                    }
                    startTest(context, muchLater, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult, runNumber, intent, testType);
                } else {
                    // Without the activity check, the false flag reaches checkConnectionAndRun as
                    // waitIfBusy.
                    startSpeedTest(context, checkNetworkActivityBool, testType, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult);
                }
                return;
            }
            // Reached when the device cannot run the test and no retry was scheduled, so the
            // failure is reported as Failed_NoInternet.
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("SpeedTestProgress", "Failed_NoInternet");
            result(context, result, saveTestResult);

            if (testType != null && (testType.equalsIgnoreCase("HBackgroundSpeedTest") || testType.equalsIgnoreCase("BackgroundSpeedTest"))) {
                NetworkInformation ni = new NetworkInformation(context);
                String ssid = ni.getCurrentSSID();
                // Background tests are repeated only while fewer than 4 failures are recorded for
                // the current SSID.
                if (ssid != null && new SpeedTestFailedTests().getFailedSSID(context, ssid) < 4) {
                    Double lat = null;
                    Double longi = null;
                    String bssid = null;
                    // The BSSID is read in both cases; coordinates are sent only when a location
                    // is known.
                    if (mLastLocation != null) {
                        bssid = ni.getCurrentBSSID();
                        lat = mLastLocation.getLatitude();
                        longi = mLastLocation.getLongitude();
                    } else {
                        bssid = ni.getCurrentBSSID();
                    }
                    repeat(context, ssid, bssid, lat, longi, saveTestResult, false);
                }
            }
            failedReason = "no_internet";
        } else {
            failedReason = "stopped_by_server";
        }
        // send equals saveTestResult, so a log entry is written only for saved tests.
        finishTest(context, saveTestResult, null, false, false, false, failedReason);
    }

    // Run the test only if the connection still matches the requested one
    private void checkConnectionAndRun(Context context, boolean waitIfBusy, Boolean checkConnectionFirst, String connectionType, String testSSID, boolean saveTestResult, String testType) {
        // Both background types are matched case-insensitively, as in the rest of the class.
        boolean backgroundTest = testType != null && (testType.equalsIgnoreCase("HBackgroundSpeedTest") || testType.equalsIgnoreCase("BackgroundSpeedTest"));
        if (backgroundTest) {
            // Only background tests watch idle mode; the save flag is forwarded so a repeat keeps
            // the same setting.
            registerIdleReceiver(context, saveTestResult, true);
        }
        String failedReason;
        // Background tests need an expected connection type, an SSID and a current SSID;
        // foreground tests skip this requirement.
        if (!backgroundTest || (connectionType != null && testSSID != null && new NetworkInformation(context).getCurrentSSID() != null)) {
            // Without the pre-test check the test runs at once; the check below is used only when
            // checkConnectionFirst is true.
            if (!checkConnectionFirst) {
                runSpeedTest(context, saveTestResult, waitIfBusy, testType);
                return;
            }
            NetworkInformation ni = new NetworkInformation(context);
            // With both values set, both must match, case-insensitively. Example: type Wifi and
            // SSID Home runs on a current home on Wi-Fi; on cellular it ends with
            // connection_type_changed.
            if (connectionType != null && testSSID != null) {
                HashMap<String, Object> connectionInfo = ni.getConnectionType();
                if (connectionInfo.get("Connection") != null && ((String) connectionInfo.get("Connection")).equalsIgnoreCase(connectionType)) {
                    String currentSSID = ni.getCurrentSSID();
                    if (currentSSID != null && currentSSID.equalsIgnoreCase(testSSID)) {
                        runSpeedTest(context, saveTestResult, waitIfBusy, testType);
                        return;
                    }
                    failedReason = "ssid_changed";
                } else {
                    failedReason = "connection_type_changed";
                }
            } else if (connectionType != null) {
                HashMap<String, Object> connectionInfo = ni.getConnectionType();
                if (connectionInfo.get("Connection") != null && ((String) connectionInfo.get("Connection")).equalsIgnoreCase(connectionType)) {
                    runSpeedTest(context, saveTestResult, waitIfBusy, testType);
                    return;
                }
                failedReason = "connection_type_changed";
            } else if (testSSID != null) {
                String currentSSID = ni.getCurrentSSID();
                if (currentSSID != null && currentSSID.equalsIgnoreCase(testSSID)) {
                    runSpeedTest(context, saveTestResult, waitIfBusy, testType);
                    return;
                }
                failedReason = "ssid_changed";
            } else {
                // Neither value is known, so there is nothing to compare against and the run ends.
                failedReason = "check_not_possible";
            }
        } else {
            failedReason = "bst no ssid";
        }
        finishTest(context, saveTestResult, null, false, false, false, failedReason);
    }

    // Run the speed test steps and report progress after each of them
    private void runSpeedTest(final Context context, boolean saveTestResult, boolean waitIfBusy, String testType) {
        Long downloadDurationInSeconds;
        Long uploadDurationInSeconds;
        // HBackgroundSpeedTest uses its own durations; a null type or any type other than
        // RepeatingTest, UnfinishedTest or BackgroundSpeedTest, for example ManualTest, uses the
        // manual durations; those three use the scheduled durations.
        if (testType != null && testType.equalsIgnoreCase("HBackgroundSpeedTest")) {
            downloadDurationInSeconds = BackgroundSpeedTestSettings.testDurationInSecondsHBSTDownload(context);
            uploadDurationInSeconds = BackgroundSpeedTestSettings.testDurationInSecondsHBSTUpload(context);
        } else if (testType == null || (!testType.equalsIgnoreCase("RepeatingTest") && !testType.equalsIgnoreCase("UnfinishedTest")
                && !testType.equalsIgnoreCase("BackgroundSpeedTest"))) {
            downloadDurationInSeconds = BackgroundSpeedTestSettings.testDurationInSecondsManualDownload(context);
            uploadDurationInSeconds = BackgroundSpeedTestSettings.testDurationInSecondsManualUpload(context);
        } else {
            downloadDurationInSeconds = BackgroundSpeedTestSettings.testDurationInSecondsScheduledDownload(context);
            uploadDurationInSeconds = BackgroundSpeedTestSettings.testDurationInSecondsScheduledUpload(context);
        }
        mSpeedTestRunning = true;
        final HashMap<String, Object> speedTestResult = new HashMap<String, Object>();
        speedTestResult.put("WaitIfBusy", waitIfBusy);
        // The first broadcast carries only WaitIfBusy, before any SpeedTestProgress value is set.
        result(context, speedTestResult, saveTestResult);
        speedTestResult.put("SpeedTestProgress", "Start");
        if (!mStopped) {
            mGeneralSpeedTestInfo = new GeneralSpeedTestInformation(context);
            speedTestResult.putAll(mGeneralSpeedTestInfo.getGeneralInformation(speedTestResult));
        }
        if (!mStopped) {
            speedTestResult.put("SpeedTestProgress", "General-Done");
            result(context, speedTestResult, saveTestResult);
            // External IP is determined in parallel
            new Thread() {
                @Override
                public void run() {
                    try {
                        mExternalIP = new ExternalIP(context);
                        HashMap<String, Object> externalIP = mExternalIP.startExternalIP();
                        if (externalIP != null) {
                            speedTestResult.putAll(externalIP);
                        }
                    } catch (Exception ex) {
                    }
                }
            }.start();
        }
        ArrayList<HashMap<String, Object>> servers = new ArrayList<HashMap<String, Object>>();
        // Called between every pair of steps so that a background test stops soon after its Wi-Fi
        // network disappears.
        cancelIfSsidLost(context, testType, speedTestResult);
        if (!mStopped) {
            speedTestResult.put("SpeedTestProgress", "IP-Done");
            result(context, speedTestResult, saveTestResult);
            GetURLs getURLs = new GetURLs(context);
            try {
                Location location;
                // mLastLocation is used when known; otherwise the last saved location is used with
                // its accuracy set to 0; when neither exists, null is passed on.
                if (mLastLocation != null || new GetLastSavedLocation().getLastLocation(context) == null) {
                    location = mLastLocation;
                } else {
                    location = new GetLastSavedLocation().getLastLocation(context);
                    location.setAccuracy(0.0F);
                }
                // The server list comes from the chosen location; the ping step picks the download
                // and upload targets from it.
                ArrayList<HashMap<String, Object>> closestServers = getURLs.getURLsForClosesedThreeServersWithLocation(location);
                if (closestServers != null) {
                    servers.addAll(closestServers);
                } else {
                    // Without a server list, the ping, download and upload steps cannot run, so
                    // the test is canceled.
                    cancelSpeedTest(context);
                }
            } catch (Exception ex) {
                cancelSpeedTest(context);
            }
        }
        cancelIfSsidLost(context, testType, speedTestResult);
        // Holds the full ping result, including dURL, dFilename and uURL, which the download and
        // upload steps read later; only Ping is copied into the result.
        HashMap<String, Object> pingResult = new HashMap<String, Object>();
        if (!mStopped) {
            speedTestResult.put("SpeedTestProgress", "Get-URLs-Done");
            result(context, speedTestResult, saveTestResult);
            mPingPlusServerTest = new PingPlusServerTest(context, servers);
            HashMap<String, Object> ping = mPingPlusServerTest.startPingTest(10);
            speedTestResult.put("Ping", ping.get("Ping"));
            pingResult.putAll(ping);
        }
        if (!mStopped) {
            NetworkInformation ni = new NetworkInformation(context);
            // Data limits are added only on cellular connections.
            if (ni.connectionIsCellular()) {
                speedTestResult.putAll(ni.getCellularDataLimitsInByte(context));
            }
        }
        cancelIfSsidLost(context, testType, speedTestResult);
        if (!mStopped) {
            speedTestResult.put("SpeedTestProgress", "Ping-Done");
            result(context, speedTestResult, saveTestResult);
            // The download helper receives the shared result map and returns its own keys, which
            // are merged in.
            mDownloadSpeed = new DownloadSpeed(context, (String) pingResult.get("dURL"), (String) pingResult.get("dFilename"), saveTestResult, downloadDurationInSeconds);
            HashMap<String, Object> download = mDownloadSpeed.startDownloadTest(speedTestResult);
            if (download != null) {
                speedTestResult.putAll(download);
            }
            // Fall back to a fixed download file if the download failed
            if (download.get("DownloadSuccessful") == null && !mStopped) {
                // The fallback runs only when DownloadSuccessful is absent and the run is still
                // active; its keys overwrite those of the first attempt.
                mDownloadSpeed = new DownloadSpeed(context, "http://download.cdn.example/", "testimage3000x3000.jpg", saveTestResult, downloadDurationInSeconds);
                HashMap<String, Object> fallbackDownload = mDownloadSpeed.startDownloadTest(speedTestResult);
                if (fallbackDownload != null) {
                    speedTestResult.putAll(fallbackDownload);
                }
                // With ReplaceUURLIfDownloadFails set in AnalyticsSettings, the upload target is
                // replaced as well.
                if (context.getSharedPreferences("AnalyticsSettings", Context.MODE_PRIVATE).getBoolean("ReplaceUURLIfDownloadFails", false)) {
                    pingResult.put("uURL", "http://upload.cdn.example/upload_cf.php");
                }
            }
        }
        cancelIfSsidLost(context, testType, speedTestResult);
        if (!mStopped) {
            speedTestResult.put("SpeedTestProgress", "Download-Done");
            result(context, speedTestResult, saveTestResult);
            int uid = android.os.Process.myUid();
            // UNSUPPORTED means this app's traffic cannot be counted per UID, so TrafficStats
            // cannot be used for the upload.
            boolean trafficStatsSupported = TrafficStats.getUidTxBytes(uid) != TrafficStats.UNSUPPORTED;
            // Use TrafficStats for the upload only if it matched the download measurement
            if (trafficStatsSupported && speedTestResult.get("DownloadTrafficStatsDifferencePercent") != null && speedTestResult.get("Download") != null) {
                float difference = (Float) speedTestResult.get("DownloadTrafficStatsDifferencePercent");
                double downloadSpeed = (Double) speedTestResult.get("Download");
                // Examples: a difference of 10 at speed 5 gives TrafficStats; 60 at speed 5 gives
                // FieldWritten; 60 at speed 0.5 gives TrafficStats; -100, 90 or -300 give
                // FieldWritten at any speed.
                if (!(difference >= 50.0F && downloadSpeed >= 1.0)
                        && !(difference <= -50.0F && downloadSpeed >= 1.0)
                        && !(difference <= -95.0F && difference >= -105.0F) && !(difference > 80.0F)
                        && !(difference < -200.0F)) {
                    speedTestResult.put("UploadReadoutMethod", "TrafficStats");
                } else {
                    speedTestResult.put("UploadReadoutMethod", "FieldWritten");
                }
            } else {
                speedTestResult.put("UploadReadoutMethod", "FieldWritten");
            }
            // Uses the upload target from the ping step, or the replacement set after a failed
            // download.
            mUploadSpeed = new UploadSpeed(context, (String) pingResult.get("uURL"), saveTestResult, uploadDurationInSeconds);
            HashMap<String, Object> upload = mUploadSpeed.startUploadTest(speedTestResult);
            if (upload != null) {
                speedTestResult.putAll(upload);
            }
        }
        cancelIfSsidLost(context, testType, speedTestResult);
        if (!mStopped) {
            speedTestResult.put("SpeedTestProgress", "Upload-Done");
            result(context, speedTestResult, saveTestResult);
            // Coordinates are added only when a location is known, so the statistics and repeat
            // calls below may get null coordinates.
            if (mLastLocation != null) {
                speedTestResult.put("Location", mLastLocation);
                speedTestResult.put("Latitude", mLastLocation.getLatitude());
                speedTestResult.put("Longitude", mLastLocation.getLongitude());
                speedTestResult.put("Accuracy", mLastLocation.getAccuracy());
            }
        }
        boolean failed;
        if (!mStopped) {
            // A background test that is not saved is labeled HBackgroundSpeedTest in its result.
            if (!saveTestResult && testType != null && testType.equalsIgnoreCase("BackgroundSpeedTest")) {
                speedTestResult.put("TestType", "HBackgroundSpeedTest");
            } else if (testType != null) {
                speedTestResult.put("TestType", testType);
            } else {
                speedTestResult.put("TestType", "noType");
            }
            // Success needs Ping, Download and Upload to be present and both success flags to be
            // true; anything else is a failure.
            if (speedTestResult.get("Ping") != null && speedTestResult.get("Download") != null && speedTestResult.get("DownloadSuccessful") != null
                    && (Boolean) speedTestResult.get("DownloadSuccessful") && speedTestResult.get("Upload") != null
                    && speedTestResult.get("UploadSuccessful") != null && (Boolean) speedTestResult.get("UploadSuccessful")) {
                speedTestResult.put("SpeedTestProgress", "Saving");
                // Statistics are updated only for Wi-Fi results, matched case-insensitively.
                if (speedTestResult.get("Connection") != null && ((String) speedTestResult.get("Connection")).equalsIgnoreCase("Wifi")) {
                    mStatistics.addSpeedTest(context, (String) speedTestResult.get("SSID"), (String) speedTestResult.get("BSSID"),
                            (Double) speedTestResult.get("Latitude"), (Double) speedTestResult.get("Longitude"), saveTestResult, true, null);
                }
                failed = false;
                SpeedTestInterfaces interfaces = SpeedTestInterfaces.INSTANCE;
                speedTestResult.put("SpeedTestProgress", "Done");
                // Notifications are sent only for saved repeating or background tests, and only
                // when a listener is registered on the shared instance.
                if (saveTestResult) {
                    if (testType != null && testType.equalsIgnoreCase("RepeatingTest")) {
                        new NetworkInformation(context).setLastSuccessfulRepeatingTest();
                        SpeedTestInterfaces.OnSendNotificationListener listener = interfaces.onSendNotificationListener;
                        if (listener != null) {
                            listener.onSendNotificationRepeating(context, speedTestResult);
                        }
                    } else if (testType != null && testType.equalsIgnoreCase("BackgroundSpeedTest") && saveTestResult) {
                        SpeedTestInterfaces.OnSendNotificationListener listener = interfaces.onSendNotificationListener;
                        if (listener != null) {
                            listener.onSendNotificationBackground(context, speedTestResult);
                        }
                    }
                }
                result(context, speedTestResult, saveTestResult);
                if (testType != null
                        && (testType.equalsIgnoreCase("BackgroundSpeedTest") || testType.equalsIgnoreCase("HBackgroundSpeedTest"))) {
                    if (speedTestResult.get("SSID") != null) {
                        mStatistics.numberOfTests(context, (String) speedTestResult.get("SSID"), (String) speedTestResult.get("BSSID"),
                                (Double) speedTestResult.get("Latitude"), (Double) speedTestResult.get("Longitude"), saveTestResult);
                    }
                    SpeedTestFailedTests failedTests = new SpeedTestFailedTests();
                    // A success resets the failure streak for this SSID, so later failures start
                    // counting from zero again.
                    failedTests.resetFailedInARow(context, (String) speedTestResult.get("SSID"));
                }
                sendHistoryUpdate(context);
                sendDashboardUpdate(context);
            } else {
                if (testType != null
                        && (testType.equalsIgnoreCase("BackgroundSpeedTest") || testType.equalsIgnoreCase("HBackgroundSpeedTest"))) {
                    // Each failed background test with an SSID adds a failure and is repeated
                    // while fewer than 4 are recorded.
                    speedTestResult.put("Failed", true);
                    if (speedTestResult.get("SSID") != null) {
                        SpeedTestFailedTests failedTests = new SpeedTestFailedTests();
                        failedTests.setFailedTest(context, (String) speedTestResult.get("SSID"));
                        if (failedTests.getFailedSSID(context, (String) speedTestResult.get("SSID")) < 4) {
                            repeat(context, (String) speedTestResult.get("SSID"), (String) speedTestResult.get("BSSID"), (Double) speedTestResult.get("Latitude"),
                                    (Double) speedTestResult.get("Longitude"), saveTestResult, false);
                        }
                    }
                }
                speedTestResult.put("SpeedTestProgress", "Failed_Unknown");
                result(context, speedTestResult, saveTestResult);
                failed = true;
            }
        } else {
            // A stopped run is not counted as failed; finishTest has already run through
            // cancelSpeedTest, so it is not called again below.
            failed = false;
            speedTestResult.put("SpeedTestProgress", "Canceled");
            result(context, speedTestResult, saveTestResult);
        }
        boolean stopped = mStopped;
        if (!stopped) {
            // testDone is true and testFinished reflects success; the full result map is logged
            // only when saveTestResult is set.
            finishTest(context, saveTestResult, speedTestResult, true, !failed, stopped, null);
        }
    }

    /**
     * Common end of a run: send decides both the extra location lookup and whether SpeedTestLog
     * gets an entry.
     */
    private void finishTest(Context context, boolean send, HashMap<String, Object> result, boolean testDone, boolean testFinished, boolean testCanceled, String failedReason) {
        // Receivers are unregistered first so no late connectivity, idle or stop broadcast can call
        // timeChanged on a finished run.
        unregisterConnectionReceiver(context);
        unregisterIdleReceiver(context);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mStopReceiver);
        if (mLocation != null) {
            mLocation.disconnectLocation(context);
        }
        // Clearing this flag lets startSpeedTest's 30-second guard accept the next test.
        SharedPreferences sp = context.getSharedPreferences("SpeedTestService", Context.MODE_PRIVATE);
        sp.edit().putBoolean("SpeedTestRunning", false).apply();

        // A last-known location is fetched only when logging with no result map, no known location
        // and no earlier request.
        if (result == null && mLastLocation == null && send && !mLoactionWasRequested) {
            GetLastKnownLocationWaitForResult glklwfr = new GetLastKnownLocationWaitForResult();
            Location l = glklwfr.GetLastKnownLocationWaitForResult(context, false);
            if (l != null) {
                mLastLocation = l;
            }
        }
        if (send) {
            SpeedTestLog stl = new SpeedTestLog();
            stl.addTestResult(context, send, mTestType, mConnection, result, testDone, testFinished, testCanceled, failedReason, this.mLastLocation);
        }
        // Tells the job scheduler that the job is done, whatever the outcome of the test.
        if (mJob != null) {
            new SpeedSpotJobScheduler().finishJob(context, mJob);
        }
    }


    /**
     * Registers a system receiver for device idle-mode changes; each call replaces the static
     * idleReceiver.
     */
    private void registerIdleReceiver(Context context, boolean forwardedRepeat, boolean disconnectedDueToIdle) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        mScheduleRepeat = forwardedRepeat;
        idleReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Acts only when the device now cannot run the test, that is, when it is idle and
                // not exempt from battery optimizations.
                if (!canRunOnDevice(context)) {
                    if (disconnectedDueToIdle) {
                        if (!canRunOnDevice(context)) {
                            NetworkInformation nInfo = new NetworkInformation(context);
                            String ssid = nInfo.getCurrentSSID();
                            // The repeat is scheduled only when an SSID is known, the save flag
                            // was stored and the SSID has fewer than 4 failures.
                            if (ssid != null && mScheduleRepeat!=null) {
                                SpeedTestFailedTests stft = new SpeedTestFailedTests();
                                if(stft.getFailedSSID(context, ssid) < 4) {
                                    Double latitude = null;
                                    Double longitude = null;
                                    String bssid = null;
                                    if (mLastLocation != null) {
                                        bssid = nInfo.getCurrentBSSID();
                                        latitude = mLastLocation.getLatitude();
                                        longitude = mLastLocation.getLongitude();
                                    } else {
                                        bssid = nInfo.getCurrentBSSID();
                                    }
                                    // The stored save flag is passed on as saveTestResult for the
                                    // repeated test.
                                    repeat(context, ssid, bssid, latitude, longitude, mScheduleRepeat, false);
                                }
                            }
                        }
                    }
                    // A null intent makes the stop time now, so any run that started earlier is
                    // canceled.
                    timeChanged(context, null);
                }
            }
        };
        // Registered on the context rather than the local manager because the idle-mode broadcast
        // comes from the system.
        context.registerReceiver(idleReceiver, intentFilter);
    }

    private void startSpeedTest(final Context context, boolean checkNetworkActivityBool, String testType, Boolean checkConnectionBeforeTest, String connectionType, String testSSID, boolean saveTestResult) {
        SharedPreferences sp = context.getSharedPreferences("SpeedTestService", Context.MODE_PRIVATE);
        long lastStart = sp.getLong("LastStart", 0);
        long timeDifference = System.currentTimeMillis() - lastStart;
        // A test started less than 30 seconds ago is still marked as running
        if (timeDifference <= 30 * 1000 && testType != null && !testType.equalsIgnoreCase("ManualTest")
                && sp.getBoolean("SpeedTestRunning", false)) {
            finishTest(context, saveTestResult, null, false, false, false, "failed_to_initialize");
            return;
        }
        // LastStart and the running flag are written before any receiver is registered, so a
        // second start within 30 s sees this run.
        sp.edit().putLong("LastStart", System.currentTimeMillis()).apply();
        sp.edit().putBoolean("SpeedTestRunning", true).apply();

        // Registered before the test so that a change of connection type during any step cancels
        // it.
        registerConnectionReceiver(context);
        this.mLocation = new SpeedTestLocation();
        // Location updates keep refreshing mLastLocation during the test; null locations and
        // connection failures are ignored.
        this.mLocation.startLocationServices(context, mLastLocation, new SpeedTestLocation.LocationUpdate() {

            @Override
            public void onLocation(Location location) {
                if (location != null) {
                    mLastLocation = location;
                }
            }

            @Override
            public void connectionFailed() {

            }
        });
        // checkNetworkActivityBool is passed on as waitIfBusy.
        checkConnectionAndRun(context, checkNetworkActivityBool, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult, testType);
    }

    /**
     * Records the current connection type and then cancels the run if that type is later lost or
     * changes.
     */
    private void registerConnectionReceiver(Context context) {
        //If connection type is lost at the time of the test, it should fail
        try {
            NetworkInformation ni = new NetworkInformation(context);
            HashMap<String, Object> connectionInfo = ni.getConnectionType();
            if (connectionInfo != null) {
                if (connectionInfo.size() > 0) {
                    if (connectionInfo.get("Connection") != null) {
                        // Get Connection Type
                        this.mConnectionType = (String) connectionInfo.get("Connection");
                    }
                }
            }
        }catch (NullPointerException ne){

        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionChangeReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                //if the connection type is lost at the time of the test, it must fail
                try {
                    NetworkInformation ni = new NetworkInformation(context);
                    HashMap<String, Object> connectionInfo = ni.getConnectionType();
                    // Acts only when a type was recorded at registration time.
                    if (connectionInfo != null && mConnectionType != null) {
                        // An empty connection map means no connection, so the run is canceled with
                        // the current time as the stop time.
                        if (connectionInfo.size() == 0) {
                            intent.putExtra("TimeInMillis", System.currentTimeMillis());
                            timeChanged(context, intent);
                        } else {
                            if (connectionInfo.get("Connection") != null) {
                                String connection = (String) connectionInfo.get("Connection");
                                // Example: registered on Wifi, a switch to Cellular cancels the
                                // run; a reported Wifi, in any case, does not.
                                if (!mConnectionType.equalsIgnoreCase(connection)) {
                                    intent.putExtra("TimeInMillis", System.currentTimeMillis());
                                    timeChanged(context, intent);
                                }
                            }
                        }
                    }
                }catch (NullPointerException ne){

                }
            }
        };
        // Registered on the context because CONNECTIVITY_ACTION is a system broadcast.
        context.registerReceiver(connectionChangeReceiver, intentFilter);
    }

    private void unregisterConnectionReceiver(Context context) {
        // Exceptions, such as unregistering a receiver that is not registered, are swallowed so
        // that finishTest always continues.
        try {
            if (connectionChangeReceiver != null) {
                context.unregisterReceiver(connectionChangeReceiver);
                connectionChangeReceiver = null;
            }
        } catch (Exception ex) {
        }
    }

    private void unregisterIdleReceiver(Context context) {
        // Like the connection receiver, it is cleared after unregistering so that a second
        // finishTest does not try again.
        try {
            if (idleReceiver != null) {
                context.unregisterReceiver(idleReceiver);
                idleReceiver = null;
            }
        } catch (Exception ex) {

        }
    }

    public void startProcedure(final Context context, Intent intent) {
        if (intent != null) {
            // The test type from the intent is used only for the log; the type used for running
            // comes from the running-conditions result.
            mTestType = intent.getStringExtra("TestType");
        } else {
            mTestType = null;
        }
        try {
            String connectionString;
            if (intent != null) {
                connectionString = intent.getStringExtra("connectionObject");
            } else {
                connectionString = null;
            }
            if (connectionString != null) {
                mConnection = new JSONObject(connectionString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A call made while a procedure is running returns without finishing the job or logging
        // anything.
        if (!procedureRunning) {
            procedureRunning = true;
            String reason = null;
            if (intent != null) {
                // Without a StartTime extra the run counts as starting now.
                mStartTimeInMillis = intent.getLongExtra("StartTime", System.currentTimeMillis());
            } else {
                mStartTimeInMillis = System.currentTimeMillis();
            }
            // Test after test created
            if (sLastTimeStampInMillis > mStartTimeInMillis) {
                mStopped = true;
                finishTest(context, false, null, false, false, true,  null);
            } else {

                SpeedTestDetermineRunnningConditions stdrc = new SpeedTestDetermineRunnningConditions();
                HashMap<String, Object> result = stdrc.determineRunningConditions(context, intent);

                // The test starts only when StartTest is present and true; a null result ends the
                // run below with an empty reason.
                if (result != null && result.get("StartTest") != null && (Boolean) result.get("StartTest")) {

                    // Register receiver for Stop speed Test intent
                    LocalBroadcastManager.getInstance(context).registerReceiver(mStopReceiver, new IntentFilter("SpeedSpotStopSpeedTest"));
                    // Set mAllowReminder if it is encoded in the intent
                    if (intent != null) {
                        // AllowReminder defaults to true when an intent exists, and reminders are
                        // never allowed without one.
                        mAllowReminder = intent.getBooleanExtra("AllowReminder", true);
                    } else {
                        mAllowReminder = false;
                    }
                    // Each option read from the result falls back to false, null or 0 when absent.
                    Boolean checkNetworkActivityBool = false;
                    if (result.get("checkNetworkActivityBool") != null) {
                        checkNetworkActivityBool = (Boolean) result.get("checkNetworkActivityBool");
                    }
                    Boolean checkConnectionBeforeTest = false;
                    if (result.get("checkConnectionBeforeTest") != null) {
                        checkConnectionBeforeTest = (Boolean) result.get("checkConnectionBeforeTest");
                    }

                    String connectionType = null;
                    if (result.get("connectionType") != null) {
                        connectionType = (String) result.get("connectionType");
                    }

                    String testSSID = null;
                    if (result.get("testSSID") != null) {
                        testSSID = (String) result.get("testSSID");
                    }

                    boolean saveTestResult = false;
                    if (result.get("saveTestResult") != null) {
                        saveTestResult = (Boolean) result.get("saveTestResult");
                    }

                    int runNumber = 0;
                    if (result.get("runNumber") != null) {
                        runNumber = (Integer) result.get("runNumber");
                    }

                    String testType = null;
                    if (result.get("testType") != null) {
                        testType = (String) result.get("testType");
                    }

                    Boolean checkSSIDAttachedToServer = false;
                    if (result.get("checkWithServer") != null) {
                        checkSSIDAttachedToServer = (Boolean) result.get("checkWithServer");
                    }

                    connectionChecker(context, checkNetworkActivityBool, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult, runNumber, intent, testType, checkSSIDAttachedToServer);
                } else {
                    // The result's log flag decides whether the skipped start is written to the
                    // log.
                    boolean log = false;
                    if (result != null && result.get("log") != null) {
                        log = (Boolean) result.get("log");
                    }
                    if(result!=null && result.get("reason")!=null){
                        reason = (String) result.get("reason");
                    }else{
                        reason = "";
                    }
                    finishTest(context, log, null, false, false, false,reason);
                }
            }
            // Cleared only after the whole synchronous chain, including the test itself, has
            // returned.
            procedureRunning = false;
        }
    }

    /**
     * Runs the procedure on a new thread so that the caller is not blocked; mJob is set first so
     * that finishTest can finish the job.
     */
    public void startProcedureInBackground(final Context context, final Intent intent, JobParameters job) {
        this.mJob = job;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                startProcedure(context, intent);
            }
        });
        mThread.start();
    }

    public boolean testActive(){
        // Reports the static flag, so it is true while any instance in the process is running a
        // procedure.
        return procedureRunning;
    }
}
