// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here). This class is the
// stand-in's own, not an SDK class: it answers every ad request of the stand-in on the main looper.
// Any ad unit id, the empty one included, is filled; a test may make the next request fail.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.IntConsumer;

public final class StandInAdNetwork {

    /** Set only by a test: the next request fails with this error code; -1 fills it. */
    public static int nextLoadError = -1;

    private StandInAdNetwork() {
    }

    /** Answers one request on the main looper: filled runs, or failed hears the error code. */
    public static void answer(final Runnable filled, final IntConsumer failed) {
        final int error = nextLoadError;
        nextLoadError = -1;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error < 0) {
                filled.run();
            } else {
                failed.accept(error);
            }
        });
    }
}
