// Stand-in for the cross-promotion ad service's image loader (not served): the members the
// interstitial calls. displayImage downloads the image on a worker thread and shows it in the view.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public final class ImageManager {
    private static final ImageManager INSTANCE = new ImageManager();

    private final Loader loader = new Loader();

    private ImageManager() {
    }

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public Loader getLoader() {
        return loader;
    }

    /** How an image is shown; the stand-in's loader has no settings to apply. */
    public static final class DisplayOptions {
    }

    public static final class Loader {
        private final Handler main = new Handler(Looper.getMainLooper());

        public void displayImage(final String url, DisplayOptions options, final ImageView view) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(url).openStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.w("ImageManager", "cannot load " + url, e);
                    }
                }
            }).start();
        }
    }
}
