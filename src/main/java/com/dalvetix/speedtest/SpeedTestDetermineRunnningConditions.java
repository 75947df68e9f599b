/*
 * Decides from a starting Intent whether a speed test should run now, and returns a map that
 * either describes the test to start or gives the reason to stop. determineRunningConditions reads
 * the Intent extras and the current Wi-Fi SSID and BSSID. It then routes the call: a missing
 * TestType means a manual test, a pending unfinished test is resumed, and repeating and background
 * types get their own checks. The background path splits into ordinary background tests and hotel
 * background tests, depending on the settings. When the caller sets location before the call,
 * lookups in statistics (test count, last test time, network check) pass its coordinates;
 * otherwise they pass null coordinates. Every result comes from buildTestParameters or
 * buildStopParameters, so every map has a "StartTest" flag.
 */
package com.dalvetix.speedtest;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.dalvetix.backgroundSpeedTest.BackgroundSpeedTestSettings;
import com.dalvetix.locationservices.IsLocationWorking;
import com.dalvetix.support.BatteryStats;

import java.util.HashMap;

public class SpeedTestDetermineRunnningConditions
{
    /**
     * Holds the stored test history that backs the counts, last-test times and network checks
     * below.
     */
    public final SpeedTestStatistics statistics;
    /**
     * Set by the caller before determineRunningConditions; null makes countTests, lastTestTime and
     * testNetwork query without coordinates.
     */
    public Location location;

    public SpeedTestDetermineRunnningConditions()
    {
        statistics = new SpeedTestStatistics();
        location = null;
    }

    /**
     * Returns the recorded test count for the network from statistics, adding latitude and
     * longitude only when location is set; visible is passed through unchanged.
     */
    private int countTests(Context context, String wifiNetwork, String BSSID,  boolean visible)
    {
        if(location != null)
        {
            return statistics.numberOfTests(context, wifiNetwork, BSSID, location.getLatitude(), location.getLongitude(), visible);
        }
        else
        {
            return statistics.numberOfTests(context, wifiNetwork, BSSID, null, null, visible);
        }
    }

    /**
     * Runs only when NetworkInformation reports that the last repeating test was long enough ago.
     * If an SSID is requested, the test must run on that SSID. Otherwise a requested connection
     * type must match the current one. With neither, the test runs on whatever connection is
     * present. Every stop here sets log to true.
     */
    private HashMap<String, Object> repeatingTestConditions(Context context, Intent intent, String SSID, String connectionType, Boolean waitIfBusy, String currentWiFi, int runNumber)
    {
        NetworkInformation info = new NetworkInformation(context);

        if(info.lastRepeatingTestLongEnoughAgo())
        {
            if (SSID != null)
            {
                if (currentWiFi != null)
                {
                    // Case-insensitive, so a requested "Home" matches a current "home". Each
                    // branch under a requested SSID calls setTestUnfinished first, whether the
                    // test starts or stops.
                    if (SSID.equalsIgnoreCase(currentWiFi))
                    {
                        info.setTestUnfinished(SSID, waitIfBusy);
                        return buildTestParameters(true, intent, waitIfBusy, true, "Wifi", SSID,runNumber, "RepeatingTest", false);
                    }
                    else
                    {
                        info.setTestUnfinished(SSID, waitIfBusy);
                        return buildStopParameters(true, "Worng SSID");
                    }
                }
                else
                {
                    info.setTestUnfinished(SSID, waitIfBusy);
                    return buildStopParameters(true, "No SSID");
                }
            }
            else if (connectionType != null)
            {
                // The current type is read from the "Connection" entry of the map that
                // getConnectionType returns; a null entry counts as a mismatch.
                String currentConnectionType = (String) info.getConnectionType().get("Connection");

                if(currentConnectionType != null && currentConnectionType.equalsIgnoreCase(connectionType))
                {
                    return buildTestParameters(true, intent, waitIfBusy, true, connectionType,null, runNumber, "RepeatingTest", false);
                }
                else
                {
                    return buildStopParameters(true, "Wrong Connection Type");
                }
            }
            else if(info.getConnectionType().get("Connection") != null)
            {
                String currentConnectionType = (String) info.getConnectionType().get("Connection");
                return buildTestParameters(true, intent, waitIfBusy, true, currentConnectionType,null, runNumber, "RepeatingTest", false);
            }
            else
            {
                // No current connection: the test is still started, but with
                // checkConnectionBeforeTest false and no connection type.
                return buildTestParameters(true, intent, waitIfBusy, false, null,null, runNumber, "RepeatingTest", false);
            }
        }
        else
        {
            return buildStopParameters(true, "Too Soon");
        }
    }

