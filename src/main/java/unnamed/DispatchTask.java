/*
 * Holds a ConfigStore and a ConfigRequest fixed at construction, so that running it calls
 * ConfigStore.process with both.
 */
package unnamed;

public class DispatchTask implements Runnable {
    public final ConfigStore manager;
    public final ConfigRequest request;

    public DispatchTask(ConfigStore manager, ConfigRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void run() {
        ConfigStore.process(this.manager, this.request);
    }
}
