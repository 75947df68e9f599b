// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): an Ad Manager request;
// it carries the same test devices as an AdRequest.
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

public final class PublisherAdRequest {
    final AdRequest adRequest;

    private PublisherAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public static final class Builder {
        private final AdRequest.Builder builder = new AdRequest.Builder();

        public Builder addTestDevice(String deviceId) {
            builder.addTestDevice(deviceId);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(builder.build());
        }
    }
}
