/*
 * Reacts to a failed request by detaching the cache call session, holding that session's disk
 * cache lock while it does so.
 */
package unnamed;

import java.io.IOException;

public class SynchronizedFailureCallback extends BaseFailureCallback {
    public final CacheStore.CallSession callback;

    public SynchronizedFailureCallback(CacheStore.CallSession callback, Request request) {
        super(request);
        this.callback = callback;
    }

    @Override
    public void onFailure(IOException exception) {
        // Locking on the shared diskLruCache keeps detach from running at the same time as other
        // code that synchronizes on the same cache object.
        synchronized (callback.diskLruCache) {
            callback.detach();
        }
    }
}
