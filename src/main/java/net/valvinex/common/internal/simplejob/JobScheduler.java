/*
 * Wraps one Job so that schedule() runs it at once by calling its execute method.
 */
package net.valvinex.common.internal.simplejob;

public final class JobScheduler {
    public JobScheduler(Job job) {
        this.job = job;
    }

    public static JobScheduler newJob(Job job) {
        return new JobScheduler(job);
    }

    public Job job;

    public void schedule() {
        this.job.execute();
    }
}
