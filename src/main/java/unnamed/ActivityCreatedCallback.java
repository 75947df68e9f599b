/*
 * Captures an activity and its saved-state bundle when constructed, so a later dispatch can replay
 * the created event to whatever lifecycle callbacks object it is handed.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Forwards an activity-created event to a registered {@link Application.ActivityLifecycleCallbacks}.
 */
public final class ActivityCreatedCallback implements LifecycleCallback {
    public final Activity activity;
    public final Bundle savedState;

    public ActivityCreatedCallback(ActivityLifecycleTracker tracker, Activity activity, Bundle bundle) {
        this.activity = activity;
        this.savedState = bundle;
    }

    @Override
    public final void dispatchCreated(Application.ActivityLifecycleCallbacks callbacks) {
        // The stored pair is passed unchanged, so every callbacks object dispatched to sees the
        // same activity and bundle.
        callbacks.onActivityCreated(this.activity, this.savedState);
    }
}
