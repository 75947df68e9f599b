/*
 * Base for a single-network ad. It holds the ad unit id, enabled flag, listener and channel, keeps
 * the context only through a weak reference, and leaves loading to subclasses.
 */
package com.calrevel;

import android.content.Context;

import com.calrevel.options.GenericAdListener;

import java.lang.ref.WeakReference;

public abstract class GenericAd<T extends GenericAdListener> {
    public boolean isEnabled;
    /**
     * Held weakly so the ad does not keep the context reachable; getContext returns null once the
     * context has been collected.
     */
    public WeakReference<Context> weakReference;
    public String adUnitId;
    public T listener;
    public Channel channel;

    /**
     * Ads built with this constructor start enabled.
     */
    public GenericAd(Context context, String adUnitId, T listener) {
        this(context, adUnitId, true, listener);
    }

    public GenericAd(Context context, String adUnitId, boolean isEnabled, T listener) {
        this.weakReference = new WeakReference<>(context);
        this.adUnitId = adUnitId;
        this.isEnabled = isEnabled;
        this.listener = listener;
    }

    /**
     * Only drops the listener, so no further callbacks reach it; the other fields are left as they
     * are.
     */
    public void destroy() {
        this.listener = null;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public Channel getChannel() {
        return channel;
    }

    public Context getContext() {
        return weakReference.get();
    }

    public T getListener() {
        return listener;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public abstract void load();

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setListener(T listener) {
        this.listener = listener;
    }
}
