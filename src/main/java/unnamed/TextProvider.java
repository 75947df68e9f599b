/*
 * Binder interface returning text and a ContentItem list; either call may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface TextProvider extends IInterface {
    String getText() throws RemoteException;

    List<ContentItem> getItems() throws RemoteException;
}
