package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the settings dialog, opens the app's settings and shows the guide to switching the
 * permission on there.
 */
public class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Builder builder;

    public OpenSettingsListener(Activity activity, Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes before settings opens, so it is gone when the user returns.
        builder.dismiss();
        PermissionUtils.openAppSettings(activity);
        GuideConfig.Builder config = new GuideConfig.Builder();
        config.setGuideType(GuideConfig.GUIDE_UNSCROLL);
        GuideLauncher.show(activity, config.build(), null);
    }
}
