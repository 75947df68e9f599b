/*
 * Contract for scheduling work after a wait, and for cancelling it.
 */
package unnamed;

public interface DelayedTask {
  void schedule(long secsToWait);

  void cancel();
}
