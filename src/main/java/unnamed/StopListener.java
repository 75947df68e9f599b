package unnamed;

import android.content.DialogInterface;

/**
 * The settings dialog's negative button: the flow stops there. The callback has already been told
 * of the permanent denial.
 */
public final class StopListener implements DialogInterface.OnClickListener {
    public final PermissionCallback callback;

    public StopListener(PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
