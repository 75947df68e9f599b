/*
 * Keeps one process-wide instance, created lazily with double-checked locking, that holds the
 * SpeedTestAPI reference and the fields of an add-WiFi entry. resetAddWiFi clears all of those
 * fields, and readResolve maps deserialized copies back to the shared instance.
 */
package com.dalvetix.speedtestfragment;

import android.view.View;
import android.widget.ListView;

import com.dalvetix.speedspotapi.SpeedTestAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** Singleton class for the SpeedTestAPI instance. */
public class SpeedTestAPISingleton implements Serializable {

    /**
     * Static, so it is not part of the serialized instance.
     */
    public static SpeedTestAPI speedTestAPI;

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed object.
     */
    public static volatile SpeedTestAPISingleton sSoleInstance;

    // variables for the add WiFi section
    public View addWiFiNameListViewSpinner;
    public ListView addWiFiNameListView;
    public ArrayList<HashMap<String, Object>> addWiFiNameList;
    public Integer addWiFiSpeedSpotHotelID;
    public Integer addWiFiSpeedSpotID;
    public String addWiFiVenueName;
    public String addWiFiVenueType;
    public Boolean addWiFiSecurity;
    public Boolean addWiFiCost;
    public String addWiFiPassword;

    /**
     * Throws once an instance exists, so only the first construction succeeds.
     */
    public SpeedTestAPISingleton(){

        //Prevent from the reflection api.
        if (sSoleInstance != null){
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static SpeedTestAPISingleton getInstance() {

        if (sSoleInstance == null) { //if there is no instance available... create new one

            synchronized (SpeedTestAPISingleton.class) {

                // The second check under the lock keeps two racing threads from each creating an
                // instance.
                if (sSoleInstance == null) sSoleInstance = new SpeedTestAPISingleton();

            }

        }

        return sSoleInstance;
    }

    /** Make singleton from serialize and deserialize operation. */
    public SpeedTestAPISingleton readResolve() {
        return getInstance();
    }

    /** Reset Add WiFi data. */
    public void resetAddWiFi () {
        addWiFiNameListViewSpinner = null;
        addWiFiNameListView = null;
        addWiFiNameList = null;
        addWiFiSpeedSpotHotelID = null;
        addWiFiSpeedSpotID = null;
        addWiFiVenueName = null;
        addWiFiVenueType = null;
        addWiFiSecurity = null;
        addWiFiCost = null;
        addWiFiPassword = null;
    }



}
