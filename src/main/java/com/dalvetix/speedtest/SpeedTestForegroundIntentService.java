/*
 * Runs the speed test procedure on the IntentService worker thread and mirrors live ping, download
 * and upload values in an ongoing notification. onCreate resets the cached values, creates a
 * minimum-importance silent channel on API 26 and later, and goes foreground with an empty
 * notification. onHandleIntent registers a listener whose callbacks feed updateNotification, then
 * starts SpeedTestProcedure. updateNotification merges the non-null values into the fields and
 * rebuilds the whole notification, at most once every 200 ms. onDestroy turns updates off and
 * removes the notification.
 */
package com.dalvetix.speedtest;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.dalvetix.R;
import com.dalvetix.speedspotapi.SpeedTestAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import androidx.core.app.NotificationCompat;

public class SpeedTestForegroundIntentService extends IntentService
{
    /**
     * One id is used for startForeground, notify, cancel and the PendingIntent request code, so
     * each update replaces the same notification.
     */
    public final int notificationId = 111;

    /**
     * Must match the channel created in onCreate, or the notification has no channel on API 26 and
     * later.
     */
    public String channelId = "Speedcheck";
    public long lastUpdateTime = 0;
    /**
     * Cleared in onDestroy so that listener callbacks arriving afterwards cannot post the
     * notification again.
     */
    public boolean updatesEnabled = true;

    /**
     * Last values shown for each metric; null means no value yet, which hides that row.
     */
    public Integer pingValue;
    public String pingUnit;
    public Integer pingColor;

    public Float downloadValue;
    public String downloadUnit;
    public Integer downloadColor;

    public Float uploadValue;
    public String uploadUnit;
    public Integer uploadColor;

     /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public SpeedTestForegroundIntentService()
    {
        super("SpeedTest");
    }

