/*
 * Keeps scheduled speed tests as JSON maps in the "ScheduledSpeedTests" preferences, keyed by
 * numeric test ID, and arms AlarmManager alarms whose PendingIntent request code equals that same
 * ID. SetRepeatingTest arms the first alarm and, when asked, merges the test into preferences.
 * When the alarm fires, SpeedSpotAlarmReceiver calls startIntentService, which re-arms the next
 * run or pauses the test and then starts the speed-test service. A "HasActiveTests" flag in the
 * separate "RepeatingSpeedTests" preferences is recomputed after each write and gates
 * reactivateAllScheduledTests. Tests in the older single-list format are migrated before the list
 * is read or a test is written.
 */
package com.dalvetix.backgroundSpeedTest;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvetix.speedtest.SpeedTestForegroundIntentService;
import com.dalvetix.speedtest.SpeedTestIntentService;
import com.dalvetix.speedtest.SpeedTestLog;
import com.dalvetix.timing.GetTimes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * RepeatingSpeedTest is able to schedule tests with SetRepeatingTest
 * or it can remove them with RemoveRepeatingTest(Context context, Integer id). It can show a list of scheduled speed tests with getListOfRepeatingSpeedTestsInPrefs(Context context)
 *
 */

public class RepeatingSpeedTest {

    /**
     * Shared by every read and write of test entries here; migrateLegacyTests creates its own
     * local instance instead.
     */
    public Gson gson = new Gson();

