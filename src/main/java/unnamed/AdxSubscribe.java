/*
 * Source for an RxJava Observable. On subscribe it reads a context and an ad id from the task,
 * builds an AdMob interstitial for the push placement and starts loading it. The listener then
 * emits the ad and completes, or ends the stream with an error.
 */
package unnamed;

import android.content.Context;

import com.calrevel.Channel;
import com.calrevel.MatrixAd;
import com.calrevel.channel.admob.AdMobInterstitialOptions;
import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdAbsListener;

import app.task.AdxExecuteTask;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/** Loads an interstitial ad for one of the message's ad ids and emits it once it is loaded. */
public class AdxSubscribe implements ObservableOnSubscribe<MatrixInterstitialAd> {
    private final AdxExecuteTask task;

    public AdxSubscribe(AdxExecuteTask task) {
        this.task = task;
    }

    @Override
    public void subscribe(ObservableEmitter<MatrixInterstitialAd> emitter) {
        // A null context or an empty ad id ends the stream with an error before anything is built.
        Context context = task.context.get();
        String adId = task.getAdId(task.getMessagePayload().getAdIds());
        if (context == null || adId.isEmpty()) {
            emitter.onError(new IllegalStateException("no ad id to load"));
            return;
        }
        // A one-element array lets the listener, created before build() returns, reach the ad
        // being built.
        MatrixInterstitialAd[] ad = new MatrixInterstitialAd[1];
        ad[0] = new MatrixInterstitialAd.Builder(context)
                .setAdMobOptions(new AdMobInterstitialOptions.Builder().setEnabled(true).setAdUnitId(adId).build())
                .setAdPlacementName("push")
                .setListener(new MatrixInterstitialAdAbsListener() {
                    @Override
                    public void onAdLoaded(GenericInterstitialAd loaded) {
                        // Emits the built wrapper ad, not the loaded channel ad passed in, then
                        // completes.
                        emitter.onNext(ad[0]);
                        emitter.onComplete();
                    }

                    @Override
                    public void onAdFailedToLoad(GenericInterstitialAd failed, Channel channel, String message, int errorCode) {
                        // Other error codes emit nothing and leave the stream open. Only a failure
                        // of every channel or a disabled placement ends it with an error.
                        if (errorCode == MatrixAd.ERROR_CODE_ALL_FAIL || errorCode == MatrixAd.ERROR_CODE_PLACEMENT_DISABLE) {
                            emitter.onError(new IllegalStateException(message));
                        }
                    }
                })
                .build();
        // Loading starts only after ad[0] is assigned, so the listener never reads it before it is
        // set.
        ad[0].load();
    }
}