    /*background SpeedTest a Hotel Background SpeedTest */
    private HashMap<String, Object> backgroundTestConditions(Context context, Intent intent, String SSID, String connectionType, String currentSSID, String BSSID, int runNumber, boolean activeApp, boolean enableReminder)
    {
        // Branch order: ordinary background tests win when enabled; hotel tests are checked only
        // when they are off; with both off the result is a stop with log false.
        BackgroundSpeedTestSettings btSettings = new BackgroundSpeedTestSettings();

        if(btSettings.performBackgroundTests(context))
        {
            Boolean waitIfBusy = btSettings.backgroundTestWaitIfBusy(context);
            boolean repeatBackground = btSettings.repeatBackgroundTests(context);
            boolean backgroundOptimal = btSettings.backgroundTestIntervalTypeOptimal(context);
            return backgroundWifiConditions(context, intent, SSID, connectionType, waitIfBusy, currentSSID, BSSID, runNumber, repeatBackground, backgroundOptimal);
        }
        else
        {
            if(BackgroundSpeedTestSettings.performHBTs(context))
            {
                return hotelBackgroundTestConditions(context, intent, activeApp, enableReminder, currentSSID, BSSID, runNumber);
            }
            else
            {
                return buildStopParameters(false, "BST not active");
            }
        }
    }

    /*background SpeedTest a Hotel Background SpeedTest */
    private HashMap<String, Object> backgroundWifiConditions(Context context, Intent intent, String SSID, String connectionType, boolean waitIfBusy, String currentSSID, String BSSID, int runNumber, boolean repeatingBackground, boolean hasOptimalInterval)
    {
        // Only checks that some connection type was requested; its value is not compared, and the
        // current connection must be Wi-Fi.
        if(connectionType != null && new NetworkInformation(context).connectionIsWiFi())
        {
            // Needs the requested SSID, the SSID passed in and a fresh read of the current SSID,
            // all non-null. The test itself always runs on currentSSID.
            if(SSID != null && currentSSID != null && new NetworkInformation(context).getCurrentSSID() != null)
            {
                /*check if network was tested ever*/
                if(!statistics.ssidTestedCombined(context, currentSSID, true))
                {
                    // A network never tested before is tested at once, whatever the repeat and
                    // interval settings say.
                    return buildTestParameters(true, intent, waitIfBusy, true, "Wifi", currentSSID, runNumber, "BackgroundSpeedTest", false);
                }
                else
                {
                    // testNetwork returns null when it finds no stored match; only an explicit
                    // false stops the test, so an unknown network goes on to the repeat checks.
                    Boolean hasNetworkAccess = testNetwork(context, currentSSID, BSSID, true );

                    if(hasNetworkAccess != null && !hasNetworkAccess)
                    {
                        return buildStopParameters(false, "No Network");
                    }

                    if(repeatingBackground)
                    {
                        /*check if optimal interval is set, use appropriate intervall*/
                        if(hasOptimalInterval)
                        {
                            // The interval depends on how often this network was tested. For
                            // example, with an interval of 3 600 000 ms and a last test 1 800 000
                            // ms ago, the elapsed time is too short and the result is "Too Soon".
                            int numberOfTests = countTests(context, currentSSID, BSSID, true);
                            long lastTestedTime = lastTestTime(context, currentSSID, BSSID, true);
                            long optimalInterval = new OptimalSpeedTestInterval().determineOptimalIntervalBetweenSpeedTestInMillis(context, numberOfTests, false);

                            // Uses >= here, while the constant-interval branch below uses >. An
                            // elapsed time exactly equal to the interval starts a test here but
                            // stops there.
                            if(System.currentTimeMillis() - lastTestedTime >= optimalInterval)
                            {
                                return buildTestParameters(true, intent, waitIfBusy, true, "Wifi", currentSSID, runNumber, "BackgroundSpeedTest", false);
                            }
                            else
                            {
                                return buildStopParameters(false, "Too Soon");
                            }
                        }
                        /*otherwise use constant interval*/
                        else
                        {
                            long lastTestedTime = lastTestTime(context, currentSSID, BSSID, true);

                            if(System.currentTimeMillis() - lastTestedTime > new BackgroundSpeedTestSettings().getMinimumConstantRepetitionIntervalInMillis(context))
                            {
                                return buildTestParameters(true, intent, waitIfBusy, true, "Wifi", currentSSID, runNumber, "BackgroundSpeedTest", false);
                            }
                            else
                            {
                                return buildStopParameters(false, "Too Soon");
                            }
                        }
                    }
                    else
                    {
                        return buildStopParameters(false, "No Repeating");
                    }
                }
            }
            else
            {
                return buildStopParameters(false, "No SSID");
            }
        }
        else
        {
            return buildStopParameters(false, "No WiFi");
        }
    }

