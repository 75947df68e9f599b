package com.calrevel.options;

import com.calrevel.Channel;
import com.calrevel.GenericAd;

/**
 * Callbacks of one ad: from a channel's ad to its placement, and from the placement to the app.
 */
public interface GenericAdListener<G extends GenericAd> {

    void onAdLoaded(G ad);

    /**
     * message may be empty, as AdMob interstitial failures pass ""; errorCode then carries the
     * cause.
     */
    void onAdFailedToLoad(G ad, Channel channel, String message, int errorCode);

    void onAdClicked(G ad);

    void onAdImpression(G ad);
}
