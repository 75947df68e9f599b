/*
 * Holds one process-wide configuration object built from Options, linking a cache, a fetcher,
 * device info and two lazily opened preference nodes. initialize creates it once, and the static
 * fetch, dispose and mustFetch calls then act on that instance; fetch and dispose return early if
 * it does not exist, and mustFetch reports true. A fetch gathers app code, package name, version,
 * default-locale language and the current time into RequestParams and hands them to the fetcher
 * with a listener. The static flowFlag is read throughout: at zero the constructor builds a
 * cache-backed fetcher and requestConfig fetches, and otherwise both steps are skipped.
 */
package com.mivonia.app;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;

public final class AsConfig {
    // Any non-zero value switches the class onto its alternate code paths.
    public static int flowFlag;
    /**
     * Filled once by the static block; index 2 feeds tag, index 1 names node0 and index 0 names
     * node1.
     */
    public static final String[] lookupStrings;
    public static volatile AsConfig instance = null;
    public volatile AsConfigNode node0;
    public volatile AsConfigNode node1;
    /**
     * Reads lookupStrings during instance construction, which works because the class's static
     * block has already filled the table by then.
     */
    public final String tag = lookupStrings[2];
    public boolean debuggable = false;
    public String appCode = "";
    /**
     * Held weakly, so every use re-reads it and falls back to empty or zero results once it has
     * been collected.
     */
    public WeakReference<Context> contextRef;
    public AsConfigCrashlytics crashlytics;
    public AsConfigCache cache;
    public ConfigFetcher fetcher;
    public DeviceInfo info;

    static {
        String[] table = new String[3];
        unpack("", 5, 20, table, 0);
        lookupStrings = table;
    }

    // Decodes a packed run of strings into the table and returns the next free index.
    private static int unpack(String data, int length, int limit, String[] table, int index) {
        int start = 0;
        while (true) {
            // Each segment is cut from the packed data at start, transformed in place, then
            // interned before it is stored.
            char[] chars = data.substring(start, start + length).toCharArray();
            int position = 0;
            do {
                int step = position % 7;
                // The key cycles through seven values by position mod 7, so characters 0 and 7
                // share a key; because XOR is its own inverse, the same routine both packs and
                // unpacks.
                int mask = step == 0 ? 121 : step == 1 ? 97 : step == 2 ? 23 : step == 3 ? 111
                        : step == 4 ? 102 : step == 5 ? 3 : 97;
                chars[position] = (char) (chars[position] ^ mask);
                position++;
            } while (position < chars.length);
            table[index++] = new String(chars).intern();
            int end = start + length;
            // Stops once a segment ends at or past limit and returns the next free slot, which
            // lets a caller chain a second call into the same table.
            if (end >= limit) {
                return index;
            }
            // The character right after a segment is read as the next segment's length, and start
            // skips over it.
            length = data.charAt(end);
            start = end + 1;
        }
    }

    public AsConfig(Options options) {
        // flowFlag is sampled once here, and that snapshot decides whether a fetcher is built.
        int flag = flowFlag;
        contextRef = new WeakReference<>(options.context);
        debuggable = options.debuggable;
        appCode = options.appCode;
        crashlytics = options.crashlytics;
        cache = options.cache;
        final Context context = contextRef.get();

        if (flag == 0) {
            // A cache passed in Options is kept as is; a default one is created only when none was
            // given and the context is still alive.
            if (cache == null && context != null) {
                cache = new AsConfigCache(context);
            }
            fetcher = new CacheFetcher(cache);
        }

        info = new DeviceInfo(context);
    }

