package com.dalvetix.speedtest;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The provider id the services know this app by: the manifest meta-data "netprobe_id", or null
 * when the app declares none.
 */
public class Identifier {

    public String appIdentifier(Context context) {
        try {
            // Without GET_META_DATA, metaData stays null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any meta-data type is accepted, e.g. an integer 42 gives "42".
            if (info.metaData != null && info.metaData.get("netprobe_id") != null) {
                return String.valueOf(info.metaData.get("netprobe_id"));
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // no id
        }
        return null;
    }
}
