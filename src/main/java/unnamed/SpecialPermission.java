/*
 * Maps each special permission string to the settings action that switches it on and to a guide
 * type. forPermission finds the constant for a permission string. isGranted asks the system API
 * that matches the constant. getGuideTarget builds the intent for the settings screen, adding the
 * app's package URI only for GUIDE_UNSCROLL entries.
 */
package unnamed;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Permissions that are switched on in a settings screen rather than granted through a prompt: the
 * screen that does it and how the guide leads there.
 */
public enum SpecialPermission {
    /**
     * The two GUIDE_UNSCROLL entries get a package: URI in getGuideTarget so their screen opens on
     * this app; the GUIDE_SCROLL ones open the action's screen with no data.
     */
    SYSTEM_ALERT_WINDOW("android.permission.SYSTEM_ALERT_WINDOW", Settings.ACTION_MANAGE_OVERLAY_PERMISSION, GuideConfig.GUIDE_UNSCROLL),
    WRITE_SETTINGS("android.permission.WRITE_SETTINGS", Settings.ACTION_MANAGE_WRITE_SETTINGS, GuideConfig.GUIDE_UNSCROLL),
    NOTIFICATION_LISTENER("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, GuideConfig.GUIDE_SCROLL),
    PACKAGE_USAGE_STATS("android.permission.PACKAGE_USAGE_STATS", Settings.ACTION_USAGE_ACCESS_SETTINGS, GuideConfig.GUIDE_SCROLL);

    public final String permission;
    public final String settingsAction;
    public final int guideType;

    SpecialPermission(String permission, String settingsAction, int guideType) {
        this.permission = permission;
        this.settingsAction = settingsAction;
        this.guideType = guideType;
    }

    /**
     * This is a linear search over values(). An unknown string, or null, gives null, because
     * equals is called on the constant's own string.
     */
    public static SpecialPermission forPermission(String permission) {
        for (SpecialPermission special : values()) {
            if (special.permission.equals(permission)) {
                return special;
            }
        }
        return null;
    }

    public boolean isGranted(Context context) {
        // Below API 23 every entry is reported granted without asking the system; canDrawOverlays
        // and canWrite used below were added in API 23.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        switch (this) {
            case SYSTEM_ALERT_WINDOW:
                return Settings.canDrawOverlays(context);
            case WRITE_SETTINGS:
                return Settings.System.canWrite(context);
            case NOTIFICATION_LISTENER:
                // Granted when this package is among the enabled notification listener packages.
                return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
            // Only PACKAGE_USAGE_STATS reaches default. It counts as granted only when the
            // usage-stats app op is MODE_ALLOWED for this uid and package, so MODE_DEFAULT reads
            // as not granted.
            default:
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                        context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }
    }

    public int getGuideType() {
        return guideType;
    }

    /**
     * The settings screen; the app's own page where the system has one per app.
     */
    public Intent getGuideTarget(Activity activity) {
        Intent intent = new Intent(settingsAction);
        // Example: WRITE_SETTINGS in package com.example gives an intent with data
        // package:com.example.
        if (guideType == GuideConfig.GUIDE_UNSCROLL) {
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        return intent;
    }
}
