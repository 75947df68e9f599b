/*
 * Unmarshals a SafeParcel record by walking field headers until the declared end. Field 1 supplies
 * versionCode and field 2 the nested StringToIntConverter, and other ids are skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.StringToIntConverter;

/**
 * Creator for {@code zab}, which holds a {@link StringToIntConverter}.
 */
public final class StringToIntConverterCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Defaults stand when a field is absent, so a record without field 2 yields a null
        // converter and version 0.
        int versionCode = 0;
        StringToIntConverter converter = null;

        int parcelableSize = SafeParcelReader.validateObjectHeader(parcel);
        // parcelableSize is the end position returned by the header check, not a byte count, so
        // the loop compares positions.
        while (parcel.dataPosition() < parcelableSize) {
            int part = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(part)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, part);
                    break;
                case 2:
                    converter = SafeParcelReader.createParcelable(
                        parcel, part, StringToIntConverter.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, part);
                    break;
            }
        }
        // Confirms the read stopped exactly at the record's end before building the object.
        SafeParcelReader.ensureAtEnd(parcel, parcelableSize);
        return new com.google.android.gms.common.server.converter.zab(versionCode, converter);
    }

    @Override
    public final Object[] newArray(int size) {
        return new com.google.android.gms.common.server.converter.zab[size];
    }

}
