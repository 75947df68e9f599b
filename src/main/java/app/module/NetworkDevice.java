/*
 * Device record built on the DeviceObject base and rebuilt from a Parcel through a shared creator,
 * with a selection flag whose setter returns the same object so calls can be chained.
 */
package app.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrelia.entity.DeviceObject;

import unnamed.NetworkDeviceCreator;

public class NetworkDevice extends DeviceObject {
    public boolean selected = false;

    public static final Parcelable.Creator<NetworkDevice> CREATOR = new NetworkDeviceCreator();

    public NetworkDevice(Parcel in) {
        super(in);
    }

    public NetworkDevice setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public boolean getSelected() {
        return selected;
    }
}
