/*
 * Persists the most recent release info as JSON in private shared preferences, together with the
 * time it was stored and the time until which it counts as fresh. The validity time is the save
 * time plus a configured amount of a Calendar unit, five minutes unless the constructor overrides
 * it. isCacheExpired compares the current time with that stored validity time. getLatestRelease
 * wraps the stored JSON in a Single and falls back to a live fetch through LatestRelease.what()
 * when nothing has been stored yet.
 */
package net.valvinex.common.latestrelease;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;

import net.valvinex.common.internal.logger.ASLogger;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class LatestReleaseCache {

    /**
     * Preference file and key names; the key strings must stay unchanged, or values saved under
     * the old names stop being found and the cache reads as empty and expired.
     */
    private final String prefName = "latest_release_pref";
    private final String lastHitTimestampKey = "last_hit_timestamp";
    private final String hitValidTimeKey = "hit_valid_time";
    private final String lastVersionInfoKey = "last_version_info";

    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Gson gson = new Gson();

    private String className = LatestReleaseCache.class.getName();
    /**
     * Together these two fields give the freshness window. For example, 5 with Calendar.MINUTE
     * makes a save at 12:00:00 valid until 12:05:00.
     */
    private int scheduleAmount = 5;
    private int scheduleUnit = Calendar.MINUTE;

    /**
     * A null argument keeps the default for that field. A unit other than SECOND, MINUTE, HOUR or
     * DAY_OF_MONTH is accepted here but throws later, inside cacheLatestRelease.
     */
    public LatestReleaseCache(Context context, Integer scheduleAmount, Integer scheduleUnit) {
        this.context = context;
        preferences = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        editor = preferences.edit();

        if (scheduleAmount != null) {
            this.scheduleAmount = scheduleAmount;
        }
        if (scheduleUnit != null) {
            this.scheduleUnit = scheduleUnit;
        }
    }

    public void cacheLatestRelease(LatestReleaseInfo latestReleaseInfo) {
        // Nothing is written when LatestRelease.what() is null or its options have caching turned
        // off. The stored entry is then never refreshed, and it stays expired once its time has
        // passed.
        if (LatestRelease.what() == null || !LatestRelease.what().getOptions().isUseCache()) {
            return;
        }
        ASLogger.i("Save Remote Version Info to Server");
        editor.putLong(lastHitTimestampKey, System.currentTimeMillis());
        // The validity time is computed once, at save time, so changing the schedule afterwards
        // only affects later saves.
        editor.putLong(hitValidTimeKey, nextValidTime().getTime());
        editor.putString(lastVersionInfoKey, gson.toJson(latestReleaseInfo));
        // apply() writes asynchronously, but reads through the same SharedPreferences object see
        // the new values straight away.
        editor.apply();
    }

    // True once the stored validity time has passed.
    public boolean isCacheExpired() {
        // The default of 0 covers the case where nothing has been saved yet, so an empty cache
        // always counts as expired.
        long nextValidTime = preferences.getLong(hitValidTimeKey, 0L);

        return new Date().getTime() >= nextValidTime;
    }

    public Single<LatestReleaseInfo> getLatestRelease() {
        return Single.create(new SingleOnSubscribe<LatestReleaseInfo>() {
            @Override
            public void subscribe(final SingleEmitter<LatestReleaseInfo> emitter) {
                // The empty-string default marks a missing entry and sends the code down the
                // fallback branch below.
                String cachedJson = preferences.getString(lastVersionInfoKey, "");

                if (TextUtils.isEmpty(cachedJson)) {
                    // When no JSON is stored, the code asks LatestRelease.what() to fetch the
                    // data. That object is dereferenced without a null check, and the Single
                    // completes only when one of the callback methods below is called.
                    LatestRelease.what().callback(context, new LatestReleaseCallback() {

                        @Override
                        public void onFetching() {
                        }

                        @Override
                        public void onFetchSuccess(LatestReleaseInfo latestReleaseInfo) {
                            if (latestReleaseInfo != null) {
                                emitter.onSuccess(latestReleaseInfo);
                            } else {
                                // A successful fetch that delivers null is turned into an error,
                                // so subscribers never receive a null value.
                                emitter.onError(new NullPointerException("Cann't get LatestReleaseInfo from either cache or server"));
                            }
                        }

                        @Override
                        public void onFetchFailure(Throwable e) {
                            emitter.onError(e);
                        }
                    });
                } else {
                    // Gson rebuilds the object from the JSON written by cacheLatestRelease.
                    // Malformed JSON throws here, and Single.create reports the exception as an
                    // error.
                    LatestReleaseInfo releaseInfo = gson.fromJson(cachedJson, LatestReleaseInfo.class);
                    emitter.onSuccess(releaseInfo);
                }
            }
        });
    }

    /**
     * Adds scheduleAmount of the chosen unit to the current time. With HOUR and an amount of 2, a
     * call at 10:15 returns 12:15.
     */
    private Date nextValidTime() {
        Date time = new Date();
        Date nextTime = time;

        switch (scheduleUnit) {
            case Calendar.DAY_OF_MONTH:
                nextTime = addDays(time, scheduleAmount);
                break;
            case Calendar.HOUR:
                nextTime = addHours(time, scheduleAmount);
                break;
            case Calendar.SECOND:
                nextTime = addSeconds(time, scheduleAmount);
                break;
            case Calendar.MINUTE:
                nextTime = addMinutes(time, scheduleAmount);
                break;
            default:
                // This is the only place an unsupported unit is rejected. It is reached only from
                // cacheLatestRelease, so a bad unit fails when the cache is written, not when it
                // is built.
                throw new RuntimeException("Invalid Schedule Timer, only: Calendar.SECOND/MINUTE/HOUR/DAY_OF_MONTH");
        }

        return nextTime;
    }


    private Date addDays(final Date date, final int amount) {
        return addField(date, Calendar.DAY_OF_MONTH, amount);
    }

    private Date addHours(final Date date, final int amount) {
        // The switch matches Calendar.HOUR, but the time is added through HOUR_OF_DAY. Both
        // represent a span of one hour, so the result is the same.
        return addField(date, Calendar.HOUR_OF_DAY, amount);
    }

    private Date addMinutes(final Date date, final int amount) {
        return addField(date, Calendar.MINUTE, amount);
    }

    private Date addSeconds(final Date date, final int amount) {
        return addField(date, Calendar.SECOND, amount);
    }

    /**
     * Calendar.add rolls over into the larger fields, so adding 90 minutes to 10:45 gives 12:15,
     * and adding days can move into the next month.
     */
    private Date addField(final Date date, final int calendarField, final int amount) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(calendarField, amount);
        return c.getTime();
    }

}
