/*
 * Task that holds its TaskHolder only through a weak reference, so a pending task does not keep
 * the holder reachable.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakTaskRunner extends BaseTask {
    public WeakReference<TaskHolder> holderRef;

    public WeakTaskRunner(TaskHolder holder) {
        this.holderRef = new WeakReference<>(holder);
    }

    @Override // unnamed.BaseTask
    public final void runTask() {
        TaskHolder holder = this.holderRef.get();
        // If the holder has been collected by run time, the task does nothing; otherwise it
        // resumes the holder.
        if (holder == null) {
            return;
        }
        TaskHolder.resumeTask(holder);
    }
}
