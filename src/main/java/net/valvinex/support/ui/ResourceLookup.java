/*
 * Resolves resource ids by name and type inside the running app's own package through
 * Resources.getIdentifier. Each int method returns 0 when no resource of that name and type
 * exists, so callers should check for 0 before using the id.
 */
package net.valvinex.support.ui;

import android.content.Context;

public class ResourceLookup {

    public static int getIdRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static String getString(Context context, String name) {
        // Unlike the other methods, this one also resolves the text. If the name is unknown the id
        // is 0, and context.getString then throws Resources.NotFoundException instead of returning
        // anything.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /**
     * For example, "obs_view_custom_native_ad" resolves to R.layout.obs_view_custom_native_ad when
     * the app defines that layout.
     */
    public static int getLayoutRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getDrawableRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getDimenRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    public static int getColorRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getAnimRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    public static int getStyleRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
