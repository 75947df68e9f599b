package unnamed;

import app.fragment.SpeedCheckFragment;

/**
 * The speed check's answer to the location request: a grant is recorded, so later taps start the
 * test at once, and starts the test; a denial starts nothing.
 */
public class SpeedCheckPermissionCallback implements PermissionCallback {
    public final SpeedCheckFragment fragment;

    public SpeedCheckPermissionCallback(SpeedCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGranted() {
        // Recorded before the start, so later taps skip the request even if this test fails.
        AppSettings2.getInstance(fragment.context).setSpeedTestPermitted(true);
        fragment.speedTestApi.startSpeedTest();
    }

    /**
     * A denial leaves the permitted flag unchanged and starts nothing.
     */
    @Override
    public void onDenied() {
    }

    @Override
    public void onPermanentlyDenied() {
    }
}
