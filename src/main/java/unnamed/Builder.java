/*
 * Thin wrapper over AlertDialog.Builder: callers set the title, the message and the buttons, then
 * call show(). show() creates a new dialog on each call and keeps it for dismiss().
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds and shows the runtime-permission dialogs. The first button added is the negative one,
 * the second the positive one.
 */
public class Builder {
    public final AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    /**
     * Counts addButton calls. Only the first goes to the negative slot, so a third call replaces
     * the positive button.
     */
    public int buttonCount;

    public Builder(Activity activity) {
        dialogBuilder = new AlertDialog.Builder(activity);
    }

    public void setTitle(int titleRes) {
        dialogBuilder.setTitle(titleRes);
    }

    public void setMessage(int messageRes) {
        dialogBuilder.setMessage(messageRes);
    }

    public void setMessageText(String message) {
        dialogBuilder.setMessage(message);
    }

    public void addButton(int textRes, DialogInterface.OnClickListener listener) {
        if (buttonCount++ == 0) {
            dialogBuilder.setNegativeButton(textRes, listener);
        } else {
            dialogBuilder.setPositiveButton(textRes, listener);
        }
    }

    public void show() {
        // Each call builds a fresh dialog. dismiss() then reaches only the latest one.
        dialog = dialogBuilder.create();
        dialog.show();
    }

    public void dismiss() {
        // Calling dismiss before show() does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
