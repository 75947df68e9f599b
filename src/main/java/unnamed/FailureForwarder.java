/*
 * Passes a failure on to the owner's current failure callback, tagged with the key given at
 * construction.
 */
package unnamed;

public class FailureForwarder implements OnFailureListener {
    public final SdkHolder owner;
    public final String key;

    public FailureForwarder(SdkHolder owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onFailure(Exception exception) {
        // The flag is read once; when it is set, the null check below is skipped and the callback
        // is called directly.
        boolean skipChecks = ConfigUtil.skipChecks;

        Callbacks.FailureCallback callback;
        RuntimeException rethrown;

        try {
            callback = owner.failureCallback;
        } catch (RuntimeException e) {
            try {
                throw e;
            } catch (RuntimeException inner) {
                rethrown = inner;
                throw rethrown;
            }
        }

        if (!skipChecks) {
            if (callback == null) {
                return;
            }

            // The field is read again just before use, so a callback replaced after the first read
            // is the one invoked.
            try {
                callback = owner.failureCallback;
            } catch (RuntimeException e) {
                rethrown = e;
                throw rethrown;
            }
        }

        callback.onFailure(key, exception);
    }
}
