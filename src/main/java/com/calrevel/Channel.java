/*
 * Ad network identifiers, each carrying a lowercase short name, plus static tables that map a
 * channel to the fully qualified names of its implementation and options classes for each ad
 * format. fromString turns a configured name into a channel. Each getter looks up the current
 * channel in one table and returns an empty string when that table has no entry.
 */
package com.calrevel;

import java.util.HashMap;
import java.util.Map;

public enum Channel {
    FAN("fan"),
    GAD("gad"),
    MP("mp"), UN("un"), DFP("dfp");

    /**
     * Each table is an anonymous HashMap subclass filled in its instance initializer. Only FAN and
     * GAD have banner classes, so MP, UN and DFP get an empty string from the banner getters.
     */
    public static final Map<Channel, String> bannerClassNames = new HashMap<Channel, String>() {{
        this.put(Channel.FAN, "com.calrevel.channel.fan.FANBannerCalreVel");
        this.put(Channel.GAD, "com.calrevel.channel.admob.AdMobBannerCalreVel");
    }};

    public static final Map<Channel, String> bannerOptionsClassNames = new HashMap<Channel, String>() {{
        this.put(Channel.FAN, "com.calrevel.channel.fan.FANBannerOptions");
        this.put(Channel.GAD, "com.calrevel.channel.admob.AdMobBannerOptions");
    }};

    /**
     * All five channels have both an interstitial class and an interstitial options class.
     */
    public static final Map<Channel, String> interstitialClassNames = new HashMap<Channel, String>() {{
        this.put(Channel.FAN, "com.calrevel.channel.fan.FANInterstitialCalreVel");
        this.put(Channel.GAD, "com.calrevel.channel.admob.AdMobInterstitialCalreVel");
        this.put(Channel.MP, "com.calrevel.channel.mopub.MoPubInterstitialCalreVel");
        this.put(Channel.UN, "com.calrevel.channel.unity.UnityInterstitialCalreVel");
        this.put(Channel.DFP, "com.calrevel.channel.doubleclickforpublisher.DfpInterstitialCalreVel");
    }};

    public static final Map<Channel, String> interstitialOptionsClassNames = new HashMap<Channel, String>() {{
        this.put(Channel.FAN, "com.calrevel.channel.fan.FANInterstitialOptions");
        this.put(Channel.GAD, "com.calrevel.channel.admob.AdMobInterstitialOptions");
        this.put(Channel.MP, "com.calrevel.channel.mopub.MoPubInterstitialOptions");
        this.put(Channel.UN, "com.calrevel.channel.unity.UnityInterstitialOptions");
        this.put(Channel.DFP, "com.calrevel.channel.doubleclickforpublisher.DfpInterstitialOptions");
    }};

    /**
     * Native tables cover every channel except UN, so UN.getNativeClassName() returns an empty
     * string.
     */
    public static final Map<Channel, String> nativeClassNames = new HashMap<Channel, String>() {{
        this.put(Channel.FAN, "com.calrevel.channel.fan.FANNativeCalreVel");
        this.put(Channel.GAD, "com.calrevel.channel.admob.AdMobNativeCalreVel");
        this.put(Channel.MP, "com.calrevel.channel.mopub.MoPubNativeCalreVel");
        this.put(Channel.DFP, "com.calrevel.channel.doubleclickforpublisher.DfpNativeCalreVel");
    }};

    public static final Map<Channel, String> nativeOptionsClassNames = new HashMap<Channel, String>() {{
        this.put(Channel.FAN, "com.calrevel.channel.fan.FANNativeOptions");
        this.put(Channel.GAD, "com.calrevel.channel.admob.AdMobNativeOptions");
        this.put(Channel.MP, "com.calrevel.channel.mopub.MoPubNativeOptions");
        this.put(Channel.DFP, "com.calrevel.channel.doubleclickforpublisher.DfpNativeOptions");
    }};

