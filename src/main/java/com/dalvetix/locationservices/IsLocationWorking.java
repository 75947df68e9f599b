/*
 * Tells whether location can be used: both location permissions must be granted and the device's
 * location setting must be on.
 */
package com.dalvetix.locationservices;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class IsLocationWorking {


    /**
     * From KitKat on, it reads the location mode setting; earlier versions check that the list of
     * allowed providers is non-empty. If the setting cannot be read, the result is true, so an
     * unknown state counts as enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return true;
            }

        }else{
            try {
                locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                return !TextUtils.isEmpty(locationProviders);
            } catch (Exception e) {

                e.printStackTrace();
            }
            // Reached only when reading the providers throws, giving the same enabled-by-default
            // result.
            return true;
        }

    }
    public boolean locationWorking(Context context){

        LocationPermissions lp = new LocationPermissions();

        // A null context gives false here, so isLocationEnabled is never reached with a null
        // context.
        if(lp.permissionsGranted(context)){

            if(isLocationEnabled(context)){

                return true;
            }else{
                return false;
            }

        }else{
            return false;
        }
    }
}
