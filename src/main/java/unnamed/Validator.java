/*
 * Binder interface with a single remote check on a MediaContentHandle.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface Validator extends IInterface {
    boolean verify(MediaContentHandle mediaContentHandle) throws RemoteException;
}