    public static void dispose() {
        if (AsConfig.get() == null) {
            return;
        }
        try {
            // Any exception from cancelling is printed and swallowed, so dispose never throws.
            AsConfig.get().fetcher.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DeviceInfo getInfo(AsConfig asConfig) {
        return asConfig.info;
    }

    public static void fetch() {
        if (AsConfig.get() == null) {
            return;
        }
        AsConfig.get().requestConfig(null);
    }

    public static void fetch(AsConfigListener listener) {
        if (AsConfig.get() == null) {
            return;
        }
        AsConfig.get().requestConfig(listener);
    }

    public static AsConfig get() {
        return instance;
    }

    public static AsConfigNode getNode(Context context, String nodeName) {
        return new AsConfigNode(context, nodeName);
    }

    public static void initialize(Options options) {
        // A second initialize with different Options is ignored once an instance exists; instance
        // is volatile, so other threads see the finished object.
        if (instance == null) {
            // Thread safe, get the double Lock feature
            synchronized (AsConfig.class) {
                if (instance == null) {
                    instance = new AsConfig(options);
                }
            }
        }
    }

    public static boolean mustFetch() {
        // With flowFlag non-zero only cache emptiness decides, and this check runs before the null
        // test below.
        if (flowFlag != 0) {
            return get().cache.isCacheEmpty();
        }
        if (get() == null) {
            return true;
        }
        // Any one condition forces a fetch: no cached JSON, a passed expiry, or either node
        // holding no entries.
        return get().cache.isCacheEmpty()
                || get().isCacheExpired()
                || get().getNode0().isEmpty()
                || get().getNode1().isEmpty();
    }

    public AsConfigCrashlytics getCrashlytics() {
        return crashlytics;
    }

    public String getAppCode() {
        return appCode;
    }

    public AsConfigNode getNode0() {
        // Created lazily under this object's lock; if the context has been collected, the node has
        // no preferences and isEmpty reports true.
        if (node0 == null) {
            synchronized (this) {
                if (node0 == null) {
                    node0 = new AsConfigNode(contextRef.get(), lookupStrings[1]);
                }
            }
        }
        return node0;
    }

    public AsConfigNode getNode1() {
        if (node1 == null) {
            synchronized (this) {
                if (node1 == null) {
                    node1 = new AsConfigNode(contextRef.get(), lookupStrings[0]);
                }
            }
        }
        return node1;
    }

    public boolean isCacheExpired() {
        return cache.isExpried();
    }

    private String getPackageName() {
        String packageName = "";

        final Context context = contextRef.get();
        if (context != null) {
            packageName = context.getPackageName();
        }

        return packageName;
    }

    private int getVersionCode() {
        // Stays 0 when the context is gone or the package lookup fails.
        int versionCode = 0;

        try {
            final Context context = contextRef.get();
            if (context != null) {
                final PackageManager pm = context.getPackageManager();
                versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return versionCode;
    }

    private String getVersionName() {
        // Stays empty when the context is gone; any exception from the lookup is printed rather
        // than thrown.
        String versionName = "";

        try {
            final Context context = contextRef.get();
            if (context != null) {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    private void requestConfig(AsConfigListener listener) {
        RequestParams params = new RequestParams();
        params.setAppCode(getAppCode());
        params.setPackageName(getPackageName());
        params.setVersionCode(getVersionCode());
        int flag = flowFlag;

        params.setVersionName(getVersionName());
        params.setLanguage(Locale.getDefault().getLanguage());
        // Milliseconds since the epoch at the moment the request is built.
        params.setTimestamp(new Date().getTime());

        if (flag == 0) {
            // A null listener is replaced by DefaultListener bound to this instance.
            if (listener == null) {
                listener = new DefaultListener(this);
            }

            fetcher.fetch(params, listener);
        }
    }

    /**
     * Builder for the constructor: the context is required up front and every setter returns this
     * for chaining; appCode stays null unless set, and that null then replaces the empty default.
     */
    public static class Options {
        public String appCode;
        public AsConfigCache cache;
        public AsConfigCrashlytics crashlytics;
        public boolean debuggable = false;
        public Context context;

        public Options(Context context) {
            this.context = context;
        }

        public Options appCode(String appCode) {
            this.appCode = appCode;
            return this;
        }

        public Options cache(AsConfigCache cache) {
            this.cache = cache;
            return this;
        }

        public Options crashlytics(AsConfigCrashlytics crashlytics) {
            this.crashlytics = crashlytics;
            return this;
        }

        public Options debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }
    }
}
