/*
 * Converts a Status into an exception by delegating to ApiExceptions.fromStatus. The class is not
 * final, so subclasses may override the mapping.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusExceptionMapper implements StatusExceptionMapper2 {
    @Override // unnamed.StatusExceptionMapper2
    public Exception getException(Status status) {
        return ApiExceptions.fromStatus(status);
    }
}
