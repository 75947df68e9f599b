package unnamed;

import com.norretor.commons.views.EnterCoolHookView;
import com.norretor.wifibooster.WifiBoosterActivity;

/**
 * When the booster's done tick has been drawn, hands the activity to the manager's callback (the
 * caller opens its result there and finishes the booster). With no callback the booster closes.
 */
public class DoneViewListener implements EnterCoolHookView.EnterCoolHookViewListener {

    public final WifiBoosterActivity activity;

    public DoneViewListener(WifiBoosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd() {
        // The tick can finish after the activity has begun finishing, and then nothing is handed
        // on.
        if (activity.isFinishing()) {
            return;
        }
        WifiBoostManager manager = WifiBoosterActivity.getController(activity);
        WifiBoostManager.Callback callback = manager == null ? null : manager.getCallback();
        if (callback == null) {
            activity.finish();
            return;
        }
        // Both result flags get the same value, true unless the activity reports a disconnect.
        boolean wifi = !WifiBoosterActivity.isDisconnected(activity);
        callback.onResult(activity, wifi, wifi);
    }
}
