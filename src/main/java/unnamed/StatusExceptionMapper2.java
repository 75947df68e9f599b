/*
 * Maps a Google Play services Status to an Exception.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public interface StatusExceptionMapper2 {
  Exception getException(Status status);
}
