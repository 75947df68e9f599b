// Stand-in for the cross-promotion ad service's click handler (an ad server, not rebuilt here): the
// real one opens the promoted app's store page from the server's click data, which this stand-in's
// ads do not carry; it records the click in Logcat.
package unnamed;

import android.app.Activity;
import android.util.Log;

public final class AdOpener {

    private AdOpener() {
    }

    public static void open(Activity activity, CpAd ad) {
        Log.i("AdOpener", "open " + ad);
    }
}