    /*Hotel Background Speedtest, only charging optional*/
    private HashMap<String, Object> hotelBackgroundTestConditions(Context context, Intent intent, boolean activeApp, boolean enableReminder, String SSID, String BSSID, int runNumber)
    {
        // In the active app the charging rule comes from the AHBT setting; otherwise the HBT
        // setting applies. The check is skipped entirely when the chosen setting is false.
        boolean HBTWhenChargingOnly = BackgroundSpeedTestSettings.performHBTsOnlyWhenCharging(context);
        boolean whenChargingOnly = activeApp ? BackgroundSpeedTestSettings.performAHBTsOnlyWhenCharging(context) : HBTWhenChargingOnly;
        if(whenChargingOnly)
        {
            if(!new BatteryStats().isCharging(context))
            {
                return buildStopParameters(false, "Not Charging");
            }
        }
        SpeedTestFailedTests speedTestFailedTests = new SpeedTestFailedTests();

        // Stops when the per-SSID or the consecutive failure count is above its hotel limit; see
        // SpeedTestFailedTests.tooManyFailedTestsForHT.
        if(speedTestFailedTests.tooManyFailedTestsForHT(context, SSID))
        {
            return buildStopParameters(false, "Too Many Failed Tests");
        }

        // When hotel IDs are required, a null from getCurrentlyValidHotelIds blocks the test.
        if(BackgroundSpeedTestSettings.hotelIdNecessaryHBTs(context))
        {
            HotelIds hotelIds = new HotelIds();
            /*Hotel ID active and not near valid Hotel Id*/
            if(hotelIds.getCurrentlyValidHotelIds(context) == null)
            {
                return buildStopParameters(false, "No HotelId");
            }
        }

        // The HBT wait setting is the default; the active-app setting replaces it when activeApp
        // is true.
        boolean waitIfBusy = BackgroundSpeedTestSettings.waitIfBusyHBTs(context);

        if(activeApp)
        {
            waitIfBusy = BackgroundSpeedTestSettings.waitIfBusyAHBTs(context);
        }

        BackgroundSpeedTestSettings.allowReminderForHBTs(context);

        /*check is location service turned off*/
        IsLocationWorking locationWorking = new IsLocationWorking();
        // Hotel tests need a working location service and stop before any network check without
        // one.
        if(!locationWorking.locationWorking(context))
        {
            return buildStopParameters(false, "No Location Service");
        }

        NetworkInformation info = new NetworkInformation(context);

        if(info.connectionIsWiFi())
        {
            if(SSID != null && info.getCurrentSSID() != null)
            {
                // An untested SSID that is not marked bad is tested at once. saveTestResult is
                // false on every hotel start, and checkWithServer comes from the settings.
                if(!statistics.ssidTestedCombined(context, SSID, false) && !BackgroundSpeedTestSettings.isBadSSID(context, SSID))
                {
                    return buildTestParameters(false, intent, waitIfBusy, true, "Wifi", SSID, runNumber, "HBackgroundSpeedTest", BackgroundSpeedTestSettings.checkHTWithServer(context));
                }
                else if(BackgroundSpeedTestSettings.isBadSSID(context, SSID))
                {
                    return buildStopParameters(false, "Bad SSID");
                }
                else
                {
                    // Same null rule as in backgroundWifiConditions: only a confirmed lack of
                    // network access stops the test.
                    Boolean hasNetworkAccess = testNetwork(context, SSID, BSSID, false);

                    if(hasNetworkAccess != null && !hasNetworkAccess) {
                        return buildStopParameters(false, "No Network");
                    }

                    if(!new BackgroundSpeedTestSettings().repeatBackgroundTests(context))
                    {
                        return buildStopParameters(false, "No Repeating");
                    }
                    else
                    {
                        int noOfTests = countTests(context, SSID, BSSID, false);
                        long lastTestTime = lastTestTime(context, SSID, BSSID, false);
                        // Passes true as the last argument, where the ordinary background path
                        // passes false, so the interval is worked out differently for hotel tests.
                        long interval = new OptimalSpeedTestInterval().determineOptimalIntervalBetweenSpeedTestInMillis(context, noOfTests, true);

                        if(System.currentTimeMillis() - lastTestTime >= interval)
                        {
                            return buildTestParameters(false, intent, waitIfBusy, true, "Wifi", SSID, runNumber, "HBackgroundSpeedTest", BackgroundSpeedTestSettings.checkHTWithServer(context));
                        }
                        else
                        {
                            return buildStopParameters(false, "Too Soon");
                        }
                    }
                }
            }
            else
            {
                return buildStopParameters(false, "No SSID");
            }
        }
        else
        {
            return buildStopParameters(false, "No WiFi");
        }
    }

