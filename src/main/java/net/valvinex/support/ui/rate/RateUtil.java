/*
 * Static helpers for the rating flow: reading the host app's name and version, opening an email
 * chooser with device details filled in, and opening the app's store page. Lookups that fail log
 * their exception and fall back to an empty string rather than throwing.
 */
package net.valvinex.support.ui.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.lang.reflect.Field;

import net.valvinex.support.ui.rate.guide.ResourceUtils;

public class RateUtil {

    /**
     * Reads the label from the app's own ApplicationInfo; any failure returns an empty string.
     */
    public static String getAppName(Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (final Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Tries the static VERSION_NAME field of the app's BuildConfig class first (get(null) because
     * the field is static), then the PackageManager's versionName, and returns an empty string if
     * both fail.
     */
    public static String getAppVersionName(Context context) {
        String versionName;
        try {
            Class<?> buildConfigOfApp = Class.forName(context.getPackageName() + ".BuildConfig");
            Field versionNameField = buildConfigOfApp.getField("VERSION_NAME");
            versionName = (String) versionNameField.get(null);
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
                versionName = "";
            }
        }
        return versionName;
    }

    public static void openMarketPlace(Context context) {
        openMarketPlace(context, context.getPackageName());
    }

    public static void sendFeedback(Context context, String emailAddress) {
        String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        String appVersionName = getAppVersionName(context);
        String appName = getAppName(context);
        String osVersion = Build.VERSION.RELEASE;
        String model = Build.BRAND + " - " + Build.MODEL;

        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the subject is filled
        // from package, version and OS release, the body from app name, version, brand and model,
        // and OS release.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(ResourceUtils.getStringRes(context,
                "asr_feedback_subject"),
                appPackageName, appVersionName, osVersion));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(ResourceUtils.getStringRes(context,
                "asr_feedback_content"),
                appName, appVersionName, model, osVersion));
        context.startActivity(Intent.createChooser(intent,
                ResourceUtils.getStringFromRes(context, "asr_feedback_title_chooser")));
    }

    public static void openMarketPlace(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a non-activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri playuri = Uri.parse("market://details?id=" + packageName);
        try {
            intent.setData(playuri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException aex) {
            aex.printStackTrace();
        }
    }
}
