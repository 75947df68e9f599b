package unnamed;

import android.app.Activity;

import com.norretor.wifibooster.R;

/**
 * One stage of the booster: 1 security check, 2 boost, 3 speed test. It shows the stage's
 * ViewController from WifiBoostManager and tells the listener when that controller stops.
 */
public class BoosterStageFragment extends BasePresenterFragment {

    public int stage;
    public BoosterEventListener listener;

    /**
     * Any stage other than 1 or 2 gets the third task.
     */
    public void attach(Activity activity, int stage) {
        this.stage = stage;
        WifiBoostManager manager = WifiBoostManager.getInstance();
        // This mapping must match onStopped(): 1 is the security check, 2 the boost, anything else
        // the speed test.
        if (stage == 1) {
            setPresenter(manager.getPrimaryTask(activity));
        } else if (stage == 2) {
            setPresenter(manager.getSecondTask(activity));
        } else {
            setPresenter(manager.getThirdTask(activity));
        }
    }

    /**
     * With no listener set, a stopped stage moves nothing on.
     */
    public void setListener(BoosterEventListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wifibooster_fragment_stage;
    }

    @Override
    public int getContainerId() {
        return R.id.layout_stage;
    }

    @Override
    public void onStopped() {
        // A stage that ends after its screen has gone moves nothing on.
        if (listener == null || !isAdded()) {
            return;
        }
        if (stage == 1) {
            listener.onSecurityCheckDone();
        } else if (stage == 2) {
            listener.onBoostDone();
        } else {
            listener.onSpeedTestDone();
        }
    }
}
