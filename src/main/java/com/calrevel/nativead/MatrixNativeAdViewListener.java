package com.calrevel.nativead;

import android.widget.ImageView;

/**
 * Loads the images of an ad given by url (its icon and its banner) into the views the ad view adds.
 */
public interface MatrixNativeAdViewListener {

    /**
     * The implementation decides how and when the image reaches imageView.
     */
    void loadIcon(String url, ImageView imageView);

    void loadBanner(String url, ImageView imageView);
}
