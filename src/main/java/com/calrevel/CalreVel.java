/*
 * Process-wide holder of the SDK options. Construction requires an Application context, then
 * starts the gad and FAN channel SDKs by reflection when the matching option flags are set.
 * initialize keeps only the first instance it creates, and getInstance returns null until
 * initialize has run.
 */
package com.calrevel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.calrevel.options.CalreVelOptions;

import java.lang.reflect.Method;

/**
 * App Context Must be in Application Class
 */

public final class CalreVel {
    public CalreVelOptions options;

    public static volatile CalreVel instance;
    public CalreVel(Context context, CalreVelOptions options) {
        // An Activity or any other non-Application context makes construction throw before the
        // options are stored.
        if (!(context instanceof Application)) {
            throw new RuntimeException("CalreVel context must be init in Application class");
        }
        this.options = options;
        // With isInitGad set, a null or empty gadAppId throws IllegalStateException instead of
        // starting that SDK.
        if (options.isInitGad) {
            if (TextUtils.isEmpty(options.gadAppId)) {
                throw new IllegalStateException("GAD AppId must be set");
            }
            initAdMobSdk(context, options.gadAppId);
        }
        if (options.isInitFAN) {
            initFanSdk(context);
        }
    }

    /**
     * Later calls, even with different options, leave the first instance and its options in place.
     */
    public static void initialize(Context context, CalreVelOptions options) {
        if (instance == null) {
            instance = new CalreVel(context, options);
        }
    }

    public static CalreVel getInstance() {
        return instance;
    }

    /**
     * Calls the static initSdk(Context) of the FAN channel class, found by name through the
     * context's class loader. If the class or method is absent or the call throws, the exception
     * is logged and construction continues.
     */
    private void initFanSdk(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class cl = classLoader.loadClass("com.calrevel.channel.fan.FANConfiguration");
            Class[] paramTypes = new Class[] { Context.class};
            Method method = cl.getDeclaredMethod("initSdk", paramTypes);
            Object[] params = new Object[] {context};
            method.invoke(null, params);
        } catch (Exception e) {
            CalreVelLogger.getInstance(context).log(e);
        }
    }

    /**
     * Same reflective pattern as initFanSdk, but passes the app id as a second String argument.
     */
    private void initAdMobSdk(Context context, String adMobAppId) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class cl = classLoader.loadClass("com.calrevel.channel.admob.AdMobConfiguration");
            Class[] paramTypes = new Class[] { Context.class, String.class };
            Method method = cl.getDeclaredMethod("initSdk", paramTypes);
            Object[] params = new Object[] {context, adMobAppId};
            method.invoke(null, params);
        } catch (Exception e) {
            CalreVelLogger.getInstance(context).log(e);
        }
    }
    public CalreVelOptions getOptions() {
        return options;
    }

}
