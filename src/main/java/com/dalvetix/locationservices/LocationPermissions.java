/*
 * Checks the current runtime location permissions for a context without requesting any.
 */
package com.dalvetix.locationservices;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class LocationPermissions {

    //Returns TRUE if location permissions has been granted
    public boolean permissionsGranted(Context context) {
        // Both fine and coarse permission must be granted; a null context or any exception from
        // the check gives false.
        try {
            if (context!=null &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks only fine permission; a null context gives false, but unlike permissionsGranted it
     * does not catch exceptions.
     */
    public boolean fineLocationPermissionsGranted(Context context) {
        if (context!=null &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
}
