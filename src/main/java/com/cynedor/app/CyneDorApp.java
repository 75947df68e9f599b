package com.cynedor.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Process-wide holder of the fetch client, parser, cache and nodes. It is built once by
 * initialize(), and get() returns null until then.
 */
public final class CyneDorApp {
    /**
     * this logging tag
     */
    public final String tag = CyneDorApp.class.getSimpleName();

    /**
     * The singleton object
     */
    public volatile static CyneDorApp instance;

    /**
     * Client that handles app configs related API requests.
     */
    public CyneDorFetcher client;

    /**
     * Class for handling JSON parse stuff.
     */
    public CyneDorParser parser;

    /**
     * Class for cache stuff
     */
    public CyneDorCache cache;

    /**
     * The objects that provide functions for interacting with the
     * "app.cynedor.node0" and "app.cynedor.node1" SharedPreferences given by a Context.
     */
    public volatile CyneDorNode node0;
    public volatile CyneDorNode node1;

    /**
     * Holds a weak reference to the Context given in the options.
     */
    public WeakReference<android.content.Context> contextRef;

    /**
     * A flag for debugging
     */
    public boolean debuggable = false;

    /***
     * Specific parameters
     */
    public String appCode = "";
    public CyneDorCrashlytics crashlytics;

    /**
     * Check if the configs must be fetched: no app, an empty or expired cache, or an empty node.
     *
     * @return <b>true</b> if configs must be fetched, otherwise <b>false</b>
     */
    public static boolean mustFetch() {
        CyneDorApp app = get();
        if (app == null) {
            return true;
        }

        // A fetch is needed unless all of these hold: the cache has content, it is not expired,
        // and both node0 and node1 hold at least one entry.
        return !(!get().cache.isEmpty() && !get().isCacheExpired() && !get().getNode0().isEmpty() && !get().getNode1().isEmpty());
    }

    /**
     * Check if the stored appconfigs is expired
     * @return <b>true</b> if content is expired, otherwise <b>false</b>
     */
    public boolean isCacheExpired() {
        return cache.isExpried();
    }

