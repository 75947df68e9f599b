/*
 * Adapts an Updater to Runnable, so running it calls refresh on the held updater.
 */
package unnamed;

public class RefreshRunnable implements Runnable {

    public final Updater refresher;

    public RefreshRunnable(Updater refresher) {
        this.refresher = refresher;
    }

    @Override
    public void run() {
        this.refresher.refresh();
    }
}
