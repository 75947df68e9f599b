/*
 * Ties the generic ad callbacks to GenericNativeManagerAd without adding events.
 */
package com.calrevel.nativeadmanager;

import com.calrevel.options.GenericAdListener;

public interface MatrixNativeAdManagerListener extends GenericAdListener<GenericNativeManagerAd> {
}
