/*
 * Adapts a TaskCallback to Runnable: run calls execute on it, and create returns the adapter typed
 * as a plain Runnable.
 */
package unnamed;

public final class TaskRunnable implements Runnable {

    public static Runnable create(TaskCallback task) {
        return new TaskRunnable(task);
    }

    public final TaskCallback task;

    public TaskRunnable(TaskCallback task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.execute();
    }
}