    /**
     * Cancels the pending config requests.
     */
    public static void dispose() {
        if (CyneDorApp.get() != null) {
            try {
                // Cancel failures are only printed, so dispose() never throws.
                CyneDorApp.get().client.cancelAll(); // cancel all stuffs
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * Get fetch results from server without any callback
     */
    public static void fetch() {
        if (CyneDorApp.get() != null) {
            // Before initialize() this does nothing. Without a listener, fetchConfig installs a
            // default one that parses the result into the node preferences.
            CyneDorApp.get().fetchConfig(null);
        }
    }

    /***
     * Get fetch request + callback wrapper
     * @param listener the callback listener
     */
    public static void fetch(CyneDorListener listener) {
        if (CyneDorApp.get() != null) {
            CyneDorApp.get().fetchConfig(listener);
        }
    }

    /***
     * Building app configs object
     * @param options the app options object
     */
    public CyneDorApp(Options options) {
        // Only a weak reference is kept. Once the given context is collected, package info,
        // version data and lazily created nodes can no longer be read.
        this.contextRef = new WeakReference<>(Options.getContext(options)); // use weak reference to the given context

        this.debuggable = Options.isDebuggable(options);

        /**
         * Set app code.
         */
        this.appCode = Options.getAppCode(options);

        /**
         * Optional: crash reporter
         */
        this.crashlytics = Options.getCrashlytics(options);

        /**
         * Optional: Cache stuff
         */
        this.cache = Options.getCache(options);

        /**
         * Create Cache object if cache params is null...
         */
        if (cache == null) {
            // A cache is built only while the context is still reachable. Otherwise cache stays
            // null, and the client receives null.
            Context context = contextRef.get();

            if (context != null) {
                this.cache = new CyneDorCache(context);
            }
        }

        // The client shares this cache, so network results are stored where mustFetch() and
        // isCacheExpired() read them.
        this.client = new CyneDorClient(cache);

        // The parser captures whatever the weak reference holds at this moment, which may be null.
        this.parser = new CyneDorParser(contextRef.get());
    }

    /***
     * @return the singleton app configs object
     */
    public static CyneDorApp get() {
        return instance;
    }

    /***
     * Get node stuff
     * @param context the running context
     * @param name node name
     * @return the node object
     */
    public static CyneDorNode getNode(Context context, String name) {
        return new CyneDorNode(context, name);
    }

    /**
     * Initializing the singleton object.
     *
     * @param options Options configurations
     */
    public static void initialize(Options options) {
        // Double-checked locking. The volatile field makes the fully built object visible to other
        // threads. Later calls with different options are ignored.
        if (instance == null) {
            synchronized (CyneDorApp.class) {
                if (instance == null) {
                    instance = new CyneDorApp(options);
                }
            }
        }
    }

    /**
     * @return the app code
     */
    public String getAppCode() {
        return appCode;
    }

    /**
     * Gets the {@link CyneDorCrashlytics} instance of the singleton object, used to report errors and events.
     *
     * @return the crash reporter object
     */
    public CyneDorCrashlytics getCrashlytics() {
        return crashlytics;
    }

    /***
     * Building app configs request
     *
     * @param listener the callback listener, may be null
     */
    private void fetchConfig(CyneDorListener listener) {
        CyneDorRequest request = new CyneDorRequest();
        request.setAppCode(getAppCode());
        request.setAppId(getPackageName());
        request.setVersionCode(getVersionCode());
        request.setVersionName(getVersionName());
        // ISO 639 language code of the default locale, e.g. "en".
        request.setLanguage(Locale.getDefault().getLanguage());
        // Milliseconds since the epoch. The client also falls back to this when no timestamp is
        // set.
        request.setTimestamp(new Date().getTime());

        // Default listener: on success the result is parsed into preferences; on failure it goes
        // to the crash reporter if present, else to logcat.
        if (listener == null) {
            listener = new CyneDorListener() {
                @Override
                public void onFetching() {
                    Log.i(tag, "Fetching config...");
                }

                @Override
                public void onFetchFailure(Throwable t, int errorCode) {
                    t.printStackTrace();

                    String msg = "Fetch failed: " + errorCode + " | msg: " + t.getMessage();

                    if (getCrashlytics() != null) {
                        getCrashlytics().log(Log.ERROR, tag, msg);
                        getCrashlytics().logNonFatal(t);
                    } else {
                        Log.e(tag, msg);
                    }
                }

                @Override
                public void onFetchSuccess(JSONObject result) {
                    // Parsing runs first and replaces every preferences section named in the
                    // result.
                    parser.parse(result);

                    String msg = "Config fetched successfully!";

                    if (getCrashlytics() != null) {
                        getCrashlytics().log(Log.INFO, tag, msg);
                    } else {
                        Log.i(tag, msg);
                    }
                }
            };
        }

        client.fetch(request, listener);
    }

    /**
     * Getting current app package name on the device
     *
     * @return app package name
     */
    private String getPackageName() {
        Context context = contextRef.get();

        if (context != null) {
            return context.getPackageName();
        }

        // An empty id makes the client reject the request with "App Id is empty".
        return "";
    }

    /**
     * Getting current app version code on the device
     *
     * @return app package version code
     */
    private int getVersionCode() {
        int code = 0;
        try {
            Context context = contextRef.get();
            if (context != null) {
                // 0 is returned when the context is gone or the package is not found.
                code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            }
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return code;
    }

    /**
     * Getting current app version name on the device
     *
     * @return app package version name
     */
    private String getVersionName() {
        String name = "";
        try {
            Context context = contextRef.get();
            if (context != null) {
                // Stays "" on failure or a missing context, and the client then rejects the
                // request as having no version name.
                name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * @return the containing parser object
     */
    public static CyneDorParser parserOf(CyneDorApp app) {
        return app.parser;
    }

    /**
     * @return the crashlytics client
     */
    public static CyneDorCrashlytics crashlyticsOf(CyneDorApp app) {
        return app.crashlytics;
    }

    /***
     * Getting the node0 container
     * @return the corresponding node object
     */
    public CyneDorNode getNode0() {
        // Created lazily with double-checked locking on this instance. The volatile field gives
        // safe publication. It reads the "app.cynedor.node0" preferences.
        if (node0 == null) {
            synchronized (this) {
                if (node0 == null) {
                    node0 = new CyneDorNode(contextRef.get(), "node0");
                }
            }
        }
        return node0;
    }

    /***
     * Getting the node1 container
     * @return the corresponding node object
     */
    public CyneDorNode getNode1() {
        // Same lazy pattern as getNode0(), backed by the "app.cynedor.node1" preferences.
        if (node1 == null) {
            synchronized (this) {
                if (node1 == null) {
                    node1 = new CyneDorNode(contextRef.get(), "node1");
                }
            }
        }
        return node1;
    }

    /**
     * Options for initializing local configs
     */
    public static class Options {
        /**
         * Builder-style settings. Each setter returns this for chaining, and anything not set
         * stays false or null.
         */
        public boolean debuggable = false;

        public Context context;

        public String appCode;

        /***
         * Crash reporter stuff
         */
        public CyneDorCrashlytics crashlytics;

        /**
         * Cache stuff
         */
        public CyneDorCache cache;

        public Options(Context context) {
            this.context = context;
        }

        /***
         * Getting the context from app config options object
         * @param options the corresponding app config options object
         * @return the running context
         */
        public static Context getContext(Options options) {
            return options.context;
        }

        /***
         * Getting the debuggable param
         * @param options the corresponding app configs options object
         * @return indicate if debugging
         */
        public static boolean isDebuggable(Options options) {
            return options.debuggable;
        }

        /**
         * Method that provides access to the _appCode_ variables for configuration and customization of the
         * singleton object.
         *
         * @return the options object
         */
        public Options appCode(String appCode) {
            this.appCode = appCode;
            return this;
        }

        /**
         * @param options the corresponding app configs options object
         * @return the app code
         */
        public static String getAppCode(Options options) {
            return options.appCode;
        }

        /**
         * Method that provides access to the _Crashlytics_ variables for configuration and customization of the
         * singleton object.
         *
         * @param crashlytics the crash reporter wrapper object
         * @return the options object
         */
        public Options crashlytics(CyneDorCrashlytics crashlytics) {
            this.crashlytics = crashlytics;
            return this;
        }

        /**
         * @param options the corresponding app configs options object
         * @return the crashlytics object
         */
        public static CyneDorCrashlytics getCrashlytics(Options options) {
            return options.crashlytics;
        }

        /**
         * Method that provides access to the _Cache_ variables for configuration and customization of the
         * singleton object.
         *
         * @param cache the app config cache object
         * @return the options object
         */
        public Options cache(CyneDorCache cache) {
            this.cache = cache;
            return this;
        }

        /**
         * @param options the corresponding app configs options object
         * @return the cache object
         */
        public static CyneDorCache getCache(Options options) {
            return options.cache;
        }

        /***
         * Method that provides access to the _debuggable_ variables for configuration and customization of the
         * singleton object.
         *
         * @param debuggable indicate whether debuggable or not
         * @return the options object
         */
        public Options debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }
    }
}