    private void cancelNotification()
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null)
        {

            notificationManager.cancel(notificationId);
        }
    }

    /**
     * PRIORITY_MIN sets the low ranking on versions without channels. Tapping the notification
     * opens the app's launch Intent, and FLAG_UPDATE_CURRENT reuses the same PendingIntent across
     * rebuilds.
     */
    @SuppressLint("WrongConstant")
    private android.app.Notification buildNotification(Integer pingValue, String pingUnit, Integer pingColor, Float downloadValue, String downloadUnit, Integer downloadColor, Float uploadValue, String uploadUnit, Integer uploadColor)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setPriority(android.app.Notification.PRIORITY_MIN);
        builder.setSmallIcon(R.drawable.ss_speedcheck_white);
        builder.setContent(buildRemoteViews( pingValue, pingUnit, pingColor, downloadValue, downloadUnit, downloadColor, uploadValue, uploadUnit, uploadColor));

        Intent startApp = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent mainIntent = PendingIntent.getActivity(this, notificationId, startApp, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(mainIntent);
        return builder.build();
    }

    private RemoteViews buildRemoteViews(Integer pingValue, String pingUnit, Integer pingColor, Float downloadValue, String downloadUnit, Integer downloadColor, Float uploadValue, String uploadUnit, Integer uploadColor)
    {
        // Using RemoteViews to bind custom layouts into Notification
        RemoteViews notificationView = new RemoteViews( getPackageName(), R.layout.foreground_service_notification);

        // The results area is shown once any metric has a value; before that, only the start text
        // is visible.
        if(pingValue != null || downloadValue != null || uploadValue != null)
        {
            notificationView.setViewVisibility(R.id.notification_start_text, View.GONE);
            notificationView.setViewVisibility(R.id.notification_result_layout, View.VISIBLE);
        }
        else
        {
            notificationView.setViewVisibility(R.id.notification_start_text, View.VISIBLE);
            notificationView.setViewVisibility(R.id.notification_result_layout, View.GONE);
        }

        if(pingValue != null)
        {
            // Locale.ENGLISH keeps a period as the decimal mark. For example, 95.456 with unit
            // "Mbit/s" becomes "95.46 Mbit/s", and a ping of 23 with "ms" becomes "23 ms".
            notificationView.setTextViewText(R.id.notification_ping_text, String.format(Locale.ENGLISH, "%d %s", pingValue, pingUnit));
            notificationView.setViewVisibility(R.id.notification_ping_layout, View.VISIBLE);
            notificationView.setTextColor(R.id.notification_ping_text, pingColor);
        }
        else
        {
            notificationView.setViewVisibility(R.id.notification_ping_layout, View.GONE);
        }

        if(downloadValue != null)
        {
            notificationView.setTextViewText(R.id.notification_download_text, String.format(Locale.ENGLISH, "%.2f %s", downloadValue, downloadUnit));
            notificationView.setViewVisibility(R.id.notification_download_layout, View.VISIBLE);
            notificationView.setTextColor(R.id.notification_download_text, downloadColor);
        }
        else
        {
            notificationView.setViewVisibility(R.id.notification_download_layout, View.GONE);
        }

        if(uploadValue != null)
        {
            notificationView.setTextViewText(R.id.notification_upload_text, String.format(Locale.ENGLISH, "%.2f %s", uploadValue, uploadUnit));
            notificationView.setViewVisibility(R.id.notification_upload_layout, View.VISIBLE);
            notificationView.setTextColor(R.id.notification_upload_text, uploadColor);
        }
        else
        {
            notificationView.setViewVisibility(R.id.notification_upload_layout, View.GONE);
        }

        notificationView.setImageViewResource(R.id.notification_icon, R.drawable.ss_speedcheck);

        return notificationView;
    }

    @SuppressLint("WrongConstant")
    private void updateNotification(Integer pingValue, String pingUnit, Integer pingColor, Float downloadValue, String downloadUnit, Integer downloadColor, Float uploadValue, String uploadUnit, Integer uploadColor)
    {
        // limit number of updates to 5/sec
        if(System.currentTimeMillis() - lastUpdateTime > 200 && updatesEnabled)
        {
            lastUpdateTime = System.currentTimeMillis();

            // Only non-null arguments overwrite the cache, so a download callback keeps the ping
            // that is already shown.
            if (pingValue != null)
            {
                this.pingValue = pingValue;
            }

            if (pingUnit != null)
            {
                this.pingUnit = pingUnit;
            }

            if (pingColor != null)
            {
                this.pingColor = pingColor;
            }

            if (downloadValue != null)
            {
                this.downloadValue = downloadValue;
            }

            if (downloadUnit != null)
            {
                this.downloadUnit = downloadUnit;
            }

            if (downloadColor != null)
            {
                this.downloadColor = downloadColor;
            }

            if (uploadValue != null)
            {
                this.uploadValue = uploadValue;
            }

            if (uploadUnit != null)
            {
                this.uploadUnit = uploadUnit;
            }

            if (uploadColor != null)
            {
                this.uploadColor = uploadColor;
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, buildNotification(this.pingValue, this.pingUnit, this.pingColor, this.downloadValue, this.downloadUnit, this.downloadColor, this.uploadValue, this.uploadUnit, this.uploadColor));
        }
    }

    /**
     * Fields are reset so that each service instance starts with the empty start-text notification
     * and no throttle delay.
     */
    @Override public void onCreate()
    {
        super.onCreate();

        updatesEnabled = true;

        pingValue = null;
        pingUnit = null;
        pingColor = null;

        downloadValue = null;
        downloadUnit = null;
        downloadColor = null;

        uploadValue = null;
        uploadUnit = null;
        uploadColor = null;

        lastUpdateTime = 0;

        // Below API 26 no channel is created and startForeground is not called; notifications are
        // posted only through updateNotification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) // API 26
        {
            String channel = "Running Speedcheck";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channel, NotificationManager.IMPORTANCE_MIN);
            // Removing the sound keeps the frequent updates silent.
            notificationChannel.setSound(null, null);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if(notificationManager != null)
            {
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // All-null values show only the start text until the first result arrives.
            startForeground(notificationId, buildNotification(null, null, null, null, null, null, null, null, null));
        }
    }

    @Override public void onDestroy()
    {
        // Updates are turned off before the cancel, so a late callback cannot bring the
        // notification back.
        updatesEnabled = false;
        cancelNotification();
        super.onDestroy();
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    public void onHandleIntent(Intent intent)
    {
        // Only the ping, download, upload and done callbacks reach the notification; the others do
        // nothing here.
        SpeedTestAPIHelper apiHelper = new SpeedTestAPIHelper(this, new SpeedTestAPI.SpeedTestListener() {
            @Override
            public void onSpeedTestStarted(String connection, String ssid, String internalIp, Integer signalStrength, String device) {

            }

            @Override
            public void onPingResult(int ping, int color, String pingUnit) {
                updateNotification(ping, pingUnit, color, null, null, null,null,null,null);
            }

            @Override
            public void onDownloadResult(float download, int color, String downloadUnit, ArrayList<Float> histogram) {
                updateNotification(null, null, null, download, downloadUnit, color,null,null,null);
            }

            @Override
            public void onDownloadUpdate(float download, int color, String downloadUnit, float progress, ArrayList<Float> histogram) {
                updateNotification(null, null, null, download, downloadUnit, color,null,null,null);
            }

            @Override
            public void onUploadResult(float upload, int color, String uploadUnit, ArrayList<Float> histogram) {
                updateNotification(null, null, null, null, null, null,upload, uploadUnit, color);
            }

            @Override
            public void onUploadUpdate(float upload, int color, String uploadUnit, float progress, ArrayList<Float> histogram) {
                updateNotification(null, null, null, null, null, null,upload, uploadUnit, color);
            }

            @Override
            public void onExternalIP(String externalIp) {

            }

            @Override
            public void onSpeedTestDone(boolean finished, String device, Date testDate, String connection, String connectionSub, String carrier, String ssid, String bssid, String encryptionType, String ip, String internalIp, String isp, Integer signalStrength, int ping, int pingColor, String pingUnit, float download, int downloadColor, String downloadUnit, ArrayList<Float> downloadHistogram, float downloadStability, long downloadedBytes, float upload, int uploadColor, String uploadUnit, ArrayList<Float> uploadHistogram, float uploadStability, long uploadedBytes, int emailQuality, int browseQuality, int gameQuality, int streamQuality, int videochatQuality, Location location, Long speedTestId) {
                // Pushes all three final values at once, still subject to the 200 ms throttle.
                updateNotification(ping, pingUnit, pingColor,
                        download, downloadUnit, downloadColor,
                        upload, uploadUnit, uploadColor);
            }

            @Override
            public void onError(String reason, String message) {

            }

            @Override
            public void onCancel() {

            }
        });
        // The listener is set up before the procedure starts, so callbacks from this run can reach
        // it.
        apiHelper.listenIn(this);

        SpeedTestProcedure speedTestProcedure = new SpeedTestProcedure();
        // Runs on the worker thread; when it returns, the IntentService can stop and onDestroy
        // removes the notification.
        speedTestProcedure.startProcedure(this, intent);
    }
}
