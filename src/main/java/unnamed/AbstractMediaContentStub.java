/*
 * Binder stub that decodes incoming transactions by code and routes them to the abstract
 * media-content methods, writing results into the reply parcel. Code 2 returns the aspect ratio as
 * a float, code 3 wraps the received strong binder as a handle and stores it, and code 4 writes
 * the current handle back as an interface. Unknown codes return false, so the transaction is
 * reported as unhandled.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class AbstractMediaContentStub extends BaseStub implements MediaContentInterface {
    public AbstractMediaContentStub() {
        super("com.google.android.gms.ads.internal.formats.client.IMediaContent");
    }

    @Override // unnamed.BaseStub
    public final boolean dispatchTransaction(int transactionCode, Parcel source, Parcel reply, int flags) throws RemoteException {
        switch (transactionCode) {
            case 2:
                float aspectRatio = getAspectRatio();
                // The no-exception status goes in before the payload, so the caller reads success
                // first and then the value.
                reply.writeNoException();
                reply.writeFloat(aspectRatio);
                return true;
            case 3:
                setMediaHandle(MediaContentHandle.Stub.asInterface(source.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 4:
                MediaContentHandle mediaHandle = getMediaHandle();
                reply.writeNoException();
                ParcelHelper.writeInterface(reply, mediaHandle);
                return true;
            default:
                return false;
        }
    }
}
