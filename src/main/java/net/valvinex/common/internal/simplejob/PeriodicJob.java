/*
 * A Job that runs only once the next-run time stored in preferences under its key has been
 * reached, and that stores a new next-run time of now plus a fixed interval when scheduleNext() is
 * called. The interval is an amount and a Calendar unit. mustExecute() compares the current time
 * with the stored value, and execute() either runs the task or marks the job skipped.
 */
package net.valvinex.common.internal.simplejob;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class PeriodicJob extends Job {

    public int time;

    public int calendarUnit;

    public PeriodicJob(
        Context context, String jobId, Integer time, Integer calendarUnit
    ) {
        super(context, jobId);
        // A null amount falls back to 0, which makes the next run due at once, and a null unit
        // falls back to minutes.
        this.time = 0;
        // default unit: Calendar.MINUTE
        this.calendarUnit = Calendar.MINUTE;

        if (time != null) {
            this.time = time;
        }

        if (calendarUnit != null) {
            this.calendarUnit = calendarUnit;
        }
    }

    @Override
    public void execute() {
        if (!this.mustExecute()) {
            Log.e(tag(), "[" + this.preferenceJobKey + "] Skip Job Execute...");

            skipped();
        } else {
            Log.i(tag(), "[" + this.preferenceJobKey + "] Execute Job...");

            task();
        }
    }

    @Override
    public void scheduleNext() {
        this.editor.putLong(this.preferenceJobKey,
            this.calculateNextTime().getTime()
        ).apply();
    }

    private Date calculateNextTime() {
        Date currentDate = new Date();
        // For example, time 15 with Calendar.MINUTE yields now plus fifteen minutes. Calendar.HOUR
        // is applied as HOUR_OF_DAY, and any other unit, such as Calendar.WEEK_OF_YEAR, throws
        // when scheduleNext() runs.
        switch (this.calendarUnit) {
            case Calendar.SECOND:
                return this.addSeconds(currentDate, this.time);

            case Calendar.MINUTE:
                return this.addMinutes(currentDate, this.time);

            case Calendar.HOUR:
                return this.addHours(currentDate, this.time);

            case Calendar.DAY_OF_MONTH:
                return this.addDays(currentDate, this.time);

            default:
                throw new RuntimeException(
                    "Invalid Schedule Timer, only: Calendar.SECOND/MINUTE/HOUR/DAY_OF_MONTH"
                );
        }
    }

    @Override
    public boolean mustExecute() {
        long now = (new Date()).getTime();
        // A missing key reads as 0, so a job that was never scheduled is always due on its first
        // check.
        long next = this.preferences.getLong(this.preferenceJobKey, 0);

        Log.i(tag(),
            "Next time: " + (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(
                new Date(next))
        );

        // Equality counts as due, so a stored time equal to now runs.
        return now >= next;
    }

    @Override
    public void skipped() {
        this.skip();
        this.cancel();
    }

    @Override
    public String prefix() {
        return "periodic";
    }

    @Override
    public String tag() {
        return "[PeriodicJob]";
    }

    //- Helper methods:

    private Date addSeconds(Date date, int amount) {
        return this.add(date, Calendar.SECOND, amount);
    }

    private Date addMinutes(Date date, int amount) {
        return this.add(date, Calendar.MINUTE, amount);
    }

    private Date addHours(Date date, int amount) {
        return this.add(date, Calendar.HOUR_OF_DAY, amount);
    }

    private Date addDays(Date date, int amount) {
        return this.add(date, Calendar.DAY_OF_MONTH, amount);
    }

    private Date add(Date date, int calendarField, int amount) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(calendarField, amount);
        return c.getTime();
    }
}
