package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.velrelia.entity.DeviceObject;
import com.dalvetix.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;

/**
 * One helper per context: it keeps the context and a WifiManager taken from the application
 * context, so a helper may outlive an activity. wifiManager may be null, and most methods check
 * for that.
 */
@SuppressLint("WrongConstant")
public class NetworkHelper {

    public WifiManager                     wifiManager;


    public Context context;
    /*  Constructor */
    public NetworkHelper(Context context) {

        this.context = context;
        // get the system wifi service
        this.wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /* Create router device data object */
    public DeviceObject createRouterInfo(String ipAddress, String MacAddress) {

        // device object
        DeviceObject deviceObject = new DeviceObject();
        // Any failure leaves the object partly filled but still returns it, never null. The router
        // entry has an empty gateway and device type 3.
        try {

            // wifi service valid
            if (wifiManager != null) {
                // local connected wifi ssid
                String ssidString = getWifiSsid();
                // try to init device data
                deviceObject.setMyDevice(false);
                deviceObject.setSsid(ssidString);
                deviceObject.setIpAddress(ipAddress);
                deviceObject.setSubnetMask(getNetmask(ipAddress));
                // The router is itself the gateway, so no gateway address is recorded for it.
                deviceObject.setGateway("");
                deviceObject.setDns1(intToIp(wifiManager.getDhcpInfo().dns1));
                deviceObject.setDns2(intToIp(wifiManager.getDhcpInfo().dns2));
                deviceObject.setDeviceIcon(R.drawable.sw_router);
                deviceObject.setDeviceType(3);
                deviceObject.setMacAddress(MacAddress);
                // fill the vendor name
                fillVendorName(deviceObject, MacAddress);
            }
        }
        catch (Exception e) {

            // exception ex
            e.printStackTrace();
        }
        // The vendor name may arrive later through the async lookup in fillVendorName, so it can
        // be unset here.
        return deviceObject;
    }

    /* Create device data object */
    public DeviceObject createDeviceInfo(String ipAddress, String MacAddress) {

        // device object
        DeviceObject deviceObject = new DeviceObject();
        // Same as createRouterInfo, but it uses the DHCP gateway and sets no device type.
        try {

            // wifi service valid
            if (wifiManager != null) {
                // local connected wifi ssid
                String ssidString = getWifiSsid();
                // try to init device data
                deviceObject.setMyDevice(false);
                deviceObject.setSsid(ssidString);
                deviceObject.setIpAddress(ipAddress);
                deviceObject.setSubnetMask(getNetmask(ipAddress));
                deviceObject.setGateway(intToIp(wifiManager.getDhcpInfo().gateway));
                deviceObject.setDns1(intToIp(wifiManager.getDhcpInfo().dns1));
                deviceObject.setDns2(intToIp(wifiManager.getDhcpInfo().dns2));
                deviceObject.setDeviceIcon(R.drawable.sw_devices);

                deviceObject.setMacAddress(MacAddress);
                // fill the vendor name
                fillVendorName(deviceObject, MacAddress);
            }
        }
        catch (Exception e) {

            // exception ex
            e.printStackTrace();
        }
        return deviceObject;
    }

    /* Get Device Name */
    public final String getDeviceName(String MacAddress) {

        // WifiInfo Helper instance
        WifiInfoHelper wifiInfoHelper = new WifiInfoHelper(context);
        // When the cache has no name, Build.MODEL is stored under this MAC, so later calls get the
        // model without the lookup.
        String deviceName = wifiInfoHelper.getVendorName(MacAddress);
        if(!deviceName.isEmpty()) {

            // return device name
            return deviceName;
        }
        else {

            // save it to the cache database, using device model as default name
            wifiInfoHelper.putVendorName(MacAddress,Build.MODEL);
            // return default vendor name
            return Build.MODEL;
        }
    }
    /* Get the WLAN device Mac Address */
    public final String getWlanMacAddress() {

        // Only the interface named wlan0 counts. If none exists, or enumeration throws, the
        // placeholder below is returned. A wlan0 with no hardware address gives "".
        try {
            // enumerate local network interfaces
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface network : interfaces) {
                // check the matching interface name
                if (network.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = network.getHardwareAddress();
                    // check interface validation
                    if(mac == null) {
                        return "";
                    }
                    // join the bytes
                    StringBuilder buf = new StringBuilder();
                    for(byte aByte : mac) {
                        // The & 255 stops sign extension, so byte -1 gives "ff", not "ffffffff".
                        // Bytes are not zero-padded: 0x0A becomes "A", not "0A".
                        buf.append(Integer.toHexString(aByte & 255));
                        buf.append(":");
                    }
                    // Drops the trailing ':'. An empty address array leaves buf empty, which gives
                    // "".
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString().toUpperCase();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // default MAC value
        return "02:00:00:00:00:00";
    }

    /* Create the local wifi device detals */
    public DeviceObject buildLocalDeviceInfo() {

        // device object
        DeviceObject deviceObject = new DeviceObject();
        // Steps run in order, and a failure keeps the fields set so far.
        try {

            // wifi service valid
            if (wifiManager != null) {

                // get connected wifi information
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                // get wlan mac address
                String MacAddress = getWlanMacAddress();
                // try to init device data
                deviceObject.setMyDevice(true);
                deviceObject.setSsid(getWifiSsid());
                deviceObject.setIpAddress(intToIp(connectionInfo.getIpAddress()));
                // Needs the IP address set on the line above, so the order matters.
                deviceObject.setSubnetMask(getNetmask(deviceObject.getIpAddress()));
                deviceObject.setGateway(intToIp(wifiManager.getDhcpInfo().gateway));
                deviceObject.setDns1(intToIp(wifiManager.getDhcpInfo().dns1));
                deviceObject.setDns2(intToIp(wifiManager.getDhcpInfo().dns2));
                deviceObject.setDeviceIcon(getDeviceIcon());
                deviceObject.setDeviceType(getDeviceTypeCode());

                deviceObject.setDeviceName(getDeviceName(MacAddress));
                deviceObject.setMacAddress(MacAddress);
            }
        }
        catch (Exception e) {

            // exception ex
            e.printStackTrace();
        }
        return deviceObject;
    }

    /* Get the current WiFi SSID */
    public String getWifiSsid() {

        /*
            WiFi manager must be not null
         */
        if (wifiManager != null) {

            // getSSID() is assumed to come wrapped in quotes: "\"Home\"" becomes "Home". A
            // two-char "\"\"" gives "". Anything shorter gives "".
            WifiInfo wifiInfo;
            wifiInfo = wifiManager.getConnectionInfo();
            // WiFi information must valid
            if (wifiInfo != null) {

                // SSID must be valid
                if (wifiInfo.getSSID() != null) {

                    // SSID length must greater than 1
                    if (wifiInfo.getSSID().length() >= 2) {

                        // return the SSID without the surrounding quotes
                        return wifiInfo.getSSID().substring(1,wifiInfo.getSSID().length() - 1);
                    }
                }
            }
        }
        // no SSID available
        return "";
    }

    /* Check if xlarge screen */
    public final boolean isXLargeScreen() {

        // get screen layout size
        int layoutSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        // check if xlarge layout
        return (layoutSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }
    /* Check if small screen */
    public final boolean isSmallScreen() {

        // get screen layout size
        int layoutSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        // check if smaller than large layout
        return (layoutSize < Configuration.SCREENLAYOUT_SIZE_LARGE);
    }
    /* Check if large screen */
    public final boolean isLargeScreen() {

        // get screen layout size
        int layoutSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        // check if at least large layout
        return (layoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /* Is wifi network connected */
    public boolean isNetworkConnected() {

        // Any exception, including a null from getNetworkInfo(TYPE_WIFI) on line 284, is caught
        // and reported as not connected.
        try {

            // get connectivity service
            ConnectivityManager connectivityManager;
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null) {

                // v5.0 and up
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // From Lollipop on, every network is scanned first for a connected wifi one.
                    // The old TYPE_WIFI query below then runs on all versions.
                    Network[] allNetworks = connectivityManager.getAllNetworks();
                    for (Network network : allNetworks) {

                        // get each network info
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                        if(networkInfo != null) {

                            // check wifi type and it's connected
                            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                                    // return true now
                                    return true;
                                }
                            }
                        }
                    }
                }
                // get wifi network state
                NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(wifiNetwork.isConnected()) {
                    // wifi is connected
                    return true;
                }
            }
        }
        catch (Exception e) {
            // handle the exception
            e.printStackTrace();
        }
        // no network conneted
        return false;
    }

    /* Is Wifi Radio On */
    public boolean isWifiOn() {
        // False if the wifi service is unavailable.
        return (wifiManager != null && wifiManager.isWifiEnabled());
    }

    /* Get device type */
    public final int getDeviceTypeCode() {

        // The xlarge check must come before the large check, because an xlarge layout also passes
        // isLargeScreen. Normal-size screens count as small and get 0.
        if (isXLargeScreen()) {
            return 2;
        }
        if (isLargeScreen()) {
            return 1;
        }
        if (isSmallScreen()) {
            return 0;
        }
        return 3;
    }

    /* Get device icon */
    public final int getDeviceIcon() {
        // max width
        if (isXLargeScreen()) {
            // Same order as getDeviceTypeCode: laptop, tablet, then mobile for normal and small
            // screens.
            return R.drawable.sw_laptop;
        }
        if (isLargeScreen()) {
            return R.drawable.sw_tablet;
        }
        if (isSmallScreen()) {
            return R.drawable.sw_mobile;
        }
        return R.drawable.sw_router;
    }

    /* Switch On Wifi radio */
    public  void enableWifi() {

        try {
            // The radio is only switched on when it is off. A null manager or a thrown exception
            // leaves it unchanged.
            if (wifiManager != null) {

                // wifi status
                boolean isEnabled = wifiManager.isWifiEnabled();
                // if not enabled yet
                if (!isEnabled) {

                    // open wifi radio
                    wifiManager.setWifiEnabled(true);
                }
            }
        }
        catch (Exception ex) {
            // handle the exception
            ex.printStackTrace();
        }
    }

    /* convert the ip4 address to string format */
    public final String intToIp(int ip) {

        try {
            // ip address
            String ipAddress;
            ByteBuffer bb = ByteBuffer.allocate(4);
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                ip = Integer.reverseBytes(ip);
            }
            bb.putInt(ip);
            byte[] addressData = bb.array();
            InetAddress inetAddress = InetAddress.getByAddress(addressData);

            ipAddress = String.valueOf(inetAddress);
            return ipAddress.substring(1);//remove the '/'
        }
        catch (Throwable ex) {
            return "0.0.0.0";
        }
    }

    /* get mask by ip address ranges */
    public final String getNetmask(String ipAddress) {

        // subnet mask
        String netmask = "";
        try {
            // validate the ipaddress
            if(ipAddress != null) {
                if(!ipAddress.isEmpty()) {
                    // parse the first octet
                    int firstOctet = Integer.parseInt(ipAddress.split("\\.")[0]);
                    //classes :  A, B, C, D, E
                    if (firstOctet > 0 && firstOctet < 224) {
                        if (firstOctet < 128) {
                            netmask = "255.0.0.0";
                        }
                        else if (firstOctet < 192) {
                            netmask = "255.255.0.0";
                        }
                        else {
                            netmask = "255.255.255.0";
                        }
                    }
                }
            }
        }
        catch (Throwable ex) {
            /* Handle Exception */
        }
        // the subnet mask
        return netmask;
    }

    /* Fill the vendor name */
    public final void fillVendorName(final DeviceObject deviceObject, final String wifiMacAddress) {

        // WifiInfo Helper instance
        WifiInfoHelper wifiInfoHelper = new WifiInfoHelper(context);
        // cached vendor name
        String vendorName = wifiInfoHelper.getVendorName(wifiMacAddress);
        // A cached name is set at once. Otherwise the request is queued and VendorNameCallback
        // fills deviceObject later, so the caller may see no name yet.
        if(vendorName.isEmpty()) {
            // generate the fast network request
            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get("https://vendors.example/vendors/Get_device_name.php?mac=" + wifiMacAddress);
            // make a high priority network request
            requestBuilder.setPriority(Priority.HIGH);
            // set executor instance
            requestBuilder.setExecutor(ExecutorHolder.get());
            // build and execute the request
            requestBuilder.build().getAsString(new VendorNameCallback(this, wifiInfoHelper, wifiMacAddress, deviceObject));
        }
        else {

            // set saved name
            deviceObject.setDeviceName(wifiInfoHelper.getVendorName(wifiMacAddress));
        }
    }

    /* Look up a MAC address through MacLookup, upper-cased */
    public String normalizeMac(String rawMac) {

        // default MAC value
        String normalized = "02:00:00:00:00:00";
        // Null, empty, or a thrown lookup all fall back to the placeholder MAC. Otherwise the
        // result is upper-cased.
        try {
            String processed = MacLookup.lookup(rawMac);
            if(processed != null) {
                if(!processed.isEmpty()) {
                    normalized = processed.toUpperCase();
                }
            }
        }
        catch (Throwable ex) {
            /* Handle Exception */
        }
        return normalized;
    }
}
