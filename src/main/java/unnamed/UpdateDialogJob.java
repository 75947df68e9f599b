package unnamed;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import net.valvinex.common.internal.simplejob.PeriodicJob;
import net.valvinex.common.latestrelease.LatestRelease;
import net.valvinex.common.latestrelease.SimpleDialog;

/**
 * Runs the update check at most once every given number of days; the dialog appears only when the
 * update server names a newer version.
 */
public class UpdateDialogJob extends PeriodicJob {

    /**
     * Weak, so a pending job does not keep a closed activity in memory.
     */
    public WeakReference<Activity> activityRef;

    public UpdateDialogJob(Activity activity, Context context, String jobId, int days) {
        // Calendar.DAY_OF_MONTH makes the period a count of days.
        super(context, jobId, days, Calendar.DAY_OF_MONTH);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void task() {
        Activity activity = activityRef.get();
        // With no live activity or no release info, the schedule is ended rather than postponed.
        if (activity == null || activity.isFinishing() || LatestRelease.what() == null) {
            cancel();
            return;
        }
        LatestRelease.what().view(new SimpleDialog(activity, new SimpleDialog.Theme()));
        // The next run is booked only after the release has been given the dialog.
        scheduleNext();
    }

    @Override
    public void skip() {
    }
}