    /**
     * Builds the start map. "StartTest" is always true and "saveTestResult" takes log; each other
     * argument is added only when it is non-null, so readers must expect missing keys. waitIfBusy
     * arrives as checkNetworkActivityBool, and checkHTWithServer is stored as "checkWithServer".
     */
    private HashMap<String, Object> buildTestParameters(boolean log, Intent intent, Boolean checkNetworkActivityBool, Boolean checkConnectionBeforeTest, String connectionType, String SSID, Integer runNumber, String testType, Boolean checkHTWithServer)
    {
        HashMap<String, Object> testParameters = new HashMap<>();
        testParameters.put("StartTest", true);
        testParameters.put("saveTestResult", log);

        if(intent != null)
        {
            testParameters.put("serviceIntent", intent);
        }

        if(checkNetworkActivityBool != null)
        {
            testParameters.put("checkNetworkActivityBool", checkNetworkActivityBool);
        }

        if(checkConnectionBeforeTest != null)
        {
            testParameters.put("checkConnectionBeforeTest", checkConnectionBeforeTest);
        }

        if(connectionType != null)
        {
            testParameters.put("connectionType", connectionType);
        }

        if(SSID != null)
        {
            testParameters.put("testSSID", SSID);
        }

        if(runNumber != null)
        {
            testParameters.put("runNumber", runNumber);
        }

        if(testType != null)
        {
            testParameters.put("testType", testType);
        }

        if(checkHTWithServer != null)
        {
            testParameters.put("checkWithServer", checkHTWithServer);
        }

        return testParameters;
    }

    /**
     * Builds the stop map, with "StartTest" false and "log" telling whether the stop should be
     * recorded; "reason" is left out when null.
     */
    private HashMap<String, Object> buildStopParameters(boolean log, String reason)
    {
        HashMap<String, Object> stopParameters = new HashMap<>();
        stopParameters.put("StartTest", false);
        stopParameters.put("log", log);

        if(reason != null)
        {
            stopParameters.put("reason", reason);
        }

        return stopParameters;
    }

