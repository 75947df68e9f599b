/*
 * Ties the generic ad callbacks to GenericNativeAd without adding events.
 */
package com.calrevel.nativead;

import com.calrevel.options.GenericAdListener;

public interface MatrixNativeAdListener extends GenericAdListener<GenericNativeAd> {
}
