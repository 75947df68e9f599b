/*
 * Parcelable creator that rebuilds a SpeedTest from a Parcel through its Parcel constructor and
 * makes SpeedTest arrays of a given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.module.SpeedTest;

public final class SpeedTestCreator implements Parcelable.Creator<SpeedTest> {
  @Override public SpeedTest createFromParcel(Parcel in) {
    return new SpeedTest(in);
  }

  @Override public SpeedTest[] newArray(int size) {
    return new SpeedTest[size];
  }
}
