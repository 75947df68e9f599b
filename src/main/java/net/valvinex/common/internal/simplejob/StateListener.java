package net.valvinex.common.internal.simplejob;

/**
 * Told of each job a strategy runs or skips, and when the strategy has finished.
 */
public interface StateListener {
    void onJobExecute(Job job);

    void onJobSkip(Job job);

    /**
     * Called once, after the whole list has been handled.
     */
    void onDone();
}
