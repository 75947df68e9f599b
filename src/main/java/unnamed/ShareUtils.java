/*
 * Static helpers for opening an app's store page, sending text to a chosen or fixed app, checking
 * installed packages and connectivity, prompting to turn on GPS, and formatting dates and speeds.
 * shareViaPackage and promptLocationEnable print and swallow any exception. openStore retries once
 * with a plain web link, and that retry is not caught.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.internet.speedtest.networkmaster.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShareUtils {

    public static void openStore(Context context, String pkgName) {
        // A null or empty package name opens nothing.
        if (TextUtils.isEmpty(pkgName)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Prefers an installed store app, checked under two package names in turn; if neither is
        // present, the web details page opens in whatever handles it.
        if (isPackageInstalled("com.android.vending", context)) {
            intent.setClassName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
            intent.setData(Uri.parse("market://details?id=" + pkgName));
        } else if (isPackageInstalled("com.google.market", context)) {
            intent.setClassName("com.google.market", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
            intent.setData(Uri.parse("market://details?id=" + pkgName));
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
            context.startActivity(intent);
            e.printStackTrace();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static void shareToFacebook(Context ctx, String msg) {
        shareViaPackage(ctx, "com.facebook.katana", msg, ctx.getString(R.string.share_facebook_fail));
    }

    public static void shareToTwitter(Context ctx, String msg) {
        shareViaPackage(ctx, "com.twitter.android", msg, ctx.getString(R.string.share_twitter_fail));
    }

    public static void shareToWechat(Context ctx, String msg) {
        shareViaPackage(ctx, "com.tencent.mm", msg, ctx.getString(R.string.share_wechat_fail));
    }

    public static void shareText(Context ctx, String msg) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, msg);
        share.setType("text/plain");
        // The chooser lets the user pick any app that accepts plain text, under the share_send_to
        // title.
        ctx.startActivity(Intent.createChooser(share, ctx.getResources().getText(R.string.share_send_to)));
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(context);
        // No active network yields false, and an active network must also report that it is
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }


    public static void shareViaPackage(Context ctx, String targetPackage, String msg, String errorMsg) {
        try {
            // The presence of a launch intent serves as the installed check; without one, the
            // failure message is toasted and nothing is sent.
            Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(targetPackage);
            if (launchIntent != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Limits delivery to the target package, so only that app can receive the text.
                intent.setPackage(targetPackage);
                intent.putExtra(Intent.EXTRA_TEXT, msg);
                ctx.startActivity(intent);
            } else {
                Toast.makeText(ctx, errorMsg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (pinfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    public static void promptLocationEnable(BaseActivity activity) {
        // 8.0以上使用定位，要确保定位是开启的
        try {
            if (activity != null
                    && !activity.isFinishing()
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final LocationManager locationManager = (LocationManager) activity
                        .getSystemService(Context.LOCATION_SERVICE);
                // The prompt appears only when the GPS provider is off; if the location service is
                // missing, nothing is shown.
                if (locationManager != null
                        && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    final GpsPromptDialog dialogFragment = new GpsPromptDialog();
                    dialogFragment.show(activity.getSupportFragmentManager(), "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String formatDate(Date date) {
        // A new formatter for each call avoids sharing SimpleDateFormat, which keeps mutable
        // state; Locale.US keeps digits independent of the device locale.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(date);
    }

    public static float convertToMbps(float speed, String format) {
        // A null unit gives 0 whatever the speed; unknown units return speed unchanged, just as
        // Mbps does.
        if (format == null) {
            return 0f;
        }
        switch (format) {
            case "Mbps":
                return speed;
            case "MB/s":
                // For example, 80 with "MB/s" gives 10, and 8 with "kB/s" gives 1000.
                return speed * 0.125f;
            case "kB/s":
                return speed * 125.0f;
            default:
                return speed;
        }
    }

}
