package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/** Matches when Google Play services, which the ads need, are not installed or are disabled. */
public class GmsMatcher implements SkippableMatcher {
    private final Context context;

    public GmsMatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean matches() {
        try {
            // Installed but disabled also matches. The flag 0 asks for no extra package data.
            return !context.getPackageManager().getApplicationInfo("com.google.android.gms", 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed at all matches.
            return true;
        }
    }
}
