// Stand-in for the cross-promotion ad service's loader (an ad server, not rebuilt here): the members
// CpInterstitialActivity calls. Every request is filled on the main looper with one ad whose texts
// name the placement; a test may make the next request fail. The reports go to Logcat.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;

public final class AdLoader {

    /** Set only by a test: the next request fails with this error code; -1 fills it. */
    public static int nextLoadError = -1;

    private String placement;
    private Listener listener;

    private AdLoader() {
    }

    public static AdLoader create(Context context) {
        return new AdLoader();
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        final int error = nextLoadError;
        nextLoadError = -1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error >= 0) {
                    listener.onAdFailed(new AdError(error, "No ad for placement " + placement));
                    return;
                }
                AdLocaleInfo info = new AdLocaleInfo("App for " + placement,
                        "Cross-promoted app for the placement " + placement, "Get it",
                        Collections.<String>emptyList());
                listener.onAdLoaded(new CpAd(1, 0, 4.5f, "Open", null, null,
                        Collections.singletonMap("default", info)));
            }
        });
    }

    public void reportLoad() {
        report("load");
    }

    public void reportError() {
        report("error");
    }

    public void reportClick() {
        report("click");
    }

    public void reportImpression() {
        report("impression");
    }

    private void report(String event) {
        Log.i("AdLoader", event + " at placement " + placement);
    }

    public interface Listener {
        void onAdLoaded(CpAd ad);

        void onAdFailed(AdError error);
    }
}