    /**
     * Native manager tables hold only FAN, GAD and MP, so DFP and UN get an empty string from the
     * native manager getters.
     */
    public static final Map<Channel, String> nativeManagerClassNames = new HashMap<Channel, String>() {{
        this.put(Channel.FAN, "com.calrevel.channel.fan.FANNativeManagerCalreVel");
        this.put(Channel.GAD, "com.calrevel.channel.admob.AdMobNativeManagerCalreVel");
        this.put(Channel.MP, "com.calrevel.channel.mopub.MoPubNativeCalreVel");
    }};

    public static final Map<Channel, String> nativeManagerOptionsClassNames = new HashMap<Channel, String>() {{
        this.put(Channel.FAN, "com.calrevel.channel.fan.FANNativeManagerOptions");
        this.put(Channel.GAD, "com.calrevel.channel.admob.AdMobNativeManagerOptions");
        this.put(Channel.MP, "com.calrevel.channel.mopub.MoPubNativeCalreVel");
    }};

    /**
     * Both appwall tables are empty, so their getters return an empty string for every channel.
     */
    public static final Map<Channel, String> appwallClassNames = new HashMap<Channel, String>() {};

    public static final Map<Channel, String> appwallOptionClassNames = new HashMap<Channel, String>() {};

    /**
     * Ad mapper names exist for every channel except UN.
     */
    public static final Map<Channel, String> adMapperClassNames = new HashMap<Channel, String>() {{
        this.put(Channel.GAD, "com.calrevel.channel.admob.AdMobNativeAdMapper");
        this.put(Channel.FAN, "com.calrevel.channel.fan.FANNativeAdMapper");
        this.put(Channel.MP, "com.calrevel.channel.mopub.MoPubNativeAdMapper");
        this.put(Channel.DFP, "com.calrevel.channel.doubleclickforpublisher.DfpNativeAdMapper");

    }};

    /**
     * Short name that fromString matches and that MatrixAd logging uses as the channel label.
     */
    public String name;

    Channel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Compares case-insensitively against each short name in declaration order, without trimming,
     * so "Gad" yields GAD. An unknown or null value matches nothing and throws
     * IllegalArgumentException.
     */
    public static Channel fromString(String value) {
        for (Channel type : Channel.values()) {
            if (type.getName().equalsIgnoreCase(value)) {
                return type;
            }
        }

        throw new IllegalArgumentException("No constant with text " + value + " found!");
    }

    /**
     * Checks containsKey first because get would return null for a missing key, while these
     * getters return an empty string instead.
     */
    public String getAdMapperClassName() {
        return adMapperClassNames.containsKey(this) ? adMapperClassNames.get(this) : "";
    }

    public String getAppwallClassName() {
        return appwallClassNames.containsKey(this) ? appwallClassNames.get(this) : "";
    }

    public String getAppwallOptionClassName() {
        return appwallOptionClassNames.containsKey(this) ? appwallOptionClassNames.get(this) : "";
    }

    public String getBannerClassName() {
        return bannerClassNames.containsKey(this) ? bannerClassNames.get(this) : "";
    }

    public String getBannerOptionsClassName() {
        return bannerOptionsClassNames.containsKey(this) ? bannerOptionsClassNames.get(this) : "";
    }

    public String getInterstitialClassName() {
        return interstitialClassNames.containsKey(this) ? interstitialClassNames.get(this) : "";
    }

    public String getInterstitialOptionsClassName() {
        return interstitialOptionsClassNames.containsKey(this) ? interstitialOptionsClassNames.get(this) : "";
    }

    public String getNativeClassName() {
        return nativeClassNames.containsKey(this) ? nativeClassNames.get(this) : "";
    }

    public String getNativeOptionsClassName() {
        return nativeOptionsClassNames.containsKey(this) ? nativeOptionsClassNames.get(this) : "";
    }

    /**
     * DFP has native classes but no manager class, so it returns an empty string here.
     */
    public String getNativeManagerClassName() {
        return nativeManagerClassNames.containsKey(this) ? nativeManagerClassNames.get(this) : "";
    }

    public String getNativeManagerOptionsClassName() {
        return nativeManagerOptionsClassNames.containsKey(this) ? nativeManagerOptionsClassNames.get(this) : "";
    }
}
