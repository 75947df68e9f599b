package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the settings screen where a permission is switched on (when given) and shows the guide
 * toast over it.
 */
public final class GuideLauncher {
    public static void show(Activity activity, GuideConfig config, Intent target) {
        if (target != null) {
            // The settings screen starts first, so the guide toast appears over it. With no
            // target, only the toast shows.
            activity.startActivity(target);
        }
        new GuideToast(activity, config).showGuide(activity);
    }
}
