/*
 * Binder callback interface whose Stub reads incoming transactions and calls one of three handler
 * methods. Code 1 passes an int, a strong binder and a Bundle to onPostInitComplete. Code 2 passes
 * an int and a Bundle to onStatusBundle. Code 3 passes an int, a binder and a zzb to
 * onAccountAccessorReady. Handled codes write a no-exception marker to the reply and return true.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzb;

public interface GmsCallbacks extends IInterface {
    void onAccountAccessorReady(int i, IBinder iBinder, zzb info) throws RemoteException;

    void onPostInitComplete(int i, IBinder iBinder, Bundle bundle) throws RemoteException;

    void onStatusBundle(int i, Bundle bundle) throws RemoteException;

    abstract class Stub extends StubBase implements GmsCallbacks {
        public Stub() {
            super("com.google.android.gms.common.internal.IGmsCallbacks");
        }

        @Override
        public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int i) throws RemoteException {
            switch (code) {
                case 1:
                    // Arguments are read in the order the sender wrote them: int, binder, then
                    // parcelable.
                    onPostInitComplete(parcel.readInt(), parcel.readStrongBinder(), ParcelHelper2.readParcelable(parcel, Bundle.CREATOR));
                    break;
                case 2:
                    onStatusBundle(parcel.readInt(), ParcelHelper2.readParcelable(parcel, Bundle.CREATOR));
                    break;
                case 3:
                    onAccountAccessorReady(parcel.readInt(), parcel.readStrongBinder(), ParcelHelper2.readParcelable(parcel, zzb.CREATOR));
                    break;
                default:
                    // An unknown code returns false and writes nothing to the reply.
                    return false;
            }
            reply.writeNoException();
            return true;
        }
    }
}
