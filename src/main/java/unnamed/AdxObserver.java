/*
 * Last step of the push ad chain: it shows the loaded interstitial as soon as it arrives and only
 * logs a load error. Subscription and completion need no action.
 */
package unnamed;

import android.util.Log;

import com.calrevel.interstitial.MatrixInterstitialAd;

import app.task.AdxExecuteTask;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Shows the interstitial ad that a push message loaded. */
public class AdxObserver implements Observer<MatrixInterstitialAd> {
    /**
     * The task is accepted but not kept.
     */
    public AdxObserver(AdxExecuteTask task) {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(MatrixInterstitialAd ad) {
        ad.show();
    }

    @Override
    public void onError(Throwable throwable) {
        Log.e("AdxObserver", "push ad not shown: " + throwable.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
