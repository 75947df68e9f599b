/*
 * Abstract base for scheduled work. Subclasses supply the task, the decision whether to run and
 * the prefix that namespaces their stored state. The constructor opens the shared simplejob
 * preferences and a single editor. cancel forwards to the listener, if one is set.
 */
package net.valvinex.common.internal.simplejob;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A unit of work with an id; its state is kept in the "simplejob" preferences under
 * prefix() + "_" + jobId.
 */
public abstract class Job {

    public interface JobListener {
        void onDone();

        void onCancel();
    }

    public final String jobId;
    public final String preferenceJobKey;
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;
    public JobListener listener;

    public Job(Context context, String jobId) {
        this.jobId = jobId;
        this.preferences = context.getSharedPreferences("simplejob", Context.MODE_PRIVATE);
        this.editor = preferences.edit();
        // prefix() is called from the constructor before the subclass's own fields are
        // initialised, so it must not depend on them.
        this.preferenceJobKey = prefix() + "_" + jobId;
    }

    public abstract void task();

    public abstract void skip();

    public abstract void execute();

    public abstract boolean mustExecute();

    public abstract void skipped();

    public abstract void scheduleNext();

    public abstract String prefix();

    public abstract String tag();

    public void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void setListener(JobListener listener) {
        this.listener = listener;
    }
}
