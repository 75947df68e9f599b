/*
 * Holds the display options for a guide (title, message, subtitle, colors, gravity, icon,
 * background, app name, cancelability and guide type), built once through the nested Builder. The
 * Integer fields may be null, which means the option is unset. The getters only return the stored
 * values, and some options can be read under two names.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class GuideConfig {
    /** Guide types: find the app in a list first, or switch it on at once on the app's own page. */
    public static final int GUIDE_SCROLL = 0;
    public static final int GUIDE_UNSCROLL = 1;

    /**
     * The fields are copied from the Builder when the object is built; the Integer ones stay null
     * when the option was not set.
     */
    public String title;
    public Integer titleColor;
    public String message;
    public Integer messageColor;
    public Integer backgroundColor;
    public Integer gravity;
    public Drawable icon;
    public String subtitle;
    public boolean cancelable;
    public int guideType;
    public Integer backgroundRes;
    public Integer iconRes;
    public String appName;

    /**
     * Copies every builder field, so changing the builder afterwards does not affect this object.
     */
    public GuideConfig(Builder builder) {
        title = builder.title;
        titleColor = builder.titleColor;
        message = builder.message;
        messageColor = builder.messageColor;
        backgroundColor = builder.backgroundColor;
        gravity = builder.gravity;
        icon = builder.icon;
        subtitle = builder.subtitle;
        cancelable = builder.cancelable;
        guideType = builder.guideType;
        backgroundRes = builder.backgroundRes;
        iconRes = builder.iconRes;
        appName = builder.appName;
    }

    /**
     * True only for GUIDE_SCROLL; any other value, including GUIDE_UNSCROLL, gives false.
     */
    public boolean isScrollable() {
        return guideType == GUIDE_SCROLL;
    }

    public Integer getBackgroundRes() {
        return backgroundRes;
    }

    /**
     * Same value as getMessage; getDescriptionColor likewise returns the message color.
     */
    public String getDescription() {
        return message;
    }

    public Integer getDescriptionColor() {
        return messageColor;
    }

    public String getAppName() {
        return appName;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    /**
     * getIconDrawable and getIcon return the same drawable; getIconRes is a separate resource id
     * that may be null.
     */
    public Drawable getIconDrawable() {
        return icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getMessage() {
        return message;
    }

    public Integer getMessageColor() {
        return messageColor;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTitleColor() {
        return this.titleColor;
    }


    public Integer getGravity() {
        return gravity;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * Builder defaults: empty title, message, subtitle and app name, null colors, gravity and
     * resources, no icon, cancelable true and the GUIDE_SCROLL type.
     */
    public static class Builder {
        public String title = "";
        public Integer titleColor = null;
        public String message = "";
        public Integer messageColor = null;
        public Integer backgroundColor = null;
        public Integer gravity = null;
        public Drawable icon = null;
        public String subtitle = "";

        public boolean cancelable = true;
        public int guideType = GUIDE_SCROLL;
        public Integer backgroundRes = null;
        public Integer iconRes = null;
        public String appName = "";

        public Builder() {
        }

        /**
         * Each call makes a new GuideConfig from the builder's current values, so one builder can
         * produce several configs.
         */
        public GuideConfig build() {
            return (new GuideConfig(this));
        }

        /**
         * The chained setters; the other fields are public and are assigned directly.
         */
        public Builder setGuideType(int guideType) {
            this.guideType = guideType;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
