package unnamed;

import android.view.View;

/**
 * The landing-page dialog's enable button: closes the dialog and asks for what is missing, with
 * request code 1000.
 */
public class EnableClickListener implements View.OnClickListener {
    public final PermissionDialog owner;

    public EnableClickListener(PermissionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
        // 1000 is the code the activity's permission result must be matched against.
        PermissionUtils.requestIfNeeded(PermissionDialog.getActivity(owner), 1000,
                PermissionDialog.getPermissionSource(owner));
    }
}
