/*
 * Reads the device's current connection through the Android connectivity, Wi-Fi and telephony
 * services, and keeps speed-test bookkeeping in SharedPreferences. Each network id is passed
 * through CleanString.stringWithoutPathSeperators and used as the name of its own preferences
 * file. That file holds tested flags, counters, timestamps and unfinished-test markers. Shared
 * files hold global timestamps, the JSON lists of tested ids, the cellular data limits, the last
 * connection change and each network's default upload method. Several methods build the same
 * connection key: "WiFi_" plus SSID, "Cell_" plus carrier name, or a fallback. The connectionIsX
 * checks query the connectivity service again on every call.
 */
package com.dalvetix.speedtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvetix.support.CleanString;

import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NetworkInformation {
    public Context context;
    public Gson gson = new Gson();
    /**
     * Used to turn raw network ids into preference file names. Every per-network read and write
     * goes through it, so the same id always maps to the same file.
     */
    public CleanString cleanString = new CleanString();

    public NetworkInformation(Context context) {
        this.context = context;
    }

    private long megabytesToBytes(int megabyte) {
        // Uses decimal megabytes, so 5 MB gives 5,000,000 bytes.
        return megabyte * 1000L * 1000;
    }

    /**
     * Records one finished test for a network. A null id does nothing. Hidden and regular tests
     * keep separate flags, timestamps and counters. Each call stamps the global and per-network
     * times and adds one to the matching counter, for example 2 becomes 3. It ends by clearing the
     * unfinished markers.
     */
    public void addNetworkTestResults(String networkID, boolean hidden) {
        if (networkID != null) {
            if (!hidden) {
                // The tested-before flag is checked before appending, so an id is added to the
                // list only on its first regular test.
                if (!networkTestedBefore(cleanString.stringWithoutPathSeperators(networkID))) {
                    Log.d("TestNetworks", "Network Added");
                    addNetworkToTestedNetworks(cleanString.stringWithoutPathSeperators(networkID));
                    context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).edit().putBoolean("NetworkTestedBefore", true).apply();
                }

                context.getSharedPreferences("GeneralNetworkStats", Context.MODE_PRIVATE).edit().putLong("LastTestInMillis", System.currentTimeMillis()).apply();
                context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).edit().putLong("LastTestedInMillis", System.currentTimeMillis()).apply();
                // The new count is read back from the same file before the increment, so each call
                // adds exactly one.
                context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).edit().putInt("NumberOfTests", numberOfTests(cleanString.stringWithoutPathSeperators(networkID)) + 1).apply();
            } else {
                if (!networkHiddenTestedBefore(cleanString.stringWithoutPathSeperators(networkID))) {
                    Log.d("TestNetworks", "Network Added");
                    addNetworkToHiddenTestedNetworks(cleanString.stringWithoutPathSeperators(networkID));
                    context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).edit().putBoolean("NetworkHiddenTestedBefore", true).apply();
                }

                // The global hidden-test timestamp is written here, but it is not read anywhere in
                // this class.
                context.getSharedPreferences("GeneralNetworkStats", Context.MODE_PRIVATE).edit().putLong("LastHiddenTestInMillis", System.currentTimeMillis()).apply();
                context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).edit().putLong("LastHiddenTestedInMillis", System.currentTimeMillis()).apply();
                context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).edit().putInt("NumberOfHiddenTests", numberOfHiddenTests(cleanString.stringWithoutPathSeperators(networkID)) + 1).apply();
            }
            // Clears both unfinished markers, so testUnfinished afterwards reports false for this
            // network.
            setTestFinished(cleanString.stringWithoutPathSeperators(networkID));
        }
    }


    //Add ID to Hidden Tested Networks
    public void addNetworkToHiddenTestedNetworks (String networkID) {
        // Appends without checking for duplicates and stores the whole list as JSON under
        // "AllHiddenTestedNetworks". addNetworkTestResults only calls this after its hidden-tested
        // flag check.
        ArrayList<String> hiddenTestedArrayList = getTestedNetworks();
        hiddenTestedArrayList.add(cleanString.stringWithoutPathSeperators(networkID));
        String json = gson.toJson(hiddenTestedArrayList);
        context.getSharedPreferences("NetworkTestGeneralSettings", Context.MODE_PRIVATE).edit().putString("AllHiddenTestedNetworks", json).apply();
    }


    //Add ID to Tested Networks
    public void addNetworkToTestedNetworks (String networkID) {
        // Loads the stored list, appends the cleaned id and writes the list back as one JSON
        // string, replacing the previous value.
        ArrayList<String> testedArrayList = getTestedNetworks();
        testedArrayList.add(cleanString.stringWithoutPathSeperators(networkID));
        String json = gson.toJson(testedArrayList);
        context.getSharedPreferences("NetworkTestGeneralSettings", Context.MODE_PRIVATE).edit().putString("AllTestedNetworks", json).apply();
    }

    /**
     * Scans every interface and returns the first non-loopback address of the requested family, in
     * upper case. For IPv6 it cuts off the zone, so "FE80::1%WLAN0" becomes "FE80::1". Returns ""
     * when nothing matches or the scan throws.
     */
    public String cellularIP(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim<0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public Boolean connectionIsCellular() {
        HashMap<String, Object> connectionType = getConnectionType();
        // Compares the "Connection" value from getConnectionType. An empty map gives false, so the
        // result is never null.
        return connectionType.get("Connection") != null && ((String)connectionType.get("Connection")).equalsIgnoreCase("Cellular");
    }

    public Boolean connectionIsEthernet() {
        HashMap<String, Object> connectionType = getConnectionType();
        return connectionType.get("Connection") != null && ((String)connectionType.get("Connection")).equalsIgnoreCase("Ethernet");
    }

    public Boolean connectionIsWiFi() {
        HashMap<String, Object> connectionType = getConnectionType();
        return connectionType.get("Connection") != null && ((String)connectionType.get("Connection")).equalsIgnoreCase("Wifi");
    }

    /**
     * Reports true only when the current connection key matches the one saved by
     * setLastConnectionChange, ignoring case, and that save was under 30 seconds ago. For example,
     * the same key after 12 s gives true and after 31 s gives false. With nothing saved, the
     * stored key is "", which no built key can equal.
     */
    public boolean duplicateConnectionChangeNotification(){
        String netId;
        if (connectionIsWiFi()) {
            netId = "WiFi_" + getCurrentSSID();
        } else if (connectionIsCellular()) {
            netId = "Cell_" + getCurrentCarrier();
        } else {
            netId = "noConnection";
        }
        String lastRegisteredConnection = context.getSharedPreferences("LastConnectionChange", Context.MODE_PRIVATE).getString("LastID", "");
        long lastConnectionChangeTimeMS = context.getSharedPreferences("LastConnectionChange", Context.MODE_PRIVATE).getLong("LastMillis", 0);

        boolean sameConnection = netId.equalsIgnoreCase(lastRegisteredConnection);
        long timeSinceSame = (System.currentTimeMillis() - lastConnectionChangeTimeMS);

        return sameConnection && timeSinceSame < 30 * 1000;
    }

    public Integer getCellularDataLimitDownload(Context context) {
        // -1 marks "no limit set" and is turned into null. This reads the context passed in, not
        // the field.
        Integer limitDownload = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("CellularDownloadLimit", -1);
        return (limitDownload == -1) ? null : limitDownload;
    }

    public Integer getCellularDataLimitUpload(Context context) {
        Integer limitUpload = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("CellularUploadLimit", -1);
        return (limitUpload == -1) ? null : limitUpload;
    }

    /**
     * Each key appears only when its limit is set, and the value is a Long in bytes. For example,
     * a stored 50 becomes 50,000,000L under "DownloadLimit".
     */
    public HashMap<String, Object> getCellularDataLimitsInByte(Context context) {
        HashMap<String, Object> limitsInBytes = new HashMap<>();
        if (context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("CellularDownloadLimit", -1) != -1) {
            limitsInBytes.put("DownloadLimit", megabytesToBytes(context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("CellularDownloadLimit", -1)));
        }
        if (context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("CellularUploadLimit", -1) != -1) {
            limitsInBytes.put("UploadLimit", megabytesToBytes(context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("CellularUploadLimit", -1)));
        }
        return limitsInBytes;
    }

    @SuppressLint("NewApi")
    public HashMap<String, Object> getConnectionType() {
        HashMap<String, Object> result = new HashMap<>();
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    result.put("Connection", "Wifi");
                    if (context != null) {
                        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (mWifiManager != null) {
                            if (mWifiManager.getConnectionInfo() != null) {
                                try {
                                    // A failure here is ignored so the map still reports Wifi,
                                    // just without a signal strength.
                                    int rssi = mWifiManager.getConnectionInfo().getRssi();
                                    result.put("SignalStrength", rssi);
                                } catch (Exception e) {
                                    //do nothing
                                }
                            }
                        }
                    }
                } else if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    result.put("Connection", "Cellular");
                    result.put("ConnectionSub", networkInfo.getSubtypeName());
                } else if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET){
                    result.put("Connection", "Ethernet");
                }
            }
        }
        return result;
    }

    /**
     * Returns null unless the active connection is Wi-Fi. Any exception from the Wi-Fi service
     * also leaves it null.
     */
    public String getCurrentBSSID() {
        String BSSID = null;
        if (connectionIsWiFi()) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                BSSID = wifiInfo.getBSSID();
                if (BSSID != null) {
                    BSSID = BSSID.replace("\"", "");
                }
            } catch (Exception e) {
                //do nothing
            }
        }
        return BSSID;
    }

    public String getCurrentCarrier() {
        // This fallback is returned only when the telephony service or the operator name is null.
        // An empty operator name is passed through as it is.
        String carrierName = "noCarrier";
        TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null && telephonyManager.getNetworkOperatorName() != null) {
            carrierName = telephonyManager.getNetworkOperatorName();
        }
        return carrierName;
    }

    /**
     * Looks up the method stored by setCurrentNetworksDefaultUploadMethod for the current
     * connection key. It returns 0 when nothing is stored. Every connection that is neither Wi-Fi
     * nor cellular shares the "noID" key.
     */
    public int getCurrentNetworksDefaultUploadMethod() {
        String netId;
        if (connectionIsWiFi()) {
            netId = "WiFi_" + getCurrentSSID();
        } else if (connectionIsCellular()) {
            netId = "Cell_" + getCurrentCarrier();
        } else {
            netId = "noID";
        }
        return context.getSharedPreferences("NetworksDefaultUploadMethod", Context.MODE_PRIVATE).getInt(netId, 0);
    }

    public String getCurrentSSID() {
        String SSID = null;
        if (connectionIsWiFi()) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                SSID = wifiInfo.getSSID();
                if (SSID != null) {
                    // Removes the quotes Android puts around the SSID, so "\"Home\"" becomes Home.
                    // This keeps the "WiFi_" keys free of quotes.
                    SSID = SSID.replace("\"", "");
                }
            } catch (Exception e) {
                //do nothing
            }
        }
        return SSID;
    }

    public ArrayList<String> getTestedNetworks() {
        String json = context
                .getSharedPreferences("NetworkTestGeneralSettings", Context.MODE_PRIVATE)
                .getString("AllTestedNetworks", null);

        // Starts empty, so a missing stored value gives an empty, modifiable list that callers can
        // append to.
        ArrayList<String> alreadyTestedNetworks = new ArrayList<>();
        if (json != null) {
            Type type = new TypeToken<ArrayList<String>>(){}.getType();
            alreadyTestedNetworks = gson.fromJson(json, type);
        }
        return alreadyTestedNetworks;
    }

    /**
     * On Wi-Fi it formats the Wi-Fi service's address as dotted IPv4 whatever useIPv4 says. On
     * cellular it runs the same interface scan as cellularIP. It returns null when there is no
     * context, another connection type, or no match.
     */
    public String internalIP(boolean useIPv4) {
        if (context != null) {
            if (connectionIsWiFi()) {
                WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (mWifiManager != null) {
                    return Formatter.formatIpAddress(mWifiManager.getConnectionInfo().getIpAddress());
                }
            } else if (connectionIsCellular()) {
                try {
                    List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                    for (NetworkInterface intf : interfaces) {
                        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                        for (InetAddress addr : addrs) {
                            if (!addr.isLoopbackAddress()) {
                                String sAddr = addr.getHostAddress().toUpperCase();
                                boolean isIPv4 = addr instanceof Inet4Address;
                                if (useIPv4) {
                                    if (isIPv4)
                                        return sAddr;
                                } else {
                                    if (!isIPv4) {
                                        int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                        return delim < 0 ? sAddr : sAddr.substring(0, delim);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    //Networks Last Tested
    public Long lastHiddenTestedInMillis (String networkID) {
        // Returns 0 when the network has never had a hidden test.
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).getLong("LastHiddenTestedInMillis", 0);
    }

    public boolean lastRepeatingTestLongEnoughAgo() {
        // True when more than 20 seconds have passed since setLastSuccessfulRepeatingTest. It is
        // also true before the first one, because the default stored time is 0.
        return (System.currentTimeMillis() - lastSuccessfulRepeatingTest()) > 20 * 1000;
    }


    public Long lastSuccessfulRepeatingTest() {
        return context.getSharedPreferences("GeneralNetworkStats", Context.MODE_PRIVATE).getLong("LastSuccessfulRepeatingTest", 0);
    }

    public Long lastTestInMillis () {
        return context.getSharedPreferences("GeneralNetworkStats", Context.MODE_PRIVATE).getLong("LastTestInMillis", 0);
    }

    public Long lastTestedInMillis (String networkID) {
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).getLong("LastTestedInMillis", 0);
    }

    //Networks Different Test Info
    public Boolean networkHiddenTestedBefore (String networkID) {
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).getBoolean("NetworkHiddenTestedBefore", false);
    }

    public Boolean networkTestedBefore (String networkID) {
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).getBoolean("NetworkTestedBefore", false);
    }

    public int numberOfHiddenTests(String networkID) {
        // Returns only the stored hidden test count.
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).getInt("NumberOfHiddenTests", 0);
    }
    /**
     * Returns 0 for a network with no recorded regular tests. addNetworkTestResults adds one to
     * this value.
     */
    public int numberOfTests(String networkID) {
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).getInt("NumberOfTests", 0);
    }

    //Set Cellular Data Limit
    public void setCellularDataLimitDownloadMB (Context context, int limit) {
        // Storing -1 works the same as clearing the limit, since -1 is the "unset" value the
        // getters check for.
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putInt("CellularDownloadLimit", limit).apply();
    }
    public void setCellularDataLimitUploadMB (Context context, int limit) {
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putInt("CellularUploadLimit", limit).apply();
    }

    public void setCurrentNetworksDefaultUploadMethod(int method) {
        // 0 is skipped because it is also the default that the getter returns, so storing it would
        // change nothing.
        if (method != 0) {
            String netId;
            if (connectionIsWiFi()) {
                netId = "WiFi_" + getCurrentSSID();
            } else if (connectionIsCellular()) {
                netId = "Cell_" + getCurrentCarrier();
            } else {
                netId = "noID";
            }
            context
                    .getSharedPreferences("NetworksDefaultUploadMethod", Context.MODE_PRIVATE)
                    .edit()
                    .putInt(netId, method)
                    .apply();
        }
    }

    /**
     * Saves the current connection key and the time for duplicateConnectionChangeNotification to
     * compare against.
     */
    public void setLastConnectionChange() {
        String netId;
        if (connectionIsWiFi()) {
            netId = "WiFi_" + getCurrentSSID();
        } else if (connectionIsCellular()) {
            netId = "Cell_" + getCurrentCarrier();
        } else {
            netId = "noConnection";
        }
        context.getSharedPreferences("LastConnectionChange", Context.MODE_PRIVATE).edit().putString("LastID", netId).apply();
        context.getSharedPreferences("LastConnectionChange", Context.MODE_PRIVATE).edit().putLong("LastMillis", System.currentTimeMillis()).apply();
    }

    public void setLastSuccessfulRepeatingTest() {
        context.getSharedPreferences("GeneralNetworkStats", Context.MODE_PRIVATE).edit().putLong("LastSuccessfulRepeatingTest", System.currentTimeMillis()).apply();
    }

    //Finish and Ongoing
    public void setTestFinished(String networkID) {
        // Removes both markers instead of writing false. Afterwards testUnfinished returns false
        // and waitIfBusy falls back to its default, true.
        context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).edit().remove("TestUnfinished").apply();
        context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).edit().remove("WaitIfBusy").apply();
    }

    public void setTestUnfinished(String networkID, Boolean waitIfBusy) {
        context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).edit().putBoolean("TestUnfinished", true).apply();
        // Written only together with TestUnfinished. setTestFinished removes both keys together.
        context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).edit().putBoolean("WaitIfBusy", waitIfBusy).apply();
    }

    //Allow test
    public Boolean testNetwork(String networkID) {
        // Returns true unless a false has been stored for this network.
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE)
                .getBoolean("TestNetwork", true);
    }
    public Boolean testUnfinished(String networkID) {
        // A null context gives false instead of reading preferences.
        return (context != null) ? context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).getBoolean("TestUnfinished", false) : false;
    }
    public Boolean waitIfBusy(String networkID) {
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(networkID), Context.MODE_PRIVATE).getBoolean("WaitIfBusy", true);
    }


}