    /**
     * Saves a test to prefs
     *
     * @param context
     * @param map     SSID, TestID, Active, RepeatTest, StartTimeInMillis, RepetitionInMillis, EndInMillis, TestType
     * @param id
     */
    private void saveTestToPrefs(Context context, int id, HashMap<String, Object> map) {
        try {
            // The whole map replaces any earlier entry for this ID, so callers must pass a
            // complete map; putRepeatingTestInPrefs builds one by merging with the stored entry.
            SharedPreferences sharedPrefsScheduledTests = context
                    .getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE);
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so the updateActiveTestsFlag read that follows already sees this entry.
            sharedPrefsScheduledTests.edit().putString(String.valueOf(id), gson.toJson(map)).apply();
        } catch (OutOfMemoryError e) {
            // If serialising runs out of memory, the previous entry for this ID stays as it was.
            e.printStackTrace();
        }

    }

    /**
     * Is used to update when there are active tests
     *
     * @param context
     * @param hasActiveTests
     */
    private void setHasActiveTests(Context context, Boolean hasActiveTests) {
        // A null context leaves the flag untouched.
        if (context != null) {

            SharedPreferences sharedPrefsRepeatingTests = context
                    .getSharedPreferences("RepeatingSpeedTests",
                            Context.MODE_PRIVATE);
            // The flag lives in a different preferences file from the tests themselves, next to
            // the legacy migration keys.
            sharedPrefsRepeatingTests.edit().putBoolean("HasActiveTests", hasActiveTests).apply();
        }
    }

    /**
     * Remove specific test from saved prefs
     *
     * @param context
     * @param id
     */
    private void removeTestFromPrefs(Context context, Integer id) {
        // removed from new storage
        context.getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE).edit()
                .remove(String.valueOf(id)).apply();
    }

    /**
     * Convert test into hashmap and then send to saveTestToPrefs
     *
     * @param context
     * @param id
     * @param SSID
     * @param active
     * @param repeat
     * @param waitIfBusy
     * @param startTimeInMillis
     * @param repetitionInMillis
     * @param endInMillis
     * @param testType
     * @param connectionType
     * @param exactTiming
     */
    private void putRepeatingTestInPrefs(Context context, Integer id, String SSID, Boolean active,
                                         Boolean repeat, Boolean waitIfBusy, Long startTimeInMillis,
                                         Long repetitionInMillis, Long endInMillis, String testType, String connectionType,
                                         Boolean exactTiming) {

        // först konverteras listan med speedTest hashmap
        migrateLegacyTests(context);

        // The flag is cleared first and recomputed from all stored tests by updateActiveTestsFlag
        // at the end, so it matches the stored entries once this method returns.
        setHasActiveTests(context, false);

        if (id == null) {
            // A null ID gets the lowest free ID that getFirstFreeIDInPrefs finds in the current
            // preferences.
            id = getFirstFreeIDInPrefs(context);
        }

        // The stored entry is read back so that any argument passed as null keeps its stored
        // value. For example, PauseRepeatingTest passes only active=false and all other fields
        // survive.
        HashMap<String, Object> singleHashMap = getRepeatingTestFromPrefs(context, id);

        // Merge branch: every key is written, even when its stored value is null. Because
        // getRepeatingTestFromPrefs fills a missing EndInMillis with Long.MAX_VALUE, a merge
        // stores that value explicitly.
        if (singleHashMap != null) {
            HashMap<String, Object> hashMap = new HashMap<>();

            if (SSID != null) {
                hashMap.put("SSID", SSID);
            } else {
                hashMap.put("SSID", singleHashMap.get("SSID"));
            }
            if (id != null) {
                hashMap.put("TestID", id);
            } else {
                hashMap.put("TestID", singleHashMap.get("TestID"));
            }
            if (active != null) {
                hashMap.put("Active", active);
            } else {
                hashMap.put("Active", singleHashMap.get("Active"));
            }
            if (repeat != null) {
                hashMap.put("RepeatTest", repeat);
            } else {
                hashMap.put("RepeatTest", singleHashMap.get("RepeatTest"));
            }
            if (waitIfBusy != null) {
                hashMap.put("WaitIfBusy", waitIfBusy);
            } else {
                hashMap.put("WaitIfBusy", singleHashMap.get("WaitIfBusy"));
            }
            if (startTimeInMillis != null) {
                hashMap.put("StartTimeInMillis", startTimeInMillis);
            } else {
                hashMap.put("StartTimeInMillis", singleHashMap.get("StartTimeInMillis"));
            }
            if (repetitionInMillis != null) {
                hashMap.put("RepetitionInMillis", repetitionInMillis);
            } else {
                hashMap.put("RepetitionInMillis", singleHashMap.get("RepetitionInMillis"));
            }
            if (testType != null) {
                hashMap.put("TestType", testType);
            } else {
                hashMap.put("TestType", singleHashMap.get("TestType"));
            }
            if (connectionType != null) {
                hashMap.put("ConnectionType", connectionType);
            } else {
                hashMap.put("ConnectionType", singleHashMap.get("ConnectionType"));
            }
            if (endInMillis != null) {
                hashMap.put("EndInMillis", endInMillis);
            } else {
                hashMap.put("EndInMillis", singleHashMap.get("EndInMillis"));
            }
            if (exactTiming != null) {
                hashMap.put("ExactTiming", exactTiming);
            } else {
                hashMap.put("ExactTiming", singleHashMap.get("ExactTiming"));
            }

            saveTestToPrefs(context, id, hashMap);
        } else {
            // New entry: only non-null arguments are stored, plus TestID, which every entry needs
            // because getRepeatingTestFromPrefs casts it without a null check.
            HashMap<String, Object> hashMap = new HashMap<>();

            if (SSID != null) {
                hashMap.put("SSID", SSID);
            }
            hashMap.put("TestID", id);

            if (active != null) {
                hashMap.put("Active", active);
            }

            if (repeat != null) {
                hashMap.put("RepeatTest", repeat);
            }

            if (waitIfBusy != null) {
                hashMap.put("WaitIfBusy", waitIfBusy);
            }

            if (startTimeInMillis != null) {
                hashMap.put("StartTimeInMillis", startTimeInMillis);
            }

            if (repetitionInMillis != null) {
                hashMap.put("RepetitionInMillis", repetitionInMillis);
            }

            if (testType != null) {
                hashMap.put("TestType", testType);
            }
            if (connectionType != null) {
                hashMap.put("ConnectionType", connectionType);
            }
            if (endInMillis != null) {
                hashMap.put("EndInMillis", endInMillis);
            }
            if (exactTiming != null) {
                hashMap.put("ExactTiming", exactTiming);
            }

            saveTestToPrefs(context, id, hashMap);
        }
        // Rereads every stored test to set HasActiveTests to true if at least one entry has Active
        // true.
        updateActiveTestsFlag(context);
    }

    /**
     * Remove a repeatingTest from the prefs file and then cancel all running AlarmManagers for
     * a test
     *
     * @param context
     * @param id
     */
    public void RemoveRepeatingTest(Context context, Integer id) {
        // Same as the three-argument form, with the update broadcast sent.
        RemoveRepeatingTest(context, id, true);
    }

    /**
     * Remove a repeatingTest from the prefs file and then cancel all running AlarmManagers for
     * a test.
     *
     * @param context
     * @param id
     * @param sendUpdate
     */
    public void RemoveRepeatingTest(Context context, Integer id, boolean sendUpdate) {
        // An alarm is matched by its request code and target receiver, not by its extras, so this
        // bare intent finds the alarm armed with full extras by SetRepeatingTest or
        // startIntentService for the same ID.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                new Intent(context, SpeedSpotAlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        // The preferences entry is removed even when no AlarmManager is available.
        removeTestFromPrefs(context, id);
        // Passing false skips the local "RegularSpeedTestUpdate" broadcast.
        if (sendUpdate) {
            sendUpdateBroadcast(context);
        }
    }

    /**
     * Removes every stored test by calling RemoveRepeatingTest on it, which also sends one
     * broadcast per test. When skipBgTests is true, entries whose TestType equals
     * "BackgroundSpeedTest", ignoring case, are kept. skipBgTests must not be null, because it is
     * unboxed.
     */
    public void RemoveAllRepeatingTest(Context context, Boolean skipBgTests) {
        // The list is a new ArrayList built before any removal, so deleting preference entries
        // inside the loop does not disturb the iteration.
        ArrayList<HashMap<String, Object>> list = getListOfRepeatingSpeedTestsInPrefs(context);

        for (HashMap<String, Object> map : list) {
            if (map.get("TestID") != null) {
                if (!skipBgTests) {
                    // The Integer cast holds because getRepeatingTestFromPrefs rewrites TestID as
                    // an int.
                    RemoveRepeatingTest(context, (Integer) map.get("TestID"));
                } else {
                    if (map.get("TestType") != null && ((String) map.get("TestType"))
                            .equalsIgnoreCase("BackgroundSpeedTest")) {
                    } else {
                        RemoveRepeatingTest(context, (Integer) map.get("TestID"));
                    }
                }
            }
        }

    }

    /**
     * When the AlarmManager sends a broadcast, it will wake up the phone and allow the
     * SpeedSpotAlarmReceiver to receive the broadcast. When the SpeedSpotAlarmReceiver has
     * received the broadcast it is time to start the regular speedtest with the function
     * startIntentService()
     *
     * @param context
     * @param intent
     */
    @SuppressLint("WrongConstant")
    public void startIntentService(Context context, Intent intent) {

        // The defaults are the current time and 30 days (30 × 24 × 60 × 60 × 1000 = 2,592,000,000
        // ms). A test scheduled without RepetitionInMillis therefore gets a 30-day step here.
        Long nextExecutionInMillis = new GetTimes().getNextExecutionInMillis(
                intent.getLongExtra("StartTimeInMillis",
                        System.currentTimeMillis()), intent
                        .getLongExtra("RepetitionInMillis",
                                30L * 24L * 60L * 60L * 1000L));

        // Reschedules only if repeating, the next run is before EndInMillis and an ID exists. A
        // missing EndInMillis reads as never ending here, so such a test keeps repeating.
        if (intent.getBooleanExtra("Repeating", false)
                && nextExecutionInMillis <
                intent.getLongExtra("EndInMillis", Long.MAX_VALUE)
                && intent.getIntExtra("ID", -1) != -1) {
            // nästa test kommer att utföras innan sista testet
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The next alarm reuses the fired intent's whole extras bundle. StartTimeInMillis is
            // never advanced, so each later run is computed from the test's original start time.
            Intent intentAlarm = new Intent(context, SpeedSpotAlarmReceiver.class);
            intentAlarm.putExtras(intent.getExtras());
            // Same request code as the fired alarm, so RemoveRepeatingTest and PauseRepeatingTest
            // can still cancel the re-armed alarm by ID. FLAG_CANCEL_CURRENT makes the copied
            // extras take effect.
            PendingIntent pi = PendingIntent.getBroadcast(context,
                    intent.getIntExtra("ID", -1), intentAlarm,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // A missing ExactTiming extra means inexact timing.
            Boolean exactTiming = intent.getBooleanExtra("ExactTiming", false);

            // Before API 19, set() already fires at the exact time. From API 19 on, set() may be
            // deferred by the system, so setExact is used only when exact timing was requested.
            if (Build.VERSION.SDK_INT < 19) {
                am.set(AlarmManager.RTC_WAKEUP, nextExecutionInMillis, pi);
            } else {
                if (!exactTiming) {
                    am.set(AlarmManager.RTC_WAKEUP, nextExecutionInMillis, pi);
                } else {
                    am.setExact(AlarmManager.RTC_WAKEUP, nextExecutionInMillis, pi);
                }
            }

        } else if (intent.getIntExtra("ID", -1) != -1) {
            // Runs for a one-shot test, or when the next run would not fall before EndInMillis. It
            // cancels the alarm and stores Active=false, so reactivateAllScheduledTests later
            // skips this test.
            PauseRepeatingTest(context, intent.getIntExtra("ID", -1));
        }

        // From API 26 on, the foreground variant is used, to match startForegroundService below;
        // the check at the foreground call uses O, which is the same level 26.
        Intent serviceIntent = new Intent(context, SpeedTestIntentService.class);

        if (Build.VERSION.SDK_INT >= 26) {
            serviceIntent = new Intent(context, SpeedTestForegroundIntentService.class);
        }
        serviceIntent.putExtra("TestType", intent.getStringExtra("TestType"));
        serviceIntent.putExtra("SSID", intent.getStringExtra("SSID"));
        // -1 when the alarm carried no ID. Note the differing defaults: WaitIfBusy falls back to
        // true, Repeating to false and EndInMillis to Long.MAX_VALUE.
        serviceIntent.putExtra("ID", intent.getIntExtra("ID", -1));
        serviceIntent.putExtra("WaitIfBusy", intent.getBooleanExtra("WaitIfBusy", true));
        serviceIntent.putExtra("Repeating", intent.getBooleanExtra("Repeating", false));
        serviceIntent.putExtra("EndInMillis",
                intent.getLongExtra("EndInMillis", Long.MAX_VALUE));
        serviceIntent.putExtra("RunNumber", intent.getIntExtra("RunNumber", 0));
        // StartTime records when the service was actually launched, not the scheduled
        // StartTimeInMillis.
        serviceIntent.putExtra("StartTime", System.currentTimeMillis());
        serviceIntent.putExtra("ConnectionType", intent.getStringExtra("ConnectionType"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }

        // Sent after the reschedule or pause, so listeners see the updated Active state.
        sendUpdateBroadcast(context);


    }

    /**
     * Sets a new repeating test
     *
     * @param context
     * @param SSID
     * @param startTimeInMillis
     * @param repetitionInMillis
     * @param endInMillis        The last time that the test can be run.
     * @param id
     * @param active             If the test should be ran
     * @param repeating
     * @param waitIfBusy
     * @param testType
     * @param connectionType
     * @param exactTiming        If the test should be using standard repeating test or exact
     *                           timing
     * @param updateGUI          Store the test in prefs and send an update broadcast
     */
    @SuppressLint("WrongConstant")
    public void SetRepeatingTest(Context context, String SSID, Long startTimeInMillis,
                                 Long repetitionInMillis, Long endInMillis,
                                 Integer id, Boolean active, Boolean repeating, Boolean waitIfBusy,
                                 String testType, String connectionType, Boolean exactTiming,
                                 boolean updateGUI) {

        // A null type becomes "RepeatingSpeedTest". SpeedSpotAlarmReceiver lets this type through
        // even when scheduled tests are switched off.
        if (testType == null) {
            testType = "RepeatingSpeedTest";
        }

        // Both null and -1 mean "allocate". The ID is only reserved once it is saved, so with
        // updateGUI false a second call before any save can receive the same ID.
        if (id == null || id == -1) {
            id = getFirstFreeIDInPrefs(context);
        }

        // active is unboxed, so it must not be null.
        if (active) {
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);

            Intent intentAlarm = new Intent(context, SpeedSpotAlarmReceiver.class);

            // What is put in this intent is passed to the Alarm Receiver and the intent
            // is then passed down to the intent service.
            intentAlarm.putExtra("SSID", SSID);
            // startIntentService needs this ID to re-arm or pause the test. Without it, the test
            // runs once and nothing is updated.
            intentAlarm.putExtra("ID", id);
            intentAlarm.putExtra("WaitIfBusy", waitIfBusy);
            intentAlarm.putExtra("TestType", testType);
            intentAlarm.putExtra("ConnectionType", connectionType);
            intentAlarm.putExtra("StartTimeInMillis", startTimeInMillis);
            intentAlarm.putExtra("ExactTiming", exactTiming);

            // Left out when null, so the receiving side falls back to Long.MAX_VALUE, meaning no
            // end.
            if (endInMillis != null) {
                intentAlarm.putExtra("EndInMillis", endInMillis);
            }

            intentAlarm.putExtra("Repeating", repeating);

            // RepetitionInMillis is only attached to repeating tests. A one-shot test therefore
            // reaches startIntentService with only the 30-day default, and then takes the pause
            // branch because Repeating is false.
            if (repeating != null && repeating) {
                if (repetitionInMillis != null) {
                    intentAlarm.putExtra("RepetitionInMillis",
                            repetitionInMillis);
                }
            }

            // Attaches a string form of the connection object built by SpeedTestLog. It travels
            // with the alarm extras, but startIntentService does not copy it into the service
            // intent.
            intentAlarm.putExtra("connectionObject", new SpeedTestLog()
                    .getConnectionObject(connectionType, null, SSID, null,
                            null, null, null).toString());

            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this ID, so a re-armed
            // test carries the new extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intentAlarm,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // A SecurityException from the alarm call is only printed. In that case no alarm is
            // armed, yet the test is still stored below.
            if (alarmManager != null) {
                // Same API 19 split as in startIntentService; a null exactTiming counts as
                // inexact.
                if (Build.VERSION.SDK_INT < 19) {
                    try {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, startTimeInMillis, pendingIntent);
                    } catch (SecurityException securityException) {
                        securityException.printStackTrace();
                    }
                } else {
                    if (exactTiming != null && exactTiming) {
                        try {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, startTimeInMillis, pendingIntent);
                        } catch (SecurityException securityException) {
                            securityException.printStackTrace();
                        }
                    } else {
                        try {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, startTimeInMillis, pendingIntent);
                        } catch (SecurityException securityException) {
                            securityException.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // An inactive test is cancelled and stored with Active=false, even when updateGUI is
            // false.
            PauseRepeatingTest(context, id);
        }
        // With updateGUI false the entry is not rewritten and no broadcast is sent.
        // reactivateAllScheduledTests relies on this to re-arm alarms from the stored data without
        // altering it.
        if (updateGUI) {
            putRepeatingTestInPrefs(context, id, SSID, active, repeating, waitIfBusy,
                    startTimeInMillis, repetitionInMillis, endInMillis,
                    testType, connectionType, exactTiming);

            sendUpdateBroadcast(context);
        }

    }

    /**
     * Cancels the alarm for this ID, then merges Active=false into the stored entry and keeps its
     * other fields. If no entry exists, a new one holding only TestID and Active is created.
     */
    public void PauseRepeatingTest(Context context, Integer id) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                new Intent(context, SpeedSpotAlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        putRepeatingTestInPrefs(context, id, null, false, null, null, null,
                null, null, null, null, null);
    }


    public ArrayList<HashMap<String, Object>> getListOfRepeatingSpeedTestsInPrefs(
            Context context) {

        // Migrating first makes tests still held in the legacy list appear here.
        migrateLegacyTests(context);

        // Keys are test IDs written as decimal strings. Each is parsed and reread through
        // getRepeatingTestFromPrefs so its numbers are normalised; a non-numeric key would throw
        // NumberFormatException.
        Map prefsListOfRepeatingSpeedTests = context
                .getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE).getAll();

        ArrayList<HashMap<String, Object>> list = new ArrayList<>();

        // With no stored tests, an empty list is returned, never null. The order follows the key
        // set and is not sorted by ID.
        if (prefsListOfRepeatingSpeedTests != null && prefsListOfRepeatingSpeedTests.size() > 0) {
            for (Object key : prefsListOfRepeatingSpeedTests.keySet()) {
                HashMap<String, Object> speedTestMap = getRepeatingTestFromPrefs(context,
                        Integer.valueOf((String) key));
                list.add(speedTestMap);
            }
        }

        return list;
    }

    /**
     * Copies each test from the legacy JSON list under "ListOfRepeatingSpeedTests" into its own
     * "ScheduledSpeedTests" entry keyed by TestID, then sets "Converted". On every later call it
     * only deletes the legacy key, so after the first conversion the call does no more work. A
     * parse failure in the outer try leaves "Converted" unset, so the migration is attempted again
     * on the next call.
     */
    private void migrateLegacyTests(Context context) {
        // Om nuvarande tests redan konverterats, avbryt!
        if (context
                .getSharedPreferences("RepeatingSpeedTests",
                        Context.MODE_PRIVATE).getBoolean("Converted", false)) {
            context
                    .getSharedPreferences("RepeatingSpeedTests",
                            Context.MODE_PRIVATE).edit()
                    .remove("ListOfRepeatingSpeedTests").apply();
            return;
        }

        try {

            // läst in gammal prefs med namnet ListOfRepeatingSpeedTests
            String prefsListOfRepeatingSpeedTests = context
                    .getSharedPreferences("RepeatingSpeedTests",
                            Context.MODE_PRIVATE)
                    .getString("ListOfRepeatingSpeedTests", null);
            // With no legacy key the loop does nothing, and "Converted" is still set below.
            List<HashMap<String, Object>> listOfRepeatingSpeedTests = new ArrayList<>();
            Gson gson = new Gson();

            if (prefsListOfRepeatingSpeedTests != null) {
                listOfRepeatingSpeedTests = gson.fromJson(prefsListOfRepeatingSpeedTests,
                                                          new TypeToken<ArrayList<HashMap<String,
                                                         Object>>>() {
                                                          }.getType());
            }


            // loopar igenom listan och lägger till testerna i den nya prefs
            try {
                for (HashMap<String, Object> testData : listOfRepeatingSpeedTests) {
                    // Gson reads numbers in an Object map as Double, so TestID goes through
                    // Number. For example, 3.0 becomes the key "3".
                    int testID = ((Number) testData.get("TestID")).intValue();
                    context.getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE).edit()
                            .putString(String.valueOf(testID), gson.toJson(testData)).apply();
                }
            } catch (Exception e) {
                // A failing entry stops the loop, but "Converted" is still set below, so entries
                // after it are not migrated.
                e.printStackTrace();
            }

            context.getSharedPreferences("RepeatingSpeedTests",
                    Context.MODE_PRIVATE).edit()
                    .putBoolean("Converted", true).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no entry exists for the ID. Gson returns numbers as Double, so TestID is
     * turned back into an Integer and the time fields into Long; for example 1.7E12 becomes
     * 1700000000000L. A missing EndInMillis becomes Long.MAX_VALUE, so callers can always compare
     * against it.
     */
    private HashMap<String, Object> getRepeatingTestFromPrefs(Context context, int id) {
        SharedPreferences sharedPrefsScheduledTests = context
                .getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE);

        String json = sharedPrefsScheduledTests.getString(String.valueOf(id), null);

        HashMap<String, Object> singleHashMap = null;

        if (json != null) {
            singleHashMap = gson
                    .fromJson(json, new TypeToken<HashMap<String, Object>>() {
                    }.getType());

            // Every stored entry must have a TestID; a missing one throws here.
            singleHashMap.put("TestID", ((Number) singleHashMap.get("TestID")).intValue());

            if (singleHashMap.get("StartTimeInMillis") != null) {
                singleHashMap.put("StartTimeInMillis",
                        ((Number) singleHashMap.get("StartTimeInMillis")).longValue());
            }
            if (singleHashMap.get("RepetitionInMillis") != null) {
                singleHashMap.put("RepetitionInMillis",
                        ((Number) singleHashMap.get("RepetitionInMillis")).longValue());
            }

            if (singleHashMap.get("EndInMillis") != null) {
                singleHashMap.put("EndInMillis",
                        ((Number) singleHashMap.get("EndInMillis")).longValue());
            } else {
                singleHashMap.put("EndInMillis", Long.MAX_VALUE);
            }
        }

        return singleHashMap;
    }

    /**
     * Re-arms alarms from the stored tests without rewriting them, because it calls
     * SetRepeatingTest with updateGUI false. Nothing happens unless the HasActiveTests flag is
     * set. Only tests that are both active and repeating are handled.
     */
    public void reactivateAllScheduledTests(Context context) {
        if (context != null) {
            if (hasActiveTests(context)) {
                try {
                    ArrayList<HashMap<String, Object>> list = getListOfRepeatingSpeedTestsInPrefs(context);

                    for (HashMap<String, Object> map : list) {

                        if (map.get("Active") != null && (Boolean) map.get("Active")) {
                            if (map.get("RepeatTest") != null && (Boolean) map.get("RepeatTest")) {

                                Long startTimeInMillis = null;
                                Long repetitionInMillis = null;

                                // Without a stored start or step, the next run is computed from
                                // now with the 30-day default step.
                                if (map.get("StartTimeInMillis") != null
                                        && map.get("RepetitionInMillis") != null) {
                                    startTimeInMillis = new GetTimes()
                                            .getNextExecutionInMillis(
                                                    ((Number) map.get("StartTimeInMillis")).longValue(),
                                                    ((Number) map.get("RepetitionInMillis")).longValue());
                                    repetitionInMillis = ((Number) map.get("RepetitionInMillis")).longValue();
                                } else {
                                    startTimeInMillis = new GetTimes().getNextExecutionInMillis(
                                            System.currentTimeMillis(),
                                            30L * 24L * 60L * 60L * 1000L);
                                    repetitionInMillis = 30L * 24L * 60L * 60L * 1000L;
                                }

                                // EndInMillis is never null here, because it defaults to
                                // Long.MAX_VALUE, so a test without an end is always re-armed.
                                // Example: a next run at 1000 with an end at 900 pauses the test
                                // instead.
                                if (map.get("EndInMillis") != null &&
                                        startTimeInMillis < ((Number) map.get("EndInMillis")).longValue()) {
                                    if (map.get("TestID") != null) {
                                        // Active and RepeatTest are both true here. WaitIfBusy may
                                        // still be null, and ExactTiming falls back to false.
                                        SetRepeatingTest(context, (String) map.get("SSID"),
                                                startTimeInMillis, repetitionInMillis,
                                                ((Number) map.get("EndInMillis")).longValue(),
                                                ((Number) map.get("TestID")).intValue(),
                                                (Boolean) map.get("Active"), (Boolean)
                                                        map.get("RepeatTest"), (Boolean)
                                                        map.get("WaitIfBusy"), (String)
                                                        map.get("TestType"), (String)
                                                        map.get("ConnectionType"),
                                                map.get("ExactTiming") != null ?
                                                        (Boolean) map.get("ExactTiming") :
                                                        false,
                                                false);
                                    }
                                } else if (map.get("TestID") != null) {
                                    // Pausing rewrites the entry and recomputes the flag. An
                                    // out-of-memory error is caught per test, so the loop goes on
                                    // to the remaining tests.
                                    try {
                                        PauseRepeatingTest(context, ((Number) map.get("TestID"))
                                                .intValue());
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }
                } catch (OutOfMemoryError e) {
                    // An out-of-memory error while loading the list ends the whole pass without
                    // re-arming anything more.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns false for a null context or when the flag was never written.
     */
    private boolean hasActiveTests(Context context) {
        boolean hasActiveTests = false;

        if (context != null) {
            SharedPreferences sharedPrefsRepeatingTests = context
                    .getSharedPreferences("RepeatingSpeedTests",
                            Context.MODE_PRIVATE);

            hasActiveTests = sharedPrefsRepeatingTests.getBoolean("HasActiveTests", false);
        }

        return hasActiveTests;
    }

    /**
     * Finds the smallest non-negative integer not used as a key, but never 9999 to 10001. Each
     * pass over the keys bumps the candidate on every match, and passes repeat until one finds no
     * match. Example: keys {0, 1, 3}: the first pass moves the candidate from 0 to 1 to 2, and the
     * second pass finds no 2 and returns 2.
     */
    public int getFirstFreeIDInPrefs(Context context) {
        int id = 0;

        SharedPreferences prefsScheduledTests = context.getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE);
        Map<String, ?> allEntries = prefsScheduledTests.getAll();
        Set<String> keys = allEntries.keySet();

        List<Integer> list = new ArrayList<>();

        for (String key : keys) {
            // Every key must be a decimal integer, or Integer.valueOf throws.
            list.add(Integer.valueOf(key));
        }

        if (list.size() <= 0) {
            // No stored tests, so the first ID is 0.
            return 0;
        }

        Boolean isFreeID = false;

        while (!isFreeID) {
            isFreeID = true;
            for (Integer item : list) {
                // item is unboxed, so this compares numeric values rather than Integer identities.
                if (item == id) {
                    isFreeID = false;
                    id++;
                    // IDs 9999 to 10001 are skipped
                    if (id >= 9999 && id <= 10001) {
                        id = 10002;
                    }
                }
            }
        }

        return id;
    }

    /**
     * Returns how many milliseconds remain until startTimeInMillis, never less than 0. Example: a
     * start 5000 ms ahead gives 5000, and a start in the past gives 0.
     */
    public long getExpectedTriggerInMillis(long startTimeInMillis) {
        long triggerInMillis = startTimeInMillis - System.currentTimeMillis();

        if (triggerInMillis < 0) {
            triggerInMillis = 0L;
        }

        return triggerInMillis;
    }

    /**
     * Sets HasActiveTests to true if any stored entry has Active true, otherwise to false. It
     * reads the full list, which also runs the legacy migration.
     */
    private void updateActiveTestsFlag(Context context) {
        boolean foundActiveTest = false;
        ArrayList<HashMap<String, Object>> list = getListOfRepeatingSpeedTestsInPrefs(context);
        for (HashMap<String, Object> map : list) {
            // Once an active test is found, later entries cause no further writes.
            if (!foundActiveTest && map != null && map.get("Active") != null &&
                    (Boolean) map.get("Active")) {
                foundActiveTest = true;
                setHasActiveTests(context, true);
            }
        }
        if (!foundActiveTest) {
            setHasActiveTests(context, false);
        }
    }

    private void sendUpdateBroadcast(Context context) {
        // The broadcast is local to the app process; the action string is the contract with
        // whatever listens for updates.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("RegularSpeedTestUpdate"));
    }
}
