package app.alvitia.interstitial;

import android.content.Context;

import unnamed.ImageManager;

/**
 * The cross-promotion screen's resources, found by name in the app's package so that the app may
 * supply them, and its image display settings. (The ad templates' unnamed.ResourceUtil is another
 * class under the same recovered name.)
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    /**
     * Returns 0 when the package has no resource of that name and type.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    /**
     * A missing string resource has id 0, for which getString throws Resources.NotFoundException.
     */
    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    /**
     * Both option getters return fresh default options and ignore the context.
     */
    public static ImageManager.DisplayOptions getIconDisplayOptions(Context context) {
        return new ImageManager.DisplayOptions();
    }

    public static ImageManager.DisplayOptions getBannerDisplayOptions(Context context) {
        return new ImageManager.DisplayOptions();
    }
}
