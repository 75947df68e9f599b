/*
 * Callback for an image load, receiving a Bitmap on success or an ANError on failure.
 */
package unnamed;

import android.graphics.Bitmap;

import com.androidnetworking.error.ANError;

public interface ImageLoadListener {
  void onSuccess(Bitmap bitmap);

  void onError(ANError err);
}