    /**
     * Same pattern as countTests: the last test time for the network, with coordinates only when
     * location is set.
     */
    private long lastTestTime(Context context, String wifiNetwork, String BSSID, boolean visible)
    {
        if(location != null)
        {
            return statistics.lastTested(context, wifiNetwork, BSSID, location.getLatitude(), location.getLongitude(), visible);
        }
        else
        {
            return statistics.lastTested(context, wifiNetwork, BSSID, null, null, visible);
        }
    }

    /**
     * Order matters here. A null TestType gives a manual test before anything else, and an
     * unfinished test on the current SSID is resumed ahead of any typed request, but only on run
     * 0. An unknown type resumes an unfinished test only when run 0 was not the case, and
     * otherwise stops with "no_reason_to_test".
     */
    public HashMap<String, Object> determineRunningConditions(Context context, Intent intent)
    {
        if(intent == null)
        {
            return buildStopParameters(false, "no_intent");
        }
        else
        {
            String SSID = null;
           String connectionType = null;
           boolean waitIfBusy = false;
           boolean reminder = true;
            int runNumber = 0;
            boolean activeApp = false;

           String TestType = intent != null ? intent.getStringExtra("TestType") : null;

           if(intent != null)
           {
               SSID = intent.getStringExtra("SSID");
           }

            if(intent != null)
            {
                connectionType = intent.getStringExtra("ConnectionType");
            }

            if(intent != null)
            {
                waitIfBusy = intent.getBooleanExtra("WaitIfBusy", false);
            }

            // Missing or unreadable RunNumber leaves runNumber at 0, which makes the
            // unfinished-test resume check eligible.
            try
            {
                runNumber = intent.getIntExtra("RunNumber", 0);
            }
            catch (Exception e)
            {

            }

            if(intent != null)
            {
                reminder = intent.getBooleanExtra("AllowReminder", true);
            }

            if(intent != null)
            {
                activeApp = intent.getBooleanExtra("ActiveApp", false);
            }

            // The current SSID and BSSID are read once and shared by every branch below.
            NetworkInformation info = new NetworkInformation(context);
            String currentSSID = info.getCurrentSSID();
            String BSSID = info.getCurrentBSSID();

           if(TestType == null)
           {
               return buildTestParameters(true, intent, false, false, null, null, runNumber, "ManualTest", false);
           }

           if(info.testUnfinished(currentSSID) && runNumber == 0)
           {
               return buildTestParameters(true, intent, info.waitIfBusy(currentSSID), true, "Wifi", currentSSID, runNumber, "UnfinishedTest", false);
           }

           if(TestType.equalsIgnoreCase("RepeatingSpeedTest"))
           {
               //if repeating speedtest only if minimal repetition interval is reached
               return repeatingTestConditions(context, intent, SSID, connectionType, waitIfBusy, currentSSID, runNumber);
           }

           if(TestType.equalsIgnoreCase("BackgroundSpeedTest"))
           {
                return backgroundTestConditions(context, intent, SSID, connectionType, currentSSID, BSSID, runNumber, activeApp, reminder);
           }

           if(!info.testUnfinished(currentSSID))
           {
               //unknown TestType but no unfinished test that has to be completed
               return buildStopParameters(false, "no_reason_to_test");
           }

           // Reached only for an unknown TestType with an unfinished test and a nonzero run
           // number; the wait flag is taken from the stored unfinished test.
           return buildTestParameters(true, intent, info.waitIfBusy(currentSSID), true, "Wifi", currentSSID, runNumber, "UnfinishedTest", false);
        }
    }

    /**
     * Returns a three-way answer. With location it always asks testWiFiNetwork with the
     * coordinates. Without location it asks only when hasMatch finds stored data, and otherwise
     * returns null, meaning unknown.
     */
    public Boolean testNetwork(Context context, String wifiNetwork, String BSSID, boolean visible)
    {
        if(location != null)
        {
            return statistics.testWiFiNetwork(context, wifiNetwork, BSSID, location.getLatitude(), location.getLongitude(), visible);
        }
        else if(statistics.hasMatch(context, wifiNetwork, BSSID, null, null, visible))
        {
            return statistics.testWiFiNetwork(context, wifiNetwork, BSSID, null, null, visible);
        }
        else
        {
            return null;
        }
    }
}
