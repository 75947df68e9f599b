/*
 * Client-side Binder proxy for the remote IGassService interface, which marshals each call into a
 * Parcel and sends it through RemoteProxy helpers.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzczo;
import com.google.android.gms.internal.ads.zzczt;
import com.google.android.gms.internal.ads.zzczv;

public final class GassServiceProxy extends RemoteProxy implements GassService {

  public GassServiceProxy(IBinder binder) {
    super(binder, "com.google.android.gms.gass.internal.IGassService");
  }

  @Override
  public final zzczv generateSignals(zzczt clientSignals) throws RemoteException {
    // Each call writes the interface token first, then the argument, and uses a fixed transaction
    // code: 1 for generateSignals and 2 for deliverSignals.
    Parcel arguments = obtainAndWriteInterfaceToken();
    ParcelHelper.writeToParcel(arguments, clientSignals);
    Parcel reply = transactAndReadException(1, arguments);
    zzczv result = ParcelHelper.createFromParcel(reply, zzczv.CREATOR);
    // The reply parcel is recycled only after the result has been read from it.
    reply.recycle();
    return result;
  }

  @Override
  public final void deliverSignals(zzczo gmaSignals) throws RemoteException {
    Parcel arguments = obtainAndWriteInterfaceToken();
    ParcelHelper.writeToParcel(arguments, gmaSignals);
    transactAndRecycle(2, arguments);
  }
}
