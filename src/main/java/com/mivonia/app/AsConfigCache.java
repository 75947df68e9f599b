/*
 * Persists fetched configuration JSON in one private SharedPreferences file together with a
 * stored-at time and an expiry time. The expiry is now plus duration in timeUnit, which defaults
 * to 12 hours. put writes all three values in one apply, isCacheEmpty and isExpried read a string
 * and a long from the same file, and get wraps loading in a Deferred through CacheLoader. When
 * AsConfig.flowFlag is non-zero, put writes nothing, expiry is always added in seconds, isExpried
 * tests inequality instead of having passed, and every construction increments instanceCount.
 */
package com.mivonia.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import unnamed.Deferred;

public class AsConfigCache {

    public static final String[] strings;
    /**
     * Incremented only by constructions made while AsConfig.flowFlag is non-zero.
     */
    public static int instanceCount = 0;

    public SharedPreferences prefs;
    /**
     * One editor is created per cache and reused by every put.
     */
    public SharedPreferences.Editor editor;

    public Context context;

    public int duration;
    /**
     * A Calendar field constant; computeExpiry accepts only DATE, HOUR, MINUTE and SECOND.
     */
    public int timeUnit;

    static {
        String[] table = new String[10];
        // Two packed runs fill the ten-entry table, the second starting at the index the first
        // returns.
        int index = unpack("", 15, 138, table, 0);
        unpack("", 70, 85, table, index);
        strings = table;
    }

    // Decodes a packed run of strings into the table and returns the next free index.
    private static int unpack(String data, int length, int limit, String[] table, int index) {
        int start = 0;
        while (true) {
            char[] chars = data.substring(start, start + length).toCharArray();
            int position = 0;
            do {
                int step = position % 7;
                int mask = step == 0 ? 97 : step == 1 ? 63 : step == 2 ? 4 : step == 3 ? 18
                        : step == 4 ? 73 : step == 5 ? 92 : 108;
                chars[position] = (char) (chars[position] ^ mask);
                position++;
            } while (position < chars.length);
            table[index++] = new String(chars).intern();
            int end = start + length;
            if (end >= limit) {
                return index;
            }
            length = data.charAt(end);
            start = end + 1;
        }
    }

    public AsConfigCache(Context context) {
        // Defaults to 12 hours: a put at 08:00 stores an expiry of 20:00 the same day.
        this(context, 12, Calendar.HOUR);
    }

    public AsConfigCache(Context context, int duration, int timeUnit) {
        this.context = context;

        this.prefs = this.context.getSharedPreferences(strings[2], Context.MODE_PRIVATE);
        this.editor = prefs.edit();

        this.duration = duration;
        this.timeUnit = timeUnit;

        if (AsConfig.flowFlag != 0) {
            instanceCount++;
        }
    }

    private Date addDays(Date date, int amount) {
        return addField(date, Calendar.DATE, amount);
    }

    private Date addField(Date date, int field, int amount) {

        Date result = date;
        // A null date raises IllegalArgumentException; otherwise Calendar.add carries into larger
        // fields, so 23:00 plus 2 hours gives 01:00 the next day.
        if (date != null) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(field, amount);
            result = calendar.getTime();
        } else {
            throw new IllegalArgumentException(strings[6]);
        }

        return result;
    }

    private Date addHours(Date date, int amount) {
        return addField(date, Calendar.HOUR_OF_DAY, amount);
    }

    private Date addMinutes(Date date, int amount) {
        return addField(date, Calendar.MINUTE, amount);
    }

    private Date addSeconds(Date date, int amount) {
        return addField(date, Calendar.SECOND, amount);
    }

    private Date computeExpiry() {
        final Date now = new Date();
        if (AsConfig.flowFlag == 0) {
            switch (timeUnit) {
                case Calendar.DATE:
                    return addDays(now, duration);
                // Calendar.HOUR is mapped to HOUR_OF_DAY when adding; both move the clock by whole
                // hours.
                case Calendar.HOUR:
                    return addHours(now, duration);
                case Calendar.MINUTE:
                    return addMinutes(now, duration);
                case Calendar.SECOND:
                    // SECOND falls through to the shared addSeconds below, which is also used for
                    // any unit when flowFlag is non-zero.
                    break;
                default:
                    // An unsupported unit only fails here, at put time, not at construction.
                    throw new RuntimeException(strings[8]);
            }
        }
        return addSeconds(now, duration);
    }

    public boolean isCacheEmpty() {
        // A missing key and a stored empty string both count as empty.
        return TextUtils.isEmpty(prefs.getString(strings[0], ""));
    }

    public Deferred<JSONObject> get() {
        return Deferred.create(new CacheLoader(this));
    }

    public boolean isExpried() {
        int flag = AsConfig.flowFlag;
        long now = new Date().getTime();
        // A missing expiry reads as 0, so with flowFlag zero any current time is at or past it and
        // the cache counts as expired.
        long expiryDate = prefs.getLong(strings[9], 0);
        if (flag == 0) {
            return now >= expiryDate;
        }
        return now != expiryDate;
    }

    public void put(JSONObject obj) {
        if (AsConfig.flowFlag != 0) {
            return;
        }
        if (obj == null) {
            // A null object is logged and ignored, leaving the previous cached values in place.
            Log.e(strings[1], strings[3]);
            return;
        }
        // apply writes asynchronously, but the three values go in one batch, so readers never see
        // a new timestamp paired with old JSON.
        editor.putLong(strings[4], new Date().getTime())
                .putLong(strings[5], computeExpiry().getTime())
                .putString(strings[7], obj.toString()).apply();

    }
}
