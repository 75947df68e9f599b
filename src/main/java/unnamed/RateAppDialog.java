package unnamed;

import android.app.Activity;

import net.valvinex.support.ui.rate.RateDialog;
import net.valvinex.support.ui.rate.RateViewListener;

/**
 * The rating prompt that back opens until the app is rated. A rating (any star count, through the
 * positive button) marks the app rated: high ratings go to the store, low ones to the feedback
 * mail. The prompt shows at most every ten seconds; a back in between leaves the app.
 */
public class RateAppDialog {

    public final Activity activity;
    public final RateDialog rateDialog;

    public RateAppDialog(Activity activity) {
        this.activity = activity;
        rateDialog = new RateDialog(activity);
        rateDialog.getRateView().setEmailFeedback(RemoteConfig.getInstance().getEs());
        rateDialog.setRateViewListener(new RateViewListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                // A positive click with no stars selected leaves the prompt open and the app
                // unrated.
                if (rateDialog.getRateView().getRatingBar().getNumberOfStar() > 0) {
                    AppSettings2.getInstance(activity).markAppRated();
                    rateDialog.dismiss();
                }
            }
        });
    }

    public void show() {
        // show() returns false while the prompt may not show yet, and back then leaves the app.
        if (!rateDialog.show()) {
            activity.finish();
        }
    }
}
