package net.valvinex.support.ui.rate.guide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast shown over the store page, asking the user to give five stars there.
 */
public class RateGuideToast {

    public static void showDelay(Context context, long delayMillis) {
        // The application context is kept, so the delayed post does not hold the calling activity
        // alive while it waits.
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).postDelayed(() -> Toast.makeText(appContext,
                ResourceUtils.getStringFromRes(appContext, "asr_guide_rate"), Toast.LENGTH_LONG)
                .show(), delayMillis);
    }
}
