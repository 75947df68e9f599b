package unnamed;

import com.norretor.runtimepermission.landingpage.LandingPageActivity;

/**
 * Ends the landing page with the answer: granted finishes with enable, denied with close. After a
 * permanent denial the page stays behind the settings dialog and rechecks when it resumes.
 */
public class RequestResultCallback implements PermissionCallback {
    public final LandingPageActivity activity;

    public RequestResultCallback(LandingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        LandingPageActivity.deliverEnableResult(activity, true);
    }

    @Override
    public void onDenied() {
        LandingPageActivity.deliverCloseResult(activity, false);
    }

    /**
     * Does nothing: the page stays open behind the settings dialog and rechecks when it resumes.
     */
    @Override
    public void onPermanentlyDenied() {
    }
}
