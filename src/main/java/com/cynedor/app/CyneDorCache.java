/*
 * Keeps the most recently fetched config JSON in the "app.cynedor" SharedPreferences, together
 * with the time it was stored and an expiry time. put writes all three values in one edit and
 * derives the expiry from amount and calendarField. isExpried compares the clock with that stored
 * expiry, and get replays the stored JSON as an RxJava Single. CyneDorClient reads isExpried to
 * choose between this cache and the network, and writes here after each network success.
 */
package com.cynedor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class CyneDorCache {
    public Context context;
    public SharedPreferences prefs;
    /**
     * Created once in the constructor and reused by every put.
     */
    public SharedPreferences.Editor editor;

    private final static String KEY_LAST_HIT = "last_hit_timestamp";
    private final static String KEY_LAST_HIT_VALID_TIME = "hit_valid_time";
    private final static String KEY_LAST_APPCONFIGS = "last_appconfigs";

    /**
     * The Calendar unit that amount counts in; computeExpiry accepts only SECOND, MINUTE, HOUR or
     * DAY_OF_MONTH.
     */
    public int calendarField;

    public int amount = 0;

    public CyneDorCache(Context context) {
        // The default lifetime is 12 hours, so a put at 09:00 stores an expiry of 21:00.
        this(context, 12, Calendar.HOUR);
    }

    public CyneDorCache(Context context, int amount, int calendarField) {
        this.context = context;

        this.prefs = this.context.getSharedPreferences("app.cynedor", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();

        this.amount = amount;
        this.calendarField = calendarField;
    }

    public boolean isEmpty() {
        // Also empty when the key was never written, because the default value is "".
        return TextUtils.isEmpty(prefs.getString(KEY_LAST_APPCONFIGS, ""));
    }

    public Single<JSONObject> get() {
        return Single.create(new SingleOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(SingleEmitter<JSONObject> emitter) throws JSONException {
                String value = prefs.getString(KEY_LAST_APPCONFIGS, "");
                if (TextUtils.isEmpty(value)) {
                    // An empty cache is reported as an error, so subscribers reach onError rather
                    // than onSuccess.
                    emitter.onError(new NullPointerException("Cache data is empty"));
                } else {
                    // A malformed stored string makes the JSONObject constructor throw
                    // JSONException, which Single.create turns into onError.
                    emitter.onSuccess(new JSONObject(value));
                }
            }
        });
    }

    public boolean isExpried() {
        // When no expiry has been stored, the default of 0 makes this true, so a fresh install
        // always counts as expired.
        return new Date().getTime() >= prefs.getLong(KEY_LAST_HIT_VALID_TIME, 0);
    }

    public void put(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e("CyneDorCache", "input data is null!");
            return;
        }

        // The JSON and its new expiry go into a single apply, so they stay consistent, and each
        // put restarts the lifetime from now.
        editor.putLong(KEY_LAST_HIT, new Date().getTime())
                .putLong(KEY_LAST_HIT_VALID_TIME, computeExpiry().getTime())
                .putString(KEY_LAST_APPCONFIGS, jsonObject.toString())
                .apply();
    }

    private Date computeExpiry() {
        Date now = new Date();
        switch (calendarField) {
            case Calendar.SECOND:
                return addSeconds(now, amount);
            case Calendar.MINUTE:
                return addMinutes(now, amount);
            case Calendar.HOUR:
                return addHours(now, amount);
            case Calendar.DAY_OF_MONTH:
                return addDays(now, amount);

            default:
                // Thrown from put for any other field, for example Calendar.WEEK_OF_YEAR.
                throw new RuntimeException("Invalid Schedule Timer, only: Calendar.SECOND/MINUTE/HOUR/DAY_OF_MONTH");
        }
    }

    private Date addDays(Date date, int amount) {
        return addToDate(date, Calendar.DAY_OF_MONTH, amount);
    }

    private Date addHours(Date date, int amount) {
        // The HOUR setting is applied here as HOUR_OF_DAY; both fields add whole hours.
        return addToDate(date, Calendar.HOUR_OF_DAY, amount);
    }

    private Date addMinutes(Date date, int amount) {
        return addToDate(date, Calendar.MINUTE, amount);
    }

    private Date addSeconds(Date date, int amount) {
        return addToDate(date, Calendar.SECOND, amount);
    }

    private Date addToDate(Date date, int type, int amount) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }

        // Calendar.getInstance uses the default time zone, so day additions follow local calendar
        // days.
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        now.add(type, amount);
        return now.getTime();
    }
}
