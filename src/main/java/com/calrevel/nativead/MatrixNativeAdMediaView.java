/*
 * Frame container for a native ad's media. Every constructor inflates the "layout_native_ad_media"
 * layout, found by name through ResourceUtils, into itself. setImageUrl adds a full-size ImageView
 * and leaves the actual image loading to the caller's Listener. reset and destroy both remove
 * every child, the inflated layout included.
 */
package com.calrevel.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.ResourceUtils;

public final class MatrixNativeAdMediaView extends FrameLayout {

    public interface Listener {
        void loadBanner(String url, ImageView imageView);
    }

    public MatrixNativeAdMediaView(Context context) {
        super(context);
        inflateLayout();
    }

    public MatrixNativeAdMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public MatrixNativeAdMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "layout_native_ad_media"), this);
    }

    /**
     * With a null listener nothing is added. Each non-null call adds one more ImageView without
     * removing earlier children.
     */
    public void setImageUrl(String url, Listener listener) {
        if (listener != null) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(imageView);
            listener.loadBanner(url, imageView);
        }
    }

    public void destroy() {
        reset();
    }

    public void reset() {
        // This also removes the inflated layout, which is not inflated again here.
        removeAllViews();
    }
}
