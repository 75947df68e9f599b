/*
 * Turns a pending request into a future. It submits the stored parameters with a callback bound to
 * a new completion object, then returns that object at once, before the request finishes.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzafd;

public final class AsyncResultMapper implements Mapper {
    public final zzafd requestParams;

    public AsyncResultMapper(RequestFactory factory, zzafd params) {
        this.requestParams = params;
    }

    @Override // unnamed.Mapper
    public final ResultFuture apply(Object o) throws Exception {
        // The cast throws ClassCastException if the mapped input is not a PendingRequest.
        PendingRequest pendingRequest = (PendingRequest) o;
        TaskCompletion taskCompletion = new TaskCompletion();
        pendingRequest.submit(this.requestParams, new RequestCallback(this, taskCompletion));
        return taskCompletion;
    }
}
