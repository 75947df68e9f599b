/*
 * Unparcels zaj objects from the SafeParcel format. It reads the object header to find where the
 * object ends, then loops over field headers, reading field 1 as an int, field 2 as a typed list
 * of zam and field 3 as a string. Fields missing from the parcel keep the defaults 0 and null, and
 * the three values go to the zaj constructor in that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.response.zaj;
import com.google.android.gms.common.server.response.zam;

import java.util.ArrayList;

public final class SafeParcelCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList arrayList = null;
        int i = 0;
        String str = null;
        // The loop is bounded by the end offset from the header, so fields may arrive in any order
        // and are read until that position is reached.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    arrayList = SafeParcelReader.createTypedList(parcel, readHeader, zam.CREATOR);
                    break;
                case 3:
                    str = SafeParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    // Unknown field ids are skipped by their header length, so parcels carrying
                    // extra fields still decode.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Throws if reading stopped anywhere other than the declared end of the object.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new zaj(i, arrayList, str);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new zaj[i];
    }
}
