package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Host that holds a drawable.
 */
public interface DrawableHost {

    /**
     * Methods to set and get the drawable for the current host.
     */
    void setDrawable(Drawable drawable);

    /**
     * Returns the drawable last passed to setDrawable.
     */
    Drawable getDrawable();
}
