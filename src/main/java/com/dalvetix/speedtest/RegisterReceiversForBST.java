/*
 * Registers a BSTReceiver on the given context for connectivity-change and power-connected
 * broadcasts, and unregisters it again.
 */
package com.dalvetix.speedtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dalvetix.speedspotapi.BSTReceiver;

public class RegisterReceiversForBST {

    /**
     * Static, so any instance can unregister what another registered; each registration replaces
     * the reference, so only the latest receiver can be unregistered through this class.
     */
    public static BroadcastReceiver bstReceiver;

    public void registerBSTReceiver(Context applicationContext, boolean firstTest) {

        bstReceiver = new BSTReceiver(firstTest, false);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);

        applicationContext.registerReceiver(bstReceiver, filter);
    }

    public void unregisterBSTReceiver(Context applicationContext) {
        try {
            if (applicationContext != null) {
                if (bstReceiver != null) {
                    // Unregistering a receiver that is not registered throws
                    // IllegalArgumentException; the catch only logs it, so a repeated call does no
                    // harm.
                    applicationContext.unregisterReceiver(bstReceiver);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
