/*
 * Holds shared string constants: short codes for ad types, fully qualified names of each network's
 * channel ad, options, mapper and configuration classes, and names of classes from the Google
 * Mobile Ads, Audience Network and MoPub SDKs. Because these are plain strings, referencing them
 * here adds no compile-time dependency on the named classes. Code that loads one of them by name
 * through a class loader gets a ClassNotFoundException if that class is not on the class path.
 */
package com.calrevel.constant;

/**
 * Fields are public and some may go unreferenced, so the matching IDE inspections are silenced for
 * the whole class.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Constant {

    // ad type
    public static final String BANNER = "bn";
    // The value "it" is what MatrixInterstitialAd.getType returns, and the same two letters form
    // its "it_" event prefix, so changing one without the other splits interstitial events from
    // the type code.
    public static final String INTERSTITIAL = "it";
    // Ad-type codes are short lowercase tokens that must stay distinct, since a duplicate would
    // make two ad types indistinguishable wherever codes are compared.
    public static final String NATIVE_MANAGER = "nm";
    public static final String NATIVE = "nt";
    public static final String APPWALL = "aw";

    public static final String ADS = "ads";

    // AdMob
    public static final String COM_CALREVEL_CHANNEL_ADMOB_AD_MOB_BANNER_AD_MATRIX = "com.calrevel.channel.admob.AdMobBannerCalreVel";
    // AdMob entries come as pairs per format, an ad class followed by its options class, with the
    // native mapper and configuration classes listed after the pairs.
    public static final String COM_CALREVEL_CHANNEL_ADMOB_AD_MOB_BANNER_OPTIONS = "com.calrevel.channel.admob.AdMobBannerOptions";
    // Any interstitial class loaded by MatrixInterstitialAd.createAd must declare a constructor
    // taking (Context, the options class it is loaded with, MatrixInterstitialAdListener);
    // getDeclaredConstructor matches parameter types exactly, so a mismatched options class makes
    // createAd log the failure and return null.
    public static final String COM_CALREVEL_CHANNEL_ADMOB_AD_MOB_INTERSTITIAL_AD_MATRIX = "com.calrevel.channel.admob.AdMobInterstitialCalreVel";
    public static final String COM_CALREVEL_CHANNEL_ADMOB_AD_MOB_INTERSTITIAL_OPTIONS = "com.calrevel.channel.admob.AdMobInterstitialOptions";
    public static final String COM_CALREVEL_CHANNEL_ADMOB_AD_MOB_NATIVE_MANAGER_AD_MATRIX = "com.calrevel.channel.admob.AdMobNativeManagerCalreVel";
    public static final String COM_CALREVEL_CHANNEL_ADMOB_AD_MOB_NATIVE_MANAGER_OPTIONS = "com.calrevel.channel.admob.AdMobNativeManagerOptions";
    public static final String COM_CALREVEL_CHANNEL_ADMOB_AD_MOB_NATIVE_AD_MATRIX = "com.calrevel.channel.admob.AdMobNativeCalreVel";
    public static final String COM_CALREVEL_CHANNEL_ADMOB_AD_MOB_NATIVE_OPTIONS = "com.calrevel.channel.admob.AdMobNativeOptions";
    public static final String COM_CALREVEL_CHANNEL_ADMOB_AD_MOB_NATIVE_AD_MAPPER = "com.calrevel.channel.admob.AdMobNativeAdMapper";
    public static final String COM_CALREVEL_CHANNEL_ADMOB_AD_MOB_CONFIGURATION = "com.calrevel.channel.admob.AdMobConfiguration";

    // Facebook
    public static final String COM_CALREVEL_CHANNEL_FAN_FAN_BANNER_AD_MATRIX = "com.calrevel.channel.fan.FANBannerCalreVel";
    // The Audience Network group has the same layout as AdMob: ad and options pairs for banner,
    // interstitial, native manager and native, then a mapper and a configuration class.
    public static final String COM_CALREVEL_CHANNEL_FAN_FAN_BANNER_OPTIONS = "com.calrevel.channel.fan.FANBannerOptions";
    public static final String COM_CALREVEL_CHANNEL_FAN_FAN_INTERSTITIAL_AD_MATRIX = "com.calrevel.channel.fan.FANInterstitialCalreVel";
    public static final String COM_CALREVEL_CHANNEL_FAN_FAN_INTERSTITIAL_OPTIONS = "com.calrevel.channel.fan.FANInterstitialOptions";
    public static final String COM_CALREVEL_CHANNEL_FAN_FANNATIVE_MANAGER_AD_MATRIX = "com.calrevel.channel.fan.FANNativeManagerCalreVel";
    public static final String COM_CALREVEL_CHANNEL_FAN_FANNATIVE_MANAGER_OPTIONS = "com.calrevel.channel.fan.FANNativeManagerOptions";
    public static final String COM_CALREVEL_CHANNEL_FAN_FAN_NATIVE_AD_MATRIX = "com.calrevel.channel.fan.FANNativeCalreVel";
    public static final String COM_CALREVEL_CHANNEL_FAN_FAN_NATIVE_OPTIONS = "com.calrevel.channel.fan.FANNativeOptions";
    public static final String COM_CALREVEL_CHANNEL_FAN_FAN_NATIVE_AD_MAPPER = "com.calrevel.channel.fan.FANNativeAdMapper";
    public static final String COM_CALREVEL_CHANNEL_FAN_FANCONFIGURATION = "com.calrevel.channel.fan.FANConfiguration";

    // MoPub
    public static final String COM_CALREVEL_CHANNEL_MOPUB_MO_PUB_INTERSTITIAL_AD_MATRIX = "com.calrevel.channel.mopub.MoPubInterstitialCalreVel";
    // MoPub lists only interstitial and native pairs plus a mapper and a configuration class, so
    // there is no MoPub banner or native manager entry.
    public static final String COM_CALREVEL_CHANNEL_MOPUB_MO_PUB_INTERSTITIAL_OPTIONS = "com.calrevel.channel.mopub.MoPubInterstitialOptions";
    public static final String COM_CALREVEL_CHANNEL_MOPUB_MO_PUB_NATIVE_AD_MATRIX = "com.calrevel.channel.mopub.MoPubNativeCalreVel";
    public static final String COM_CALREVEL_CHANNEL_MOPUB_MO_PUB_NATIVE_OPTIONS = "com.calrevel.channel.mopub.MoPubNativeOptions";
    public static final String COM_CALREVEL_CHANNEL_MOPUB_MO_PUB_NATIVE_AD_MAPPER = "com.calrevel.channel.mopub.MoPubNativeAdMapper";
    public static final String COM_CALREVEL_CHANNEL_MOPUB_MO_PUB_CONFIGURATION = "com.calrevel.channel.mopub.MoPubConfiguration";

    // Unity
    public static final String COM_CALREVEL_CHANNEL_UNITY_UNITY_INTERSTITIAL_AD_MATRIX = "com.calrevel.channel.unity.UnityInterstitialCalreVel";
    // Unity has only an interstitial pair in this class.
    public static final String COM_CALREVEL_CHANNEL_UNITY_UNITY_INTERSTITIAL_OPTIONS = "com.calrevel.channel.unity.UnityInterstitialOptions";

    // Doubleclick for Publisher
    public static final String COM_CALREVEL_CHANNEL_DOUBLECLICKFORPUBLISHER_DFP_INTERSTITIAL_AD_MATRIX = "com.calrevel.channel.doubleclickforpublisher.DfpInterstitialCalreVel";
    // The DFP group has interstitial and native pairs and a native mapper, but no configuration
    // class entry.
    public static final String COM_CALREVEL_CHANNEL_DOUBLECLICKFORPUBLISHER_DFP_INTERSTITIAL_OPTIONS = "com.calrevel.channel.doubleclickforpublisher.DfpInterstitialOptions";
    public static final String COM_CALREVEL_CHANNEL_DOUBLECLICKFORPUBLISHER_DFP_NATIVE_AD_MATRIX = "com.calrevel.channel.doubleclickforpublisher.DfpNativeCalreVel";
    public static final String COM_CALREVEL_CHANNEL_DOUBLECLICKFORPUBLISHER_DFP_NATIVE_OPTIONS = "com.calrevel.channel.doubleclickforpublisher.DfpNativeOptions";
    public static final String COM_CALREVEL_CHANNEL_DOUBLECLICKFORPUBLISHER_DFP_NATIVE_AD_MAPPER = "com.calrevel.channel.doubleclickforpublisher.DfpNativeAdMapper";

    // Class Definitions
    // Google Mobile Ads
    public static final String COM_GOOGLE_ANDROID_GMS_ADS_AD_VIEW = "com.google.android.gms.ads.AdView";
    public static final String COM_GOOGLE_ANDROID_GMS_ADS_FORMATS_MEDIA_VIEW = "com.google.android.gms.ads.formats.MediaView";
    // The $ marks a nested class in binary-name form, here Image nested inside NativeAd;
    // ClassLoader.loadClass and Class.forName expect this form, and a dot in its place fails with
    // ClassNotFoundException.
    public static final String COM_GOOGLE_ANDROID_GMS_ADS_FORMATS_NATIVE_AD$_IMAGE = "com.google.android.gms.ads.formats.NativeAd$Image";
    public static final String COM_GOOGLE_ANDROID_GMS_ADS_FORMATS_UNIFIED_NATIVE_AD = "com.google.android.gms.ads.formats.UnifiedNativeAd";
    public static final String COM_GOOGLE_ANDROID_GMS_ADS_FORMATS_UNIFIED_NATIVE_AD_VIEW = "com.google.android.gms.ads.formats.UnifiedNativeAdView";

    // Facebook Audience Network
    public static final String COM_FACEBOOK_ADS_AD_CHOICES_VIEW = "com.facebook.ads.AdChoicesView";
    public static final String COM_FACEBOOK_ADS_AD_OPTIONS_VIEW = "com.facebook.ads.AdOptionsView";
    public static final String COM_FACEBOOK_ADS_MEDIA_VIEW = "com.facebook.ads.MediaView";
    public static final String COM_FACEBOOK_ADS_NATIVE_AD = "com.facebook.ads.NativeAd";
    // Same nested-class form, naming Image inside the Audience Network NativeAd.
    public static final String COM_FACEBOOK_ADS_NATIVE_AD$_IMAGE = "com.facebook.ads.NativeAd$Image";
    public static final String COM_FACEBOOK_ADS_NATIVE_AD_BASE = "com.facebook.ads.NativeAdBase";
    public static final String COM_FACEBOOK_ADS_NATIVE_AD_LAYOUT = "com.facebook.ads.NativeAdLayout";
    public static final String COM_FACEBOOK_ADS_NATIVE_BANNER_AD = "com.facebook.ads.NativeBannerAd";

    // MoPub
    public static final String COM_MOPUB_NATIVEADS_MO_PUB_NATIVE = "com.mopub.nativeads.MoPubNative";
    public static final String COM_MOPUB_NATIVEADS_MO_PUB_STATIC_NATIVE_AD_RENDERER = "com.mopub.nativeads.MoPubStaticNativeAdRenderer";
    public static final String COM_MOPUB_NATIVEADS_VIEW_BINDER = "com.mopub.nativeads.ViewBinder";
    // Builder nested in ViewBinder, again in $ binary-name form; the outer ViewBinder name is
    // listed separately above.
    public static final String COM_MOPUB_NATIVEADS_VIEW_BINDER$_BUILDER = "com.mopub.nativeads.ViewBinder$Builder";

}
