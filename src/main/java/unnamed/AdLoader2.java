/*
 * Contract for a loader whose loadAd takes request data and hands results of type AdT to a
 * callback.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zztx;

public interface AdLoader2<AdT> {
  boolean isLoading();

  boolean loadAd(zztx adRequestParcel, String value, AdRequest2 adRequest2, AdCallback<? super AdT> callback) throws RemoteException;
}
