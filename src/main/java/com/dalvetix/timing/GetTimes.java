package com.dalvetix.timing;

import android.annotation.SuppressLint;

import java.util.Calendar;
import java.util.Locale;

public class GetTimes {

    public Long daysHoursMinutesToMillis(Long days, Long hours, Long minutes) {
        days = (long) 24 * 60 * 60 * 1000 * days;
        hours = (long) 60 * 60 * 1000 * hours;
        minutes = (long) 60 * 1000 * minutes;
        return (days + hours + minutes);
    }
    public Long getNextExecutionInMillis(long startTimeInMillis, long dateChangeInMillis) {
        if (System.currentTimeMillis() > startTimeInMillis) {
            long difference = (System.currentTimeMillis() - startTimeInMillis) / dateChangeInMillis;
            startTimeInMillis += dateChangeInMillis * (difference + 1);
        }
        return startTimeInMillis;
    }
    public Long getNextExecutionInMillisSameTime(Long startTimeInMillis) {
        return getNextExecutionInMillis(startTimeInMillis, (long) 1000 * 60 * 60 * 24);
    }
    public String timeString(Long startTime) {
        @SuppressLint("WrongConstant") Calendar start = Calendar.getInstance();
        start.setTimeInMillis((long) startTime);
        return String.format(Locale.ENGLISH, "", start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE));
    }
    public String dayString(Long startTime){
        @SuppressLint("WrongConstant") Calendar start = Calendar.getInstance();
        start.setTimeInMillis((long) startTime);
        return String.format(Locale.ENGLISH, "", start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.MONTH)+1, start.get(Calendar.YEAR));
    }
}
