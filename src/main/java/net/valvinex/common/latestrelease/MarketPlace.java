package net.valvinex.common.latestrelease;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.content.ContextCompat;

/**
 * Get information from MarketPlace
 */
public final class MarketPlace {

    /**
     * Get app icon from system
     * @param context from caller
     * @return drawable icon for your app, or default icon if getting icon throws any Exceptions
     */
    public static Drawable getAppIcon(@NonNull Context context) {
        // Falls back to the bundled icon when the package manager lookup fails.
        Drawable drawable;
        try {
            drawable = context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (Exception ex) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_def_update_large_icon);
        }

        return drawable;
    }

    /**
     * Get Application name from system
     * @param context context from caller
     * @return application label
     */
    public static String getAppLabel(@NonNull Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * check for build version is equal or over Nougat
     * @return TRUE if it's Nougat version
     */
    public static boolean isNougat() {
        final int sdk = Build.VERSION.SDK_INT;
        return sdk >= Build.VERSION_CODES.N;
    }

    /**
     * This function will open MarketPlace to view your app.
     * @param context Context caller
     */
    public static void openMarketPlace(@NonNull Context context) {
        openMarketPlace(context, "");
    }

    /**
     * This function will open an application on MarketPlace. It accepts a package name
     * or a market URI string; an empty value targets the calling app.
     *
     * @param context   Context caller
     * @param target    package ID or market URI to target
     */
    public static void openMarketPlace(@NonNull Context context, @Nullable String target) {
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW);
        // Needed because the caller may pass a non-Activity context.
        rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String marketUri;
        if (TextUtils.isEmpty(target)) {
            marketUri = "market://details?id=" + context.getPackageName();
        } else if (!target.startsWith("market://")) {
            marketUri = "market://details?id=" + target;
        } else {
            marketUri = target;
        }

        Uri uri = Uri.parse(marketUri);
        // With no store app installed, the click does nothing.
        try {
            rateAppIntent.setData(uri);
            context.startActivity(rateAppIntent);
        } catch (ActivityNotFoundException ignored) {}
    }
}
