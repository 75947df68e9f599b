package unnamed;

import android.content.Context;

/**
 * ResourceUtil under the name the banner, first in-feed and dialog templates use.
 */
public class ResourceUtils extends ResourceUtil {

    public static int getLayout(Context context, String name) {
        // The same lookup as getLayoutId, and 0 when no layout has that name.
        return getLayoutId(context, name);
    }
}
