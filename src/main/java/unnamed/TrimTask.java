/*
 * Task that trims a DiskLruCache and rebuilds its journal when needed, holding the cache's monitor
 * so it cannot interleave with other code synchronized on the same cache.
 */
package unnamed;

import java.io.IOException;

public class TrimTask implements Runnable {
    public final DiskLruCache cache;

    public TrimTask(DiskLruCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        synchronized (this.cache) {
            // Does nothing if the cache is not yet initialized or is already closed.
            if (this.cache.initialized & (!this.cache.closed)) {
                try {
                    this.cache.trimToSize();
                } catch (IOException e) {
                    // A trim failure is recorded in a flag rather than thrown, and the journal
                    // check below still runs.
                    this.cache.mostRecentTrimFailed = true;
                }
                try {
                    if (this.cache.journalRebuildRequired()) {
                        this.cache.rebuildJournal();
                        // The redundant-operation count is reset only after a successful rebuild.
                        this.cache.redundantOpCount = 0;
                    }
                } catch (IOException e) {
                    this.cache.mostRecentRebuildFailed = true;
                    // Records when the rebuild failed, alongside the failure flag.
                    this.cache.timestamp = TimeUtils.toTimestamp(TimeUtils.now());
                }
            }
        }
    }
}
