/*
 * A dialog button handler that reports a denial to the request's callback, whichever button it is
 * attached to; the callback must be non-null.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Declining the rationale counts as a denial.
 */
public class RationaleCancelListener implements DialogInterface.OnClickListener {
    public final PermissionCallback callback;

    public RationaleCancelListener(PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onDenied();
    }
}
