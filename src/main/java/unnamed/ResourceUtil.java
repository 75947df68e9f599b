package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Finds the ad templates' resources by name in the app's package, so that the app may supply them.
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        // 0 when no resource of that name exists.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getColor(Context context, String name) {
        // A missing color name gives id 0, and getColor then throws.
        return context.getResources().getColor(
                context.getResources().getIdentifier(name, "color", context.getPackageName()), context.getTheme());
    }

    /** The dimension in px. */
    public static float getDimension(Context context, String name) {
        return context.getResources().getDimension(
                context.getResources().getIdentifier(name, "dimen", context.getPackageName()));
    }

    /**
     * The attributes of the app's styleable of that name, or null when the app declares none (a
     * styleable has no resource id, so it is read from the app's R class).
     */
    public static TypedArray obtainStyledAttributes(Context context, String styleableName, AttributeSet attrs, int defStyle) {
        try {
            // Reflection on the R class under the app's package name. If that class or field is
            // absent, null is returned.
            Class<?> styleable = Class.forName(context.getPackageName() + ".R$styleable");
            // A field that is not an int array fails the cast and also gives null.
            int[] attrIds = (int[]) styleable.getField(styleableName).get(null);
            return context.obtainStyledAttributes(attrs, attrIds, defStyle, 0);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
