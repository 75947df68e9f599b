package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/** Matches while the app is not in the foreground: a push message's ad is shown only in the app. */
public class AppMatcher implements SkippableMatcher {
    private final Context context;

    public AppMatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean matches() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // With no process list, the app counts as not in the foreground, so this matches.
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == Process.myPid()) {
                // Only IMPORTANCE_FOREGROUND counts as in the app. Visible or lower levels still
                // match.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // If the app's own process is not listed, that also counts as not in the foreground.
        return true;
    }
}
