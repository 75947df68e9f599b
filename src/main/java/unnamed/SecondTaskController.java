/*
 * Drives the boost page: attaching starts the wave ripple and a timer that adds 5 percent every
 * 150 ms. Each value goes to WifiBoostManager and to the label, and once the value reaches 100,
 * stopCallback is called.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.norretor.wifibooster.R;
import com.norretor.wifibooster.views.WifiWaveView;

/**
 * The boost page: the waves ripple out while the progress counts to 100 %, then the page stops.
 */
public class SecondTaskController extends ViewController {

    public static final int STEP_PERCENT = 5;
    public static final long STEP_MS = 150L;

    public int percent;
    public TextView progressView;

    public SecondTaskController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.wifibooster_view_boost;
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        // Reset on each attach so that a reused controller restarts from 0.
        percent = 0;
        progressView = findViewById(R.id.tv_boost_progress);
        ((WifiWaveView) findViewById(R.id.wifi_wave_view)).startRipple();
        showProgress();
        postDelayed(this::step, STEP_MS);
    }

    public final void step() {
        // Clamped to 100; with steps of 5 it reaches 100 on the 20th step, about 3 s after attach.
        percent = Math.min(100, percent + STEP_PERCENT);
        showProgress();
        if (percent < 100) {
            postDelayed(this::step, STEP_MS);
        } else {
            stopCallback();
        }
    }

    public final void showProgress() {
        WifiBoostManager.getInstance().setProgress(percent);
        progressView.setText(context.getString(R.string.wifibooster_boost_progress, percent));
    }
}
