/*
 * Keeps one shared instance holding two callback slots: a notification listener that takes a
 * Context and a result map for repeating, background and current Wi-Fi notifications, and a
 * service listener that receives a result map with a success flag.
 */
package com.dalvetix.speedtest;

import android.content.Context;

import java.util.HashMap;

public class SpeedTestInterfaces {
    /**
     * The single shared holder; both listener fields are public and stay null until their setter
     * is called.
     */
    public static final SpeedTestInterfaces INSTANCE = new SpeedTestInterfaces();

    public interface OnSendNotificationListener {
        void onSendNotificationRepeating(Context context, HashMap<String, Object> result);
        void onSendNotificationBackground(Context context, HashMap<String, Object> result);
        void onNotifyCurrentWiFiSpeed(Context context);
        void onDismissCurrentWiFiNotification(Context context);
    }
    public OnSendNotificationListener onSendNotificationListener;
    public void setOnSendNotificationListener(OnSendNotificationListener listener) {
        onSendNotificationListener = listener;
    }

    public interface OnSpeedTestServiceListener {
        void onSaveResult(HashMap<String, Object> result, boolean success);
    }
    public OnSpeedTestServiceListener serviceListener;
    public void setServiceListener(OnSpeedTestServiceListener listener) {
        this.serviceListener = listener;
    }
}
