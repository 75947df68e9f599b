/*
 * Process-wide entry point for release checks. config builds a single instance holding the
 * options, an optional result cache and the LatestReleaseService that performs requests. what()
 * hands that instance to dialogs, which take the service from getApi(). Static helpers read the
 * installed app's package id, version code and name into an AppVersion, and isUpdateAvailable
 * compares it with server data. view() starts the presenter of a dialog or notification view, and
 * dispose cancels pending update-info network requests.
 */
package net.valvinex.common.latestrelease;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;

import net.valvinex.common.internal.logger.ASLogger;

import com.androidnetworking.AndroidNetworking;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public final class LatestRelease {

    public static final String TAG = "LatestRelease";

    /**
     * Written once by config; volatile so the double-checked lock publishes a fully built instance
     * to other threads.
     */
    public static volatile LatestRelease instance;

    public LatestReleaseApi            api;
    public LatestReleaseCache          cache;
    public Options                     options;
    public WeakReference<Context>      contextReference;

    /**
     * Configure @LatestRelease
     * @param context from caller
     * @param options use for dev API
     */
    public LatestRelease(Context context, Options options) {
        this.options = options;
        this.contextReference = new WeakReference<>(context);

        // Without caching, cache stays null and is handed to the service as null.
        if (this.options.isUseCache()) {
            cache = new LatestReleaseCache(
                    contextReference.get(),
                    Options.getCacheSize(this.options),
                    Options.getCacheDuration(this.options)
            );
        }

        if (this.options.isTestingMode()) {
            ASLogger.i("LatestRelease is in Testing Mode");
        }

        api = new LatestReleaseService(cache);
    }

    /**
     * Only the first call takes effect; later calls keep the existing instance and ignore their
     * context and options.
     */
    public static void config(Context context, @NonNull Options options) {
        if (instance == null) {
            synchronized (LatestRelease.class) {
                if (instance == null) {
                    instance = new LatestRelease(context, options);
                }
            }
        }
    }

    /**
     * Cancel pending update info requests
     */
    public static void dispose() {
        // Cancels AndroidNetworking requests that carry the tag "REQ_UPDATE_APP_INFO".
        AndroidNetworking.cancel((Object) "REQ_UPDATE_APP_INFO");
    }

    /**
     * Get App VERSION_CODE from <Context>
     * @param context from caller
     * @return 0 if the version code cannot be read
     */
    public static int getAppVersionCode(Context context) {
        int appVersion = 0;
        try {
            // Reads VERSION_CODE reflectively from BuildConfig in the package named by the
            // context; if that class or field is missing, the PackageManager's versionCode is used
            // instead, and 0 remains when both fail.
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = clazz.getField("VERSION_CODE");
            appVersion = field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e1) { e1.printStackTrace(); }
        }
        return appVersion;
    }

    /**
     * Get App VERSION_NAME from <Context>
     * @param context from caller
     * @return application version
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) { e.printStackTrace(); }
        return versionName;
    }

    /**
     * Create app info model for comparing to server info
     * @param context from caller
     * @return Application information
     */
    public static AppVersion getCurrentVersionInfo(Context context) {
        String lang = Locale.getDefault().getLanguage();
        return new AppVersion(context.getPackageName(), getAppVersionCode(context), getAppVersionName(context), lang);
    }

    /**
     * Check if there're update
     * @param context from caller
     * @param appInfoReturn returned from repository/API
     * @return true => update is available
     */
    public static boolean isUpdateAvailable(Context context, @NonNull LatestReleaseInfo appInfoReturn) {
        AppVersion appInfoApp = LatestRelease.getCurrentVersionInfo(context);
        // An update needs the same app id and a strictly higher server code: local 12 against
        // server 13 gives true, 13 against 13 gives false, and the server default of -1 never
        // exceeds a code read as 0 or more.
        return TextUtils.equals(appInfoApp.getAppId(), appInfoReturn.getAppId()) && appInfoApp.getAppVersion() < appInfoReturn.getVersion();
    }

    /**
     * Returns singleton class instance
     */
    public static LatestRelease what() {
        // Null until config has run.
        return instance;
    }

    public DisposableSingleObserver<LatestReleaseInfo> callback(Context context, LatestReleaseCallback callback) {
        // Sends the current app's version info to the API; disposing the returned observer drops
        // the result.
        return api.getVersionInfo(getCurrentVersionInfo(context), callback);
    }

    public Single<LatestReleaseInfo> fromCache() {
        // Requires caching to be enabled in the options, since cache is null otherwise; the cached
        // lookup is subscribed on the computation scheduler.
        return cache.getLatestRelease().subscribeOn(Schedulers.computation());
    }

    /**
     * Returns the API used for version requests
     */
    public LatestReleaseApi getApi() {
        return api;
    }

    public Options getOptions() {
        return options;
    }

    public void view(BaseView view) {
        if (view == null) {
            Log.e(TAG, "Update View is null");
            return;
        }

        // Only dialog and notification views are started; any other BaseView is ignored without a
        // log.
        if (view instanceof UpdateDialog.View) {
            ((UpdateDialog.View) view).executePresenter();
        } else if (view instanceof UpdateNotification.View) {
            ((UpdateNotification.View) view).executePresenter();
        }
    }

    /**
     * Setup values read by the LatestRelease constructor; changing them afterwards does not
     * rebuild the cache.
     */
    public static class Options {

        /**
         * default is empty => dev API key
         */
        public String      devKey = "";
        public boolean     useCache = false;
        public Integer     cacheSize = 0;
        public Integer     cacheDuration = Calendar.SECOND;
        public boolean     testingMode = false;

        /**
         * @param devKey developer API key
         */
        public Options(String devKey) {
            // A key alone turns caching on.
            this(devKey, true);
        }

        public Options(String devKey, boolean useCache) {
            this.devKey = devKey;
            this.useCache = useCache;
        }

        public static Integer getCacheSize(Options options) {
            return options.cacheSize;
        }

        public static Integer getCacheDuration(Options options) {
            return options.cacheDuration;
        }

        /**
         * Size and duration are stored only when caching is enabled; otherwise the defaults of 0
         * and Calendar.SECOND remain. Returns this for chaining.
         */
        public Options cache(Integer size, Integer duration) {
            if (isUseCache()) {
                this.cacheSize = size;
                this.cacheDuration = duration;
            }

            return this;
        }

        public String getDevKey() {
            return devKey;
        }

        public boolean isTestingMode() {
            return testingMode;
        }

        public boolean isUseCache() {
            return useCache;
        }

        /**
         * When true at construction, LatestRelease logs that it runs in testing mode.
         */
        public Options test(boolean testingMode) {
            this.testingMode = testingMode;
            return this;
        }
    }




}
