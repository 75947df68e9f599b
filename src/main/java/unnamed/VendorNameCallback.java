package unnamed;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.velrelia.entity.DeviceObject;

/**
 * Takes the vendor-name server's answer for one MAC address: a non-empty name is stored for the
 * address and given to the device.
 */
public class VendorNameCallback implements StringRequestListener {

    public final NetworkHelper networkHelper;
    public final WifiInfoHelper wifiInfoHelper;
    public final String mac;
    public final DeviceObject device;

    public VendorNameCallback(NetworkHelper networkHelper, WifiInfoHelper wifiInfoHelper, String mac, DeviceObject device) {
        this.networkHelper = networkHelper;
        this.wifiInfoHelper = wifiInfoHelper;
        this.mac = mac;
        this.device = device;
    }

    @Override
    public void onResponse(String response) {
        // Null and blank answers become "", so they never replace a stored name or the device's
        // current one.
        String name = response == null ? "" : response.trim();
        if (!name.isEmpty()) {
            // Stored under the uppercased address, so a later lookup finds it whatever case the
            // MAC comes in.
            wifiInfoHelper.putVendorName(mac, name);
            device.setDeviceName(name);
        }
    }

    @Override
    public void onError(ANError error) {
        // Without an answer the device keeps its default name.
    }
}
