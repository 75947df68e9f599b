/*
 * Skip callback tied to one LandingPageActivity; when the step is skipped it delivers a false
 * enable result to that activity through LandingPageActivity.deliverEnableResult.
 */
package unnamed;

import com.norretor.runtimepermission.landingpage.LandingPageActivity;

public class LandingPageSkipAction extends SkipCallback {
        public final LandingPageActivity activity;

        public LandingPageSkipAction(LandingPageActivity landingPageActivity) {
            activity = landingPageActivity;
        }

        @Override
        public void onSkipped() {
            LandingPageActivity.deliverEnableResult(activity, false);
        }
    }
