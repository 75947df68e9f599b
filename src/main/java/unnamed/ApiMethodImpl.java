/*
 * Wraps an ApiCall as a task identified by an int key, runs it against the client taken from a
 * request holder, and sends any failure to the call as a failed result. A RuntimeException thrown
 * while the call runs becomes a Status with code 10 and the text "SimpleName: message". Listener
 * notification hands the wrapped call and the flag on to the holder.
 */
package unnamed;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;

public final class ApiMethodImpl<A extends ApiCall<? extends Result, Api.ApiClientCallback>> extends ApiCallbackBase {
    public final A apiCall;

    public ApiMethodImpl(int key, A apiCall) {
        super(key);
        this.apiCall = apiCall;
    }

    @Override
    public final void onFailure(Status status) {
        this.apiCall.setFailedResult(status);
    }

    @Override
    public final void runTask(ApiManager.ApiRequestHolder<?> request) throws DeadObjectException {
        try {
            A call = this.apiCall;
            Api.ApiClientCallback client = request.getClient();
            call.run(client);
        } catch (RuntimeException e) {
            failWithException(e);
        }
    }

    @Override
    public final void failWithException(RuntimeException e) {
        String simpleName = e.getClass().getSimpleName();
        String localizedMessage = e.getLocalizedMessage();
        // Capacity is the name length plus 2 for ": " plus the message length; String.valueOf
        // turns a null message into "null", length 4, which matches what append writes.
        StringBuilder stringBuilder = new StringBuilder((String.valueOf(simpleName).length() + 2) + String.valueOf(localizedMessage).length());
        stringBuilder.append(simpleName).append(": ").append(localizedMessage);
        this.apiCall.setFailedResult(new Status(10, stringBuilder.toString()));
    }

    @Override
    public final void notifyListener(ListenerHolder holder, boolean flag) {
        holder.notifyListener(this.apiCall, flag);
    }
}
