/*
 * Parcelable creator that rebuilds a DeviceObject through its Parcel constructor and makes typed
 * arrays for parcel reads.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrelia.entity.DeviceObject;

public class DeviceObjectCreator implements Parcelable.Creator<DeviceObject> {

    @Override
    public DeviceObject createFromParcel(Parcel parcel) {
        return new DeviceObject(parcel);
    }

    @Override
    public DeviceObject[] newArray(int size) {
        // The slots start null and are filled by the caller.
        return new DeviceObject[size];
    }
}
