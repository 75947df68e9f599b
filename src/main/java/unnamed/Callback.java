package unnamed;

/**
 * Told by a ViewController when its page is ready and when its work has stopped.
 */
public interface Callback {
    void onReady();

    void onStopped();
}
