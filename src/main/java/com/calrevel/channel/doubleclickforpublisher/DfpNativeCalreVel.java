/*
 * Loads a Google ad for a native slot in one of two modes, chosen by options.isAdvanced(). In
 * advanced mode the constructor builds an AdRequest, and load() runs an AdLoader that stores the
 * delivered UnifiedNativeAd. Otherwise it builds a PublisherAdRequest, and load() creates a
 * PublisherAdView sized from the options. Both paths forward click, failure, impression and load
 * events to the matrix listener, and getNativeAd() returns whichever object exists, for the mapper
 * to place.
 */
package com.calrevel.channel.doubleclickforpublisher;

import android.content.Context;
import android.view.ViewGroup;

import com.calrevel.Channel;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class DfpNativeCalreVel extends GenericNativeAd {
    public AdRequest adRequest;
    public PublisherAdRequest publisherAdRequest;
    public UnifiedNativeAd nativeAd;
    public PublisherAdView publisherAdView;
    public DfpNativeOptions options;

    public DfpNativeCalreVel(Context context, DfpNativeOptions options, MatrixNativeAdListener listener) {
        super(context, options.getAdUnitId(), options.isEnabled(), listener);

        this.options = options;

        // Only one of adRequest and publisherAdRequest is built, matching the branch load() later
        // takes on the same flag; the other stays null.
        if (this.options.isAdvanced()) {
            AdRequest.Builder builder = new AdRequest.Builder();
            // Each test device id is added in its own try, so one failing id is printed and the
            // rest are still added.
            if (options.getDeviceList() != null && !options.getDeviceList().isEmpty()) {
                for (String device : options.getDeviceList()) {
                    try {
                        builder.addTestDevice(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            this.adRequest = builder.build();

        } else {
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            if (options.getDeviceList() != null && !options.getDeviceList().isEmpty()) {
                for (String device : options.getDeviceList()) {
                    try {
                        builder.addTestDevice(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            this.publisherAdRequest = builder.build();
        }

    }

    /**
     * Wraps an existing view with a null ad unit id and listener and the enabled flag true;
     * options stays null and only publisherAdView is set, so getNativeAd() returns that view.
     */
    public DfpNativeCalreVel(Context context, PublisherAdView publisherAdView) {
        super(context, null, true, null);
        this.publisherAdView = publisherAdView;
    }

    public static Channel getChannel(DfpNativeCalreVel matrix) {
        return matrix.channel;
    }

    /**
     * Static setter that stores the ad on the given instance and hands the same ad back.
     */
    public static UnifiedNativeAd setNativeAd(DfpNativeCalreVel matrix, UnifiedNativeAd nativeAd) {
        matrix.nativeAd = nativeAd;
        return nativeAd;
    }

    /**
     * Reads the same channel field as getChannel; the banner path uses it when it reports a failed
     * load.
     */
    public static Channel getPublisherChannel(DfpNativeCalreVel matrix) {
        return matrix.channel;
    }

    @Override
    public void destroy() {
        super.destroy();

        // Both possible SDK objects are released: requests are cleared, and the loaded ad or view
        // is destroyed if present, though the fields still point at them.
        adRequest = null;
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        publisherAdRequest = null;
        if (publisherAdView != null) {
            publisherAdView.destroy();
        }
    }

    /**
     * The unified ad wins when set; otherwise the banner view is returned, which is null if
     * neither has loaded.
     */
    public Object getNativeAd() {
        if (nativeAd != null) {
            return nativeAd;
        } else {
            return publisherAdView;
        }
    }

    @Override
    public void load() {
        try {
            if (options.isAdvanced()) {
                AdLoader.Builder builder = new AdLoader.Builder(getContext(), getAdUnitId())
                        .withAdListener(new AdListener() {

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();

                                if (getListener() != null) {
                                    getListener().onAdClicked(DfpNativeCalreVel.this);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);

                                if (getListener() != null) {
                                    getListener().onAdFailedToLoad(
                                            DfpNativeCalreVel.this,
                                            getChannel(DfpNativeCalreVel.this),
                                            "",
                                            errorCode
                                    );
                                }
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();

                                if (getListener() != null) {
                                    getListener().onAdImpression(DfpNativeCalreVel.this);
                                }
                            }
                        })
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                                // The ad is stored before onAdLoaded fires, so the listener can
                                // already read it through getNativeAd().
                                nativeAd = ad;

                                if (getListener() != null) {
                                    getListener().onAdLoaded(DfpNativeCalreVel.this);
                                }
                            }
                        });

                // The built loader is not kept; results arrive only through the listener and the
                // unified-ad callback above.
                builder.build().loadAd(adRequest);

            } else {
                // Each call creates a new view and replaces the reference held in the field.
                publisherAdView = new PublisherAdView(getContext());
                // The size comes from the options, which default to FLUID unless the builder set
                // another.
                publisherAdView.setAdSizes(options.getAdSize());
                publisherAdView.setAdUnitId(adUnitId);
                // The banner fills the parent's width and takes the height of its content.
                publisherAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                publisherAdView.setAdListener(new AdListener() {

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                        if (getListener() != null) {
                            getListener().onAdClicked(DfpNativeCalreVel.this);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        if (getListener() != null) {
                            getListener().onAdFailedToLoad(
                                    DfpNativeCalreVel.this,
                                    getPublisherChannel(DfpNativeCalreVel.this),
                                    "",
                                    errorCode
                            );
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();

                        if (getListener() != null) {
                            getListener().onAdImpression(DfpNativeCalreVel.this);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        if (getListener() != null) {
                            getListener().onAdLoaded(DfpNativeCalreVel.this);
                        }
                    }
                });

                publisherAdView.loadAd(publisherAdRequest);
            }

        } catch (Exception e) {
            // Exceptions are only printed, so no failure callback reaches the listener for them.
            e.printStackTrace();
        }
    }
}
