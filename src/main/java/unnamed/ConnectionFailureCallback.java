/*
 * Turns any connection failure into a completed result: the ConnectionResult is ignored and
 * statusResult receives a new Status with code 8 on every call.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

public final class ConnectionFailureCallback implements ApiClient.OnConnectionFailedListener {
    public final StatusPendingResult statusResult;

    public ConnectionFailureCallback(TaskHolder maybeHolder, StatusPendingResult statusResult) {
        this.statusResult = statusResult;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        this.statusResult.setResult(new Status(8));
    }
}
