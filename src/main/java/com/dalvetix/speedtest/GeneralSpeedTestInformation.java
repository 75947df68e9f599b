/*
 * Assembles the metadata map for a test record: it copies the input, adds connection details from
 * NetworkInformation, Wi-Fi encryption, SSID, BSSID and local IP on Wi-Fi, local IP on cellular or
 * Ethernet, then device model, OS release, app version and name, a stored advertising id, several
 * timestamps and the carrier. Optional values are mostly added only when non-null, so a consumer
 * must expect absent keys.
 */
package com.dalvetix.speedtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class GeneralSpeedTestInformation {

    public Context context;

    public GeneralSpeedTestInformation(Context context){
        this.context = context;
    }

    /**
     * Finds the saved network whose SSID matches the current connection, prefers the match with
     * the current network id when several exist and otherwise takes the last, then joins the names
     * of its allowed key-management schemes; returns null when Wi-Fi info or a match is missing or
     * anything throws.
     */
    private String getWifiEncryptionType(Context context){

        try{

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = null;
            if(wifiManager != null){
                connectionInfo = wifiManager.getConnectionInfo();
            }

            if(connectionInfo == null || wifiManager == null){
                return null;
            }

            List<WifiConfiguration> configMatches = new ArrayList<WifiConfiguration>();
            List<WifiConfiguration> wifiConfiguration = wifiManager.getConfiguredNetworks();
            if(wifiConfiguration != null) {

                for (WifiConfiguration aWifiConfiguration : wifiConfiguration) {
                    // The SSID is compared as an exact string with the value the connection
                    // reports.
                    if (aWifiConfiguration != null && aWifiConfiguration.SSID != null && aWifiConfiguration.SSID.equals(connectionInfo.getSSID())) {
                        configMatches.add(aWifiConfiguration);
                    }
                }
            }

            WifiConfiguration configuration = null;

            if(configMatches.size() == 1){
                configuration = configMatches.get(0);
            }else if(configMatches.size() > 1){

                for(WifiConfiguration aMatch : configMatches){

                    if(aMatch != null && aMatch.networkId == connectionInfo.getNetworkId()){
                        configuration = aMatch;
                        break;
                    }

                }

                if(configuration == null){
                    configuration = configMatches.get(configMatches.size()-1);
                }

            }

            if(configuration == null || configuration.allowedKeyManagement == null){
                return null;
            }

            StringBuilder encryptionType = new StringBuilder();

            // allowedKeyManagement is a BitSet; each set bit's index is looked up in
            // KeyMgmt.strings and the names are joined with no separator, e.g. bits 1 and 2 give
            // strings[1] + strings[2].
            for (int keyManagementIndex = 0; keyManagementIndex < configuration.allowedKeyManagement.size(); keyManagementIndex++) {

                if (configuration.allowedKeyManagement.get(keyManagementIndex)) {

                    if(KeyMgmt.strings!=null && keyManagementIndex < KeyMgmt.strings.length && KeyMgmt.strings[keyManagementIndex] != null){
                        encryptionType.append(KeyMgmt.strings[keyManagementIndex]);
                    }

                }

            }

            if(encryptionType.toString().equalsIgnoreCase("NONE")){
                return "NONE";
            }

            // Can be an empty string when no set bit has a name.
            return ""+encryptionType.toString();

        }catch(Exception e){

        }

        return null;

    }

    private String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {

        PackageInfo myInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

        return myInfo.versionName;

    }

    /**
     * Turns the version name into a float by keeping the first part before a point and joining the
     * rest: "1.2.3" becomes "1-2-3", three parts, so "1." + "2" + "3" = 1.23; "2.5" has only two
     * parts and parses as 2.5; any name that cannot be parsed yields 0.
     */
    private Float getAppVersion(Context context){

        float version = 0;

        try {

            String versionName = getAppVersionName(context);

            if(versionName == null){
                return version;
            }

            String theVerName = versionName.replace(".", "-");

            String verNameParts[] = theVerName.split("-");

            // The first test is false for a name that already contains only dashes, which is then
            // not rebuilt and fails to parse, giving 0.
            if(!versionName.equalsIgnoreCase(theVerName) && verNameParts.length > 2){


                String newVersionName = verNameParts[0]+".";

                for (int i = 1; i < verNameParts.length; i++) {
                    newVersionName += verNameParts[i];
                }

                versionName = newVersionName;

            }

            version = Float.parseFloat(versionName);

        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            return 0.0F;
        }

        return version;

    }

    /**
     * Resolves the application label through its resource id, so the label must be a string
     * resource.
     */
    public static String getAppName(Context context){
        return context.getString(context.getApplicationInfo().labelRes);
    }

    /**
     * Returns the id stored under "AdvertisingID" in the "Infos" preferences, or null when none is
     * stored or there is no context.
     */
    private String getAdvertisingId(Context context){

        if(context != null){
            SharedPreferences prefs = context.getSharedPreferences("Infos", Context.MODE_PRIVATE);
            return prefs.getString("AdvertisingID", null);

        }

        return null;
    }

    public HashMap<String, Object> getGeneralInformation(HashMap<String, Object> inputMap) {

        HashMap<String, Object> returnValue = new HashMap<>();
        returnValue.putAll(inputMap);

        NetworkInformation networkInformation = new NetworkInformation(context);

        HashMap<String, Object> networkInfo = networkInformation.getConnectionType();

        // Every connection key is copied as is, then "Connection" is matched case-insensitively to
        // add type-specific details.
        returnValue.putAll(networkInfo);

        if(networkInfo.get("Connection") != null){

            if(((String)networkInfo.get("Connection")).equalsIgnoreCase("Wifi")) {

                // Put even when null, unlike the fields below.
                returnValue.put("EncryptionType", getWifiEncryptionType(context));

                String ssid = networkInformation.getCurrentSSID();
                if (ssid != null) {
                    returnValue.put("SSID", ssid);
                }

                String bssid = networkInformation.getCurrentBSSID();
                if (bssid != null) {
                    returnValue.put("BSSID", bssid);
                }

                String internalIP = networkInformation.internalIP(true);
                if(internalIP != null){
                    returnValue.put("InternalIP", internalIP);
                }

            }else if(((String)networkInfo.get("Connection")).equalsIgnoreCase("Cellular") || ((String)networkInfo.get("Connection")).equalsIgnoreCase("Ethernet")){

                String internalIP = networkInformation.internalIP(true);
                if(internalIP != null){
                    returnValue.put("InternalIP", internalIP);
                }

            }

        }

        //phone information
        returnValue.put("Device", Build.MANUFACTURER + " " + Build.MODEL);
        returnValue.put("Android", Build.VERSION.RELEASE);

        // 0 means the version could not be parsed, so the key is omitted rather than stored as 0.
        float appVersion = getAppVersion(context);
        if(appVersion != 0){
            returnValue.put("version", appVersion);
        }

        try {
            // The name may be null and is stored as such.
            returnValue.put("versionString", getAppVersionName(context));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        returnValue.put("AppType", GeneralSpeedTestInformation.getAppName(context));

        String adId = getAdvertisingId(context);
        if(adId != null){
            returnValue.put("adId", adId);
        }

        //general information
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        // The 'Z' in the pattern is literal text, so the formatter must be in UTC for the suffix
        // to be correct; precision is to the minute.
        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        isoFormat.setTimeZone(utcTimeZone);
        returnValue.put("ISOTestDate", isoFormat.format(Calendar.getInstance().getTime()));
        // TestDate, SimpleTestDate and Time use the device's default zone and separate clock
        // reads, so near a boundary they can differ slightly from ISOTestDate.
        Date date = Calendar.getInstance().getTime();
        returnValue.put("TestDate", date);
        returnValue.put("TestDateInMillis", System.currentTimeMillis());

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        returnValue.put("SimpleTestDate", dateFormat.format(date));

        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss");
        returnValue.put("Time", simpleTimeFormat.format(new Date()));

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty operator name still passes this check and is stored.
        if(tm != null && tm.getNetworkOperatorName() != null){
            returnValue.put("Carrier", tm.getNetworkOperatorName());
        }

        returnValue.put("Type", "SpeedTest");

        return returnValue;
    }


}
