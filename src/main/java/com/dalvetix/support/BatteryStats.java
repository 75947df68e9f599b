/*
 * Reads battery state from the Android framework. The charging flag comes from the last sticky
 * battery-changed broadcast, while remaining charge and percentage come from the BatteryManager
 * system service. The rough total capacity divides one of those readings by the other. The three
 * readers log a SecurityException through CustomLogs and return false or -1 instead of throwing,
 * and the capacity readers also return -1 below Lollipop.
 */
package com.dalvetix.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.dalvetix.customlogs.CustomLogs;

import java.util.HashMap;

@SuppressLint("WrongConstant")
public class BatteryStats {


    /**
     *
     * @param context - context
     * @return Charging status
     */
    public boolean isCharging(Context context) {

        // Sticky broadcast: passing a null receiver just returns the last battery intent
        Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // No battery broadcast has been sent yet, so the device is reported as not charging.
        if (intent == null) {
            return false;
        }
        try {
            // A missing status extra yields -1, which matches neither constant and so reads as not
            // charging.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery is reported as charging too, not only one actively taking charge.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            return isCharging;
        } catch (SecurityException e) {
            e.printStackTrace();
            new CustomLogs().addLogEntry(context,"BatteryStats - isCharging_"+e.toString());
        }
        return false;
    }

    /**
     *
     * @param context - context
     * @return Remaining battery capacity
     */
    @SuppressLint("WrongConstant")
    public int remainingBatteryCapacity(Context context) {
        //Get the remaining battery capacity

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                // The charge counter is the remaining charge in microampere-hours, which
                // roughTotalBatteryCapacity scales up by the percentage.
                int chargeCounter = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
                return chargeCounter;
            } catch (SecurityException e) {
                e.printStackTrace();
                new CustomLogs().addLogEntry(context,"BatteryStats - remainingBatteryCapacity_"+e.toString());
            }
        }
        // Shared fallback for devices below Lollipop and for a SecurityException caught above.
        return -1;
    }

    /**
     *
     * @param context - context
     * @return Remaining battery capacity in percent
     */
    @SuppressLint("WrongConstant")
    public int remainingBatteryCapacityInPercent(Context context) {
        //Get the remaining battery capacity in percent

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                // The capacity property is the charge level as a whole-number percentage of full.
                int chargePercentage = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                return chargePercentage;
            } catch (SecurityException e) {
                e.printStackTrace();
                new CustomLogs().addLogEntry(context,"BatteryStats - remainingBatteryCapacityInPercent_"+e.toString());
            }
        }
        return -1;
    }


    /**
     *
     * @param context - context
     * @return Total battery capacity
     */
    public long roughTotalBatteryCapacity(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            long remainingCapacity = remainingBatteryCapacity(context);
            long remainingCapacityInPercent = remainingBatteryCapacityInPercent(context);
            // A zero percentage would divide by zero, and negative readings, including either -1
            // fallback, give no meaningful total, so both must be positive.
            if (remainingCapacity > 0 && remainingCapacityInPercent > 0) {
                // Example: a counter of 1,500,000 at 50 percent gives 1,500,000 * 100 / 50 =
                // 3,000,000; the long operands keep the multiplication by 100 from overflowing
                // int.
                return remainingCapacity * 100 / remainingCapacityInPercent;
            }
        }
        return -1;
    }

    public void saveBatteryUsageToParse(int funnel_id,long current_timestamp,HashMap<String,Object> post_details,Integer battery){
    }

}
