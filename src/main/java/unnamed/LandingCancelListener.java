/*
 * Reports a cancelled landing-page dialog to the owning dialog's request as a denial.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Cancelling the landing-page dialog denies the request.
 */
public class LandingCancelListener implements DialogInterface.OnCancelListener {
    public final PermissionDialog owner;

    public LandingCancelListener(PermissionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The request is looked up when the cancel happens, not when the listener is built.
        PermissionDialog.getPermissionSource(owner).getCallback().onDenied();
    }
}
