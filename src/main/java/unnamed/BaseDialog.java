/*
 * Wraps an AlertDialog that is made lazily: the first show() builds it from createView(), and
 * later calls reuse it, so createView runs at most once per instance. dismissDialog moves to the
 * UI thread through DialogDismissTask2.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog over an activity whose content the subclass builds in createView().
 */
public abstract class BaseDialog {

    private final Activity activity;
    private Dialog dialog;

    public BaseDialog(Activity activity) {
        this.activity = activity;
    }

    public abstract View createView();

    public Context getDialogContext() {
        return activity;
    }

    /**
     * Static accessor for the dismiss task. It returns null until the first show().
     */
    public static Dialog getDialog(BaseDialog owner) {
        return owner.dialog;
    }

    public void show() {
        // On a finishing activity nothing is built or shown.
        if (activity.isFinishing()) return;
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity).setView(createView()).create();
        }
        dialog.show();
    }

    public void dismissDialog() {
        activity.runOnUiThread(new DialogDismissTask2(this));
    }

    /** Called after dismissDialog() closed the dialog. */
    public void onDismissed() {
    }
}
