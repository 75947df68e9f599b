package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Holds a snapshot of the builder's fields taken at build(). Later changes to the builder do not
 * affect configs already built.
 */
public final class GuideConfig {
    public String title;
    public Integer titleColor;
    public String message;
    public Integer messageColor;
    public Integer backgroundColor;
    public Integer gravity;
    public Drawable icon;
    public String subtitle;
    public boolean cancelable;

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

    public static class Builder {
        /**
         * Defaults are empty strings for text, null for colours, gravity and icon, and true for
         * cancelable.
         */
        public String title = "";
        /**
         * Integer rather than int lets null mean "not set". This keeps it distinct from 0, which
         * is itself a valid colour value.
         */
        public Integer titleColor = null;
        public String message = "";
        public Integer messageColor = null;
        public Integer backgroundColor = null;
        public Integer gravity = null;
        public Drawable icon = null;
        public String subtitle = "";

        public boolean cancelable = true;

        public Builder() {
        }

        public GuideConfig build() {
            return (new GuideConfig(this));
        }

        /**
         * This is the only chained setter. The other fields are public and are assigned directly.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
