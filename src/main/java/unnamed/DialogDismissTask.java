/*
 * Task that first clears the owner's pending error through its callback and then dismisses the
 * dialog. Because of the isShowing check, running it on a dialog that is already hidden only
 * clears the error.
 */
package unnamed;

import android.app.Dialog;

public final class DialogDismissTask extends BaseTask {
    public final Dialog dialog;
    public final DialogOwner owner;

    public DialogDismissTask(DialogOwner owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override // unnamed.BaseTask
    public final void runTask() {
        this.owner.callback.clearPendingError();
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
