package unnamed;

/**
 * How the landing-page dialog looks and closes; a layout id of 0 means the default layout.
 */
public class LandingPageSettings {
    /**
     * 0 by default, so the default layout is used until a layout id is set.
     */
    public int layoutId;
    public boolean distinct = true;
    public boolean canceledOnTouchOutside = true;
    public boolean cancelable = true;

    public int getLayoutId() {
        return layoutId;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
