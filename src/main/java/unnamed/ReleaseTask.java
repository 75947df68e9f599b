/*
 * Notifies the store's release listener, when one is set, before calling release on the store
 * itself.
 */
package unnamed;

public class ReleaseTask implements Runnable {
    public final ConfigStore store;

    public ReleaseTask(ConfigStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        if (ConfigStore.getReleaseListener(this.store) != null) {
            ConfigStore.getReleaseListener(this.store).onRelease();
        }
        this.store.release();
    }
}
