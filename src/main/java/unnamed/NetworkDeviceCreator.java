/*
 * Rebuilds NetworkDevice objects from a Parcel through NetworkDevice's Parcel constructor, and
 * allocates empty NetworkDevice arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.module.NetworkDevice;

public class NetworkDeviceCreator implements Parcelable.Creator<NetworkDevice> {

    @Override
    public NetworkDevice createFromParcel(Parcel parcel) {
        return new NetworkDevice(parcel);
    }

    @Override
    public NetworkDevice[] newArray(int size) {
        return new NetworkDevice[size];
    }
}
