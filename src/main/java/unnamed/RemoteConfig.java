/*
 * Reads app settings from three config nodes resolved at construction: a base node, a priority
 * node and an extra node looked up by name. init creates the shared instance and getInstance only
 * returns it, so getInstance gives null until init has run. Extra-node keys are "extra_" plus a
 * suffix. Flags default to true, most strings default to blank, and the splash type defaults to
 * "TEXT". Several getters return the blank constant without reading any node.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.cynedor.app.CyneDorApp;
import com.cynedor.app.CyneDorNode;

public class RemoteConfig implements ConfigProvider {

    public static volatile RemoteConfig instance;
    public CyneDorNode nodeBase;
    public CyneDorNode nodePriority;
    public CyneDorNode nodeExtra;

    public final String blank = "";
    public final String extraPrefix = "extra";
    public final String smaxKey = "smax";

    public RemoteConfig(Context context) {
        if (CyneDorApp.mustFetch()) {
            CyneDorApp.fetch();
        }
        nodeBase = CyneDorApp.get().getNode0();
        nodePriority = CyneDorApp.get().getNode1();
        nodeExtra = CyneDorApp.getNode(context, "node2");
    }

    public static void init(Context context) {
        // Only a call that finds the instance still null builds one; later calls keep the existing
        // instance.
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                instance = new RemoteConfig(context);
            }
        }
    }

    public boolean hasExtraFlag(String id) {
        // For id "home" the key is "extra_home", and a missing key reads as true.
        return nodeExtra.getBool(extraPrefix + "_" + id, true);
    }

    public String getPolicy() {
        return nodeExtra.getString(extraPrefix + "_" + "pol", blank);
    }

    public String getNetPriority() {
        return nodePriority.getString("netPriority", blank);
    }

    public String getSplashType() {
        // Unlike the other string getters, this falls back to "TEXT" rather than blank.
        return nodeExtra.getString(extraPrefix + "_" + "ad_splash_type", "TEXT");
    }

    /**
     * Page identifiers whose toString gives the stored value, so HOME prints "home".
     */
    public enum PageType {
        SPLASH("splash"),
        HOME("home"),
        NT_RESULT_TEST("result_test"),
        NT_RESULT_BOOST_WIFI("result_boost_wifi"),
        IT_AFTER_TEST("after_test"),
        NT_HISTORY("history"),
        NT_DEVICE_SCANNER("device_scanner"),
        NT_DIALOG_EXIT("dialog_exit"),
        IT_GIFT("gift"),
        IT_BEFORE_BOOST_WIFI("before_boost_wifi"),
        IT_AFTER_BOOST_WIFI("after_boost_wifi")
        ;

        public String value;

        private PageType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return getValue();
        }
    }

    public String getTos() {
        return nodeExtra.getString(extraPrefix + "_" + "tos", blank);
    }

    public String getEs() {
        String es = nodeExtra.getString(extraPrefix + "_" + "es", blank);
        // A null or empty result from the node becomes the blank constant.
        return TextUtils.isEmpty(es) ? blank : es;
    }

    public static RemoteConfig getInstance() {
        return instance;
    }

    @Override
    public boolean isEnabled(String key) {
        // Prefixing blank leaves the key unchanged, so key "gift" reads "gift" from the priority
        // node and defaults to true.
        return nodePriority.getBool(blank + key, true);
    }

    public String getBlankA() {
        return blank;
    }

    public String getBlankB() {
        return blank;
    }

    public String getBlankC() {
        return blank;
    }

    public String getBlankD() {
        return blank;
    }

    public String getBlankE() {
        return blank;
    }

    public String getBlankF() {
        return blank;
    }

    public String getBlankG() {
        return blank;
    }

    public String getBlankH() {
        return blank;
    }

    public String getBlankI() {
        return blank;
    }

    /**
     * Ad units, like the getBlank getters, hold no value in this version.
     */
    public String getResultTestAdUnit() {
        return blank;
    }

    public String getBoostResultAdUnit() {
        return blank;
    }
}
