package unnamed;

import android.app.Activity;

/**
 * Runs a request through the given activity with request code 1000; the activity passes the
 * result on to PermissionUtils.handleResult.
 */
public class PermissionRunner {
    public final PermissionRequest request;

    public PermissionRunner(PermissionRequest request) {
        this.request = request;
    }

    public void run(Activity activity) {
        // Set before the request, so its result goes back to this request's callback.
        PermissionFlow.mode = 1;
        PermissionUtils.requestIfNeeded(activity, 1000, request);
    }
}
