package unnamed;

import com.cynedor.app.CyneDorApp;

/**
 * Remote style settings (such as "home_ads_style"), read from the remote config's base node; an
 * unset key gives "".
 */
public class StyleConfig {

    private static final StyleConfig instance = new StyleConfig();

    public static StyleConfig getInstance() {
        return instance;
    }

    public String getString(String key) {
        // Read anew on every call; nothing is cached here.
        return CyneDorApp.get().getNode0().getString(key, "");
    }
}
