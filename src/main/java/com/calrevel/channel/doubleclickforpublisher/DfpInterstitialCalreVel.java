/*
 * Wraps a Google publisher interstitial ad in the generic interstitial contract. The constructor
 * builds one PublisherAdRequest, with any test devices from the options, and every load() reuses
 * it. load() creates a fresh ad object, attaches a listener that forwards SDK events to the matrix
 * listener, and starts loading. show() displays the ad only once the SDK reports it loaded, and
 * destroy() detaches the listener and clears both the ad and the request, so load() belongs before
 * destroy().
 */
package com.calrevel.channel.doubleclickforpublisher;

import android.content.Context;

import com.calrevel.Channel;
import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.List;

public class DfpInterstitialCalreVel extends GenericInterstitialAd {
    public PublisherInterstitialAd interstitialAd;
    public PublisherAdRequest adRequest;

    public DfpInterstitialCalreVel(Context context, DfpInterstitialOptions options, MatrixInterstitialAdListener listener) {
        // The ad unit id, enabled flag and listener go to the superclass; the stored request is
        // built once here rather than per load.
        super(context, options.getAdUnitId(), options.isEnabled(), listener);

        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        addTestDevices(options.getDeviceList(), builder);

        this.adRequest = builder.build();
    }

    /**
     * Static accessor for the inherited channel field, which the anonymous listener uses when it
     * reports a failed load.
     */
    public static Channel getChannel(DfpInterstitialCalreVel matrix) {
        return matrix.channel;
    }

    /**
     * A null or empty list leaves the builder untouched; each id is added in its own try, so one
     * id that throws is printed and the remaining ids are still added.
     */
    public static void addTestDevices(List<String> deviceList, PublisherAdRequest.Builder builder) {
        if (deviceList == null || deviceList.isEmpty()) return;

        for (String device : deviceList) {
            try {
                builder.addTestDevice(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        if (interstitialAd != null) {
            // Clearing the listener before dropping the reference stops later SDK callbacks from
            // reaching this wrapper or its listener.
            interstitialAd.setAdListener(null);
        }

        interstitialAd = null;
        adRequest = null;
    }

    public PublisherInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    @Override
    public void load() {
        try {
            // Each call creates a new ad object, so an earlier ad that loaded but was never shown
            // is replaced.
            interstitialAd = new PublisherInterstitialAd(getContext());
            interstitialAd.setAdUnitId(getAdUnitId());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Every callback checks the listener first, since the superclass may hold a
                    // null listener.
                    if (getListener() != null) {
                        getListener().onAdDismissed(DfpInterstitialCalreVel.this);
                    }

                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    if (getListener() != null) {
                        // An empty string goes as the message; only the SDK's numeric error code
                        // is passed on.
                        getListener().onAdFailedToLoad(DfpInterstitialCalreVel.this, getChannel(DfpInterstitialCalreVel.this), "", errorCode);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();

                    if (getListener() != null) {
                        getListener().onAdImpression(DfpInterstitialCalreVel.this);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    if (getListener() != null) {
                        // The SDK's leave-application event is reported to the matrix listener as
                        // a click.
                        getListener().onAdClicked(DfpInterstitialCalreVel.this);
                    }

                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    if (getListener() != null) {
                        getListener().onAdLoaded(DfpInterstitialCalreVel.this);
                    }
                }
            });
            interstitialAd.loadAd(adRequest);

        } catch (Exception e) {
            // Exceptions from creating or loading are printed, not rethrown, so the listener gets
            // no failure callback in that case.
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // Showing is skipped silently when load() has not run or the ad has not finished
            // loading.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
