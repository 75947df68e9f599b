/*
 * Builds and sends one analytics event. with() creates a builder that holds the context and the
 * crash logger, chained calls set the action, params and delay, and record() sends it. record()
 * maps the action to one of three task types created with the current analytic id, passes each the
 * params and delay, and calls send. The static mode and a network check gate sending, and a
 * missing action is only logged. lookupStrings holds the log tags and messages, built once in the
 * static initializer.
 */
package app.ixvira.event;

import android.content.Context;
import android.util.Log;

import app.ixvira.AsEventCrashlytics;
import app.ixvira.Aslytic;
import app.ixvira.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class AslyticEvent {

    /** install referrer event */
    public static final int ACTION_TRACK_INSTALL_REFERRER = 0;

    /** app installation event */
    public static final int ACTION_TRACK_APP_INSTALLATION = 1;

    /** user event */
    public static final int ACTION_TRACK_USER = 2;

    /** When non-zero, {@link #record()} stops after the network check without sending anything. */
    public static int mode;

    /**
     * Filled by the static initializer; record() uses indices 0 and 3 as log tags and 1 and 2 as
     * log messages.
     */
    public static final String[] lookupStrings;

    public Context context;
    /**
     * Boxed so that an unset action stays null, which record() checks before unboxing it.
     */
    public Integer action;
    public AsEventCrashlytics crashlytics;
    public Map<String, Object> params = new HashMap<>();
    /**
     * With the default unit this means no delay in seconds.
     */
    public long delayAmount = 0L;
    public TimeUnit timeUnit = TimeUnit.SECONDS;

    public AslyticEvent(Context context) {
        this.context = context;
        // The crash logger is captured once, here; it is null when Aslytic has no instance, and
        // record() then writes only to Logcat.
        this.crashlytics = Aslytic.instance() == null ? null : Aslytic.instance().getCrashlytics();
    }

    public static AslyticEvent with(Context context) {
        return new AslyticEvent(context);
    }

    /**
     * Set triggered event action
     *
     * @param action The allowed action values:
     *               {@link #ACTION_TRACK_INSTALL_REFERRER},
     *               {@link #ACTION_TRACK_APP_INSTALLATION},
     *               {@link #ACTION_TRACK_USER}
     *
     * @return The same AslyticEvent object.
     */
    public AslyticEvent action(int action) {
        this.action = action;
        return this;
    }

    /**
     * Add a param to the defined action data map
     *
     * @return The same AslyticEvent object.
     */
    public AslyticEvent addParam(String key, Object value) {
        // Stored in a HashMap, so adding a key again replaces its earlier value.
        params.put(key, value);
        return this;
    }

    /**
     * Set the delay time to send the event
     *
     * @param amount The delayed event time amount
     * @param unit The {@link TimeUnit} to do the delay
     *
     * @return The same AslyticEvent object.
     */
    public AslyticEvent delay(long amount, TimeUnit unit) {
        this.delayAmount = amount;
        this.timeUnit = unit;
        return this;
    }

    /**
     * Sends the event for the set action, or logs an error when no action has been set.
     */
    public void record() {
        // mode is read once, so both checks below see the same value.
        int currentMode = mode;
        // With a non-zero mode a null action passes this check, but record() returns before the
        // action is unboxed.
        if (currentMode == 0 && action == null) {
            String message = lookupStrings[1];
            Log.e(lookupStrings[3], message);
            if (crashlytics == null) {
                return;
            }
            crashlytics.log(Log.ERROR, lookupStrings[0], message);
            return;
        }

        // The network check runs even when the mode will stop the send.
        boolean networkAvailable = Util.isNetworkAvailable(context);
        if (currentMode != 0) {
            return;
        }
        if (!networkAvailable) {
            Log.wtf(lookupStrings[0], lookupStrings[2]);
        } else {
            // Tasks get an empty analytic id when Aslytic has no instance.
            String aid = Aslytic.instance() == null ? "" : Aslytic.instance().getAnalyticId();
            int actionValue = action;
            // Action values other than the three constants send nothing.
            if (actionValue == ACTION_TRACK_INSTALL_REFERRER) {
                InstallReferrerTask referrerTask = InstallReferrerTask.create(context, aid)
                        .params(params);
                // All three actions follow the same chain: create with context and id, set params,
                // set delay, send.
                referrerTask.delay(delayAmount, timeUnit);
                referrerTask.send();
            } else if (actionValue == ACTION_TRACK_APP_INSTALLATION) {
                AppInstallationTask installTask = AppInstallationTask.create(context, aid)
                        .params(params);
                installTask.delay(delayAmount, timeUnit);
                installTask.send();
            } else if (actionValue == ACTION_TRACK_USER) {
                UserTrackingTask trackTask = UserTrackingTask.create(context, aid)
                        .params(params);
                trackTask.delay(delayAmount, timeUnit);
                trackTask.send();
            }
        }
    }

    // Decodes the obfuscated strings into lookupStrings
    static {
        // Fills the four slots in order. Each pass reads a length character, takes that many
        // following characters as a chunk, changes each character with a key picked by its
        // position, interns the result and stores it in the next slot. lookupStrings is assigned
        // once the read position reaches the second source's limit.
        String[] decoded = new String[4];
        String encoded = "";
        char chunkLength = '\f';
        int position = -1;
        int index = 0;
        int limit = 32;
        outer:
        while (true) {
            int start = position + 1;
            String chunk = encoded.substring(start, start + chunkLength);
            int pass = -1;
            while (true) {
                char[] cs = chunk.toCharArray();
                int length = cs.length;
                int charIndex = 0;
                boolean decode = length <= 1;
                while (true) {
                    if (decode) {
                        int keyIndex = charIndex;
                        while (true) {
                            char current = cs[charIndex];
                            // The seven keys repeat by position, so the character at index 9 uses
                            // the key for 9 % 7 = 2.
                            int step = keyIndex % 7;
                            int key;
                            if (step == 0) {
                                key = 26;
                            } else if (step == 1) {
                                key = 20;
                            } else if (step == 2) {
                                key = 45;
                            } else if (step == 3) {
                                key = 63;
                            } else if (step == 4) {
                                key = 67;
                            } else if (step == 5) {
                                key = 115;
                            } else {
                                key = 63;
                            }
                            cs[charIndex] = (char) (current ^ key);
                            keyIndex++;
                            if (length != 0) {
                                break;
                            }
                            charIndex = length;
                        }
                        charIndex = keyIndex;
                        decode = false;
                        continue;
                    }
                    // Once every character of the chunk is processed, the chunk is stored, and the
                    // next length character is read right after it.
                    if (length <= charIndex) {
                        String intern = new String(cs).intern();
                        int next;
                        if (pass != 0) {
                            decoded[index++] = intern;
                            position = start + chunkLength;
                            if (position < limit) {
                                chunkLength = encoded.charAt(position);
                                continue outer;
                            }
                            // Switches to the second source, with a first chunk length of 32 and a
                            // limit of 45.
                            chunkLength = ' ';
                            limit = 45;
                            encoded = "";
                            next = -1;
                        } else {
                            decoded[index++] = intern;
                            next = start + chunkLength;
                            if (next >= limit) {
                                lookupStrings = decoded;
                                break outer;
                            }
                            chunkLength = encoded.charAt(next);
                        }
                        start = next + 1;
                        chunk = encoded.substring(start, start + chunkLength);
                        pass = 0;
                        break;
                    }
                    decode = true;
                }
            }
        }
    }
}
