/*
 * Fetches ad images over HTTP and decodes the response into a Bitmap on OkHttp's callback thread.
 * It then posts the bitmap to the main thread, which is the only thread that may touch the
 * ImageView. Icons and banners take the same path.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.calrevel.nativead.MatrixNativeAdViewListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads an ad's icon and banner images from their urls and shows them in the given views.
 */
public class AdViewListener implements MatrixNativeAdViewListener {
    /**
     * Static, so every listener shares one client with its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper so that setting the bitmap happens on the UI thread.
     */
    private final Handler mainHandler;

    public AdViewListener(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    @Override
    public void loadIcon(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    @Override
    public void loadBanner(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    private void loadImage(String url, final ImageView imageView) {
        // An empty url, or one HttpUrl.parse rejects (null), loads nothing and leaves the view as
        // it was.
        HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged, and the view keeps whatever it showed.
                Log.w("AdViewListener", "image not loaded: " + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body and frees the connection, whether decoding
                // worked or not.
                try (ResponseBody body = response.body()) {
                    // A non-2xx response, a missing body or bytes that don't decode all give null,
                    // and null is dropped.
                    final Bitmap bitmap = response.isSuccessful() && body != null ? BitmapFactory.decodeStream(body.byteStream()) : null;
                    if (bitmap != null) {
                        mainHandler.post(() -> imageView.setImageBitmap(bitmap));
                    }
                }
            }
        });
    }
}
