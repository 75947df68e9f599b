/*
 * Parcelable creator that rebuilds zzkx objects by passing the whole parcel to zzkx's constructor,
 * and sizes zzkx arrays for bulk unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzkx;

public final class ContentParcelCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new zzkx(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new zzkx[i];
    }
}
