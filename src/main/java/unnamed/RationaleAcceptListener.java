/*
 * A dialog button handler that asks the system for the stored permissions under the stored request
 * code when clicked. The answer arrives in the activity's onRequestPermissionsResult with that
 * code.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * Accepting the rationale asks the system for the permissions.
 */
public class RationaleAcceptListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String[] permissions;
    public final int requestCode;

    public RationaleAcceptListener(Activity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
