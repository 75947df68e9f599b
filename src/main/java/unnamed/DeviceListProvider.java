package unnamed;

import com.google.android.gms.ads.AdRequest;

import java.util.Collections;
import java.util.List;

/**
 * The devices that get test ads from every ad request of the app.
 */
public final class DeviceListProvider {

    private DeviceListProvider() {
    }

    public static List<String> getDeviceList() {
        // Only the emulator is listed as a test device.
        return Collections.singletonList(AdRequest.DEVICE_ID_EMULATOR);
    }
}
