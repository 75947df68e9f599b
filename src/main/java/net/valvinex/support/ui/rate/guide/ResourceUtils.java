package net.valvinex.support.ui.rate.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

/**
 * Looks up the rate library's resources by name in the app's package, so the app can ship or
 * override them. A missing id, layout or string name gives 0, a missing drawable null.
 */
public class ResourceUtils {

    /**
     * Resolves the name at run time in the app's own package. It gives 0 when nothing of that name
     * and type exists.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutRes(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getIdRes(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStringRes(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static String getStringFromRes(Context context, String name) {
        // An unknown name makes the id 0, and getString then throws Resources.NotFoundException.
        return context.getString(getStringRes(context, name));
    }

    public static int getColorFromRes(Context context, String name) {
        // As with strings, an unknown color name gives id 0 and this lookup throws.
        return ContextCompat.getColor(context, getResId(context, name, "color"));
    }

    public static Drawable getDrawableFromRes(Context context, String name) {
        int id = getResId(context, name, "drawable");
        // The 0 is checked here, so a missing drawable gives null instead of a lookup that throws.
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * The styleable array is read from the app's R class, since a styleable has no identifier of its
     * own.
     */
    public static TypedArray getTypeArray(Context context, String styleableName, AttributeSet attrs) {
        try {
            // The R class is looked up under the package name, so it must be generated in that
            // same package.
            Class<?> styleable = Class.forName(context.getPackageName() + ".R$styleable");
            // The styleable field is static, hence get(null). It holds the attribute ids in the
            // order obtainStyledAttributes indexes them.
            int[] attrIds = (int[]) styleable.getField(styleableName).get(null);
            return context.obtainStyledAttributes(attrs, attrIds);
        } catch (ReflectiveOperationException e) {
            // A missing class or field becomes an unchecked exception naming the styleable.
            throw new IllegalStateException("No styleable " + styleableName, e);
        }
    }
}
