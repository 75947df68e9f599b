package unnamed;

/**
 * Tells whether a config switch (an ad placement, for example) is on.
 */
public interface ConfigProvider {
    boolean isEnabled(String key);
}
