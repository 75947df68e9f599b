/*
 * Runnable that looks up the dialog held for a BaseDialog owner and, only if one exists, dismisses
 * it and then calls the owner's onDismissed.
 */
package unnamed;

public class DialogDismissTask2 implements Runnable {

    public final BaseDialog owner;

    public DialogDismissTask2(BaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (BaseDialog.getDialog(owner) != null) {
            BaseDialog.getDialog(owner).dismiss();
            owner.onDismissed();
        }
    }
}
