/*
 * Ad placement that tries ad networks in priority order until one yields a usable ad. A Builder
 * collects the context, priority list, per-channel options, listener and placement name. load asks
 * the subclass to createAd for the current channel, skips unusable ads through dispatchChannel and
 * starts the first valid one. onAdFailedToLoad logs each failure, notifies the listener, and then
 * either loads the next channel or, on a terminal code, resets to the initial channel.
 * currentAdIndex only moves forward between calls to reset.
 */
package com.calrevel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calrevel.options.GenericAdListener;
import com.calrevel.options.GenericOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class MatrixAd<G extends GenericAd, L extends GenericAdListener> implements GenericAdListener<G> {

    /**
     * Position in adPriority of the channel being tried; dispatchChannel advances it and reset
     * sets it back to 0.
     */
    public int currentAdIndex = 0;
    public String adPlacementName;
    public List<Channel> adPriority;
    public Channel initChannel;
    public boolean isEnabled;
    public boolean isAdLoaded;

    public Channel channel;
    public G ad;
    public L listener;
    public WeakReference<Context> weakReference;
    public Map<Channel, GenericOptions> options;

    /**
     * Called once per attempt, with channel already set to the channel being tried; a null result
     * counts as an unusable ad.
     */
    public abstract G createAd();
    private void initAd() {
        this.ad = createAd();
        if (this.ad != null) {
            this.ad.setChannel(channel);
        }
    }

    public abstract String getType();
    public abstract String getEventPrefix(boolean includeChannelName);

    /**
     * These two codes mark terminal failures. onAdFailedToLoad resets instead of moving to the
     * next channel, and log asks for an event prefix without the channel name.
     */
    public static final int ERROR_CODE_ALL_FAIL = 20181214;
    public static final int ERROR_CODE_PLACEMENT_DISABLE = 20181215;

    public final String SUCCESS = "success";
    public final String IMPRESS = "impress";
    public final String CLICK = "click";
    public final String DISMISS = "dismiss";
    public final String ERROR = "error";

    /**
     * Self-typed builder: B is the concrete builder type, so each setter returns it through the
     * unchecked cast and calls can be chained.
     */
    public static abstract class Builder<M extends MatrixAd,B extends Builder<M, B, L>, L extends GenericAdListener> {
        public List<Channel> adPriority;
        public boolean isEnabled;
        public Map<Channel, GenericOptions> options;
        public Channel initChannel;
        public WeakReference<Context> weakReference;
        public L listener;
        public String adPlacementName;

        /**
         * A builder needs a context, so the no-argument form always throws.
         */
        public Builder() {
            throw new RuntimeException("Can not create Builder!");
        }

        /**
         * Defaults are: enabled, no options, priority GAD then FAN, initial channel GAD, and an
         * empty placement name.
         */
        public Builder(Context context) {
            this.weakReference = new WeakReference<>(context);
            this.isEnabled = true;
            this.options = new HashMap<>();
            adPriority = new ArrayList<Channel>() {
                {
                    add(Channel.GAD);
                    add(Channel.FAN);
                }
            };
            this.initChannel = adPriority.get(0);
            this.adPlacementName = "";
        }

        public abstract M build();

        public B setAdMobOptions(GenericOptions options) {
            this.options.put(Channel.GAD, options);
            return (B) this;
        }

        public B setAdPlacementName(String placementName) {
            this.adPlacementName = placementName;
            return (B) this;
        }

        /**
         * Parses a comma-separated list such as "fan, gad, xyz". Names are trimmed and matched;
         * "xyz" is logged and skipped, which gives [FAN, GAD] with FAN as the initial channel. An
         * empty string, or a list with no valid names, leaves the previous priority and channel
         * unchanged.
         */
        public B setAdPriority(String streams) {
            if (streams.isEmpty()) {
                return (B) this;
            }

            List<Channel> channels = new LinkedList<>();
            String[] names = streams.split(",");
            for (String channel : names){
                try {
                    channels.add(Channel.fromString(channel.trim()));
                } catch (Exception e) {
                    CalreVelLogger.getInstance(weakReference.get()).log(e);
                }
            }

            if (channels.size() > 0) {
                this.adPriority = channels;
                setChannel(adPriority.get(0));
            }

            return (B) this;
        }

        public B setChannel(Channel channel) {
            this.initChannel = channel;
            return (B) this;
        }

        public B setDfpOptions(GenericOptions options) {
            this.options.put(Channel.DFP, options);
            return (B) this;
        }

        public B setEnabled(boolean enabled) {
            this.isEnabled = enabled;
            return (B) this;
        }

        public B setFANOptions(GenericOptions options) {
            this.options.put(Channel.FAN, options);
            return (B) this;
        }

        public B setListener(L listener) {
            this.listener = listener;
            return (B) this;
        }

        public B setMoPubOptions(GenericOptions options) {
            this.options.put(Channel.MP, options);
            return (B) this;
        }

        public B setUnityOptions(GenericOptions options) {
            this.options.put(Channel.UN, options);
            return (B) this;
        }
    }

    public MatrixAd(Context context) {
        this.currentAdIndex = 0;
        weakReference = new WeakReference<>(context);
    }

    /**
     * Copies the builder state and makes the initial channel current. A missing placement name is
     * only logged, and any exception here is logged rather than thrown.
     */
    public MatrixAd(Builder builder) {
        this.currentAdIndex = 0;
        try {
            this.weakReference = builder.weakReference;
            this.isEnabled = builder.isEnabled;
            this.options = builder.options;
            this.initChannel = builder.initChannel;
            this.adPriority = builder.adPriority;
            this.listener = (L) builder.listener;
            this.setChannel(initChannel);
            this.isAdLoaded = false;
            this.adPlacementName = builder.adPlacementName;
            if (TextUtils.isEmpty(adPlacementName)) {
                Log.e("CalreVel", "MatrixAd: AdPlacementName must be set");
            }
        } catch (Exception e) {
            CalreVelLogger.getInstance(getContext()).log(e);
        }
    }

    /**
     * Clears the inner ad's listener before destroying it, then drops this placement's own
     * listener; the ad field itself is still set afterwards.
     */
    public void destroy() {
        if (this.ad != null) {
            this.ad.setListener(null);
            this.ad.destroy();
        }
        this.setListener(null);
    }

    /**
     * With priority [GAD, FAN] and index 0, the first call moves to FAN and returns true. The next
     * call makes the index 2 and returns false, and channel stays FAN.
     */
    public boolean dispatchChannel() {
        currentAdIndex++;

        if (currentAdIndex >= adPriority.size()) return false;
        setChannel(adPriority.get(currentAdIndex));
        return true;
    }

    public G getAd() {
        return ad;
    }

    public String getAdPlacementName() {
        return adPlacementName;
    }

    public List<Channel> getAdPriority() {
        return adPriority;
    }

    public Channel getChannel() {
        return channel;
    }

    public Context getContext() {
        return this.weakReference != null ? this.weakReference.get() : null;
    }

    public Channel getInitChannel() {
        return initChannel;
    }

    public L getListener() {
        return listener;
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    /**
     * A disabled placement fails at once with the placement-disabled code. Otherwise each round
     * builds an ad for the current channel, and a null or disabled ad moves on to the next
     * channel. Running out of channels reports the all-fail code, which resets the index. Only the
     * first usable ad is loaded.
     */
    public void load() {
        try {
            if (!isEnabled) {
                onAdFailedToLoad(ad, channel, "This ad placement is disabled", ERROR_CODE_PLACEMENT_DISABLE);
                return;
            }
            do {
                initAd();
                if (validateAd()) break;
                if (!dispatchChannel()) {
                    onAdFailedToLoad(ad, channel, "All ads channel are disabled/failed to load", ERROR_CODE_ALL_FAIL);
                    return;
                }
            } while (true);

            ad.load();
        } catch (Exception e) {
            CalreVelLogger.getInstance(getContext()).log(e);
        }

    }

    public void log(String actionName) {
        log(actionName, null, 0);
    }

    /***
     * Events convention
     * success: [event prefix][placement name]_success
     * impress: [event prefix][placement name]_impress
     * click: [event prefix][placement name]_click
     * dismiss: [event prefix][placement name]_dismiss
     **/
    public void log(String actionName, String errorMessage, int errorCode) {
        // log(action) passes code 0, so ordinary events ask getEventPrefix to include the channel
        // name; only the two terminal codes ask for a prefix without it.
        boolean isSuccess = errorCode != ERROR_CODE_ALL_FAIL && errorCode != ERROR_CODE_PLACEMENT_DISABLE;
        String eventPrefix = getEventPrefix(isSuccess);
        String placement = adPlacementName + "_";

        String event = eventPrefix + placement + actionName;
        String params = errorMessage == null ? "" : "errorMessage: " + errorMessage + " - errorCode: " + errorCode;
        String adUnitId = "";
        CalreVelLogger.getInstance(getContext()).log(event, params);

        // The second logger call receives the format type, channel name, placement, action, the
        // inner ad's unit id (or an empty string) and the error text.
        adUnitId = ad != null && !TextUtils.isEmpty(ad.getAdUnitId()) ? ad.getAdUnitId() : "";
        CalreVelLogger.getInstance(getContext()).log(getType(), channel.getName(), adPlacementName, actionName, adUnitId, params);
    }

    /**
     * Every failure, including each per-channel one, is logged and passed to the listener. A
     * normal failure on the last channel calls this method again with the all-fail code, which
     * then resets; otherwise the next channel is loaded.
     */
    @Override
    public void onAdFailedToLoad(G ad, Channel channel, String message, int errorCode) {
        log(ERROR, message, errorCode);

        if (listener != null) listener.onAdFailedToLoad(ad, channel, message, errorCode);

        if (errorCode == ERROR_CODE_ALL_FAIL || errorCode == ERROR_CODE_PLACEMENT_DISABLE) {
            reset();
        } else if(!dispatchChannel()) {
            onAdFailedToLoad(ad, channel, "All ads channel are disabled/failed to load", ERROR_CODE_ALL_FAIL);
        } else {
            load();
        }
    }

    public void releaseListener() {
        this.listener = null;
        if (ad != null)
            ad.setListener(null);
    }

    /**
     * Starts a new round from the initial channel.
     */
    public void reload() {
        reset();
        load();
    }

    /**
     * Leaves the inner ad alone; the next load replaces it through initAd.
     */
    public void reset() {
        isAdLoaded = false;
        this.currentAdIndex = 0;
        setChannel(initChannel);
    }

    public void setAdPlacementName(String adPlacementName) {
        this.adPlacementName = adPlacementName;
    }

    public void setChannel(Channel channel) {
        try {
            this.channel = channel;
        } catch (Exception e) {
            CalreVelLogger.getInstance(getContext()).log(e);
        }
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    /**
     * An ad is usable only if createAd returned one and that ad's isEnabled field is true.
     */
    public boolean validateAd() {
        return ad != null && ad.isEnabled;
    }

}
