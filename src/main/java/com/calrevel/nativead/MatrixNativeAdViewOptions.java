/*
 * Holds per-element overrides for a native ad view (title, body, call-to-action text, ad
 * container, icon and media view), collected through a chained Builder.
 * MatrixNativeAdView.setTemplateStyle reads these groups and copies only the values each group
 * reports as set onto the real template style. A null group leaves that part of the template
 * unchanged.
 */
package com.calrevel.nativead;

import android.content.Context;

import com.calrevel.nativead.template.GenericTemplateStyle;
import com.calrevel.nativead.template.TemplateStyle;

import unnamed.TextOptions;
import unnamed.ViewOptions;

public class MatrixNativeAdViewOptions extends GenericTemplateStyle {

    public MatrixNativeAdViewOptions(Context context) {
        super(context);
    }

    /**
     * The builder's groups replace whatever the context constructor set, so any group never set on
     * the builder ends up null.
     */
    public MatrixNativeAdViewOptions(Builder builder) {
        this(builder.context);
        titleOptions = builder.titleOptions;
        bodyOptions = builder.bodyOptions;
        ctaOptions = builder.ctaOptions;
        adViewOptions = builder.adViewOptions;
        iconOptions = builder.iconOptions;
        mediaViewOptions = builder.mediaViewOptions;
    }

    /**
     * Returns the builder-supplied group as is, possibly null; the other default getters below
     * behave the same way.
     */
    @Override
    public ViewOptions defaultAdViewOptions() {
        return adViewOptions;
    }

    @Override
    public TextOptions defaultBodyOptions() {
        return bodyOptions;
    }

    @Override
    public TextOptions defaultCtaOptions() {
        return ctaOptions;
    }

    @Override
    public ViewOptions defaultIconOptions() {
        return iconOptions;
    }

    @Override
    public ViewOptions defaultMediaViewOptions() {
        return mediaViewOptions;
    }

    @Override
    public TextOptions defaultTitleOptions() {
        return titleOptions;
    }

    /**
     * Returns 0 instead of a layout resource; inflateView takes its layout from the template style
     * passed to setTemplateStyle, not from these options.
     */
    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public TemplateStyle getStyle() {
        return null;
    }

    /**
     * The self-referencing B type lets a subclass builder chain setters and keep its own type. The
     * unchecked cast in build() only holds when M is MatrixNativeAdViewOptions, unless a subclass
     * overrides build().
     */
    public static class Builder<B extends Builder, M extends MatrixNativeAdViewOptions> {
        public Context context;
        public TextOptions titleOptions, bodyOptions, ctaOptions;
        public ViewOptions adViewOptions, mediaViewOptions, iconOptions;

        /**
         * Every group starts as null, which setTemplateStyle reads as no override for that group.
         */
        public Builder(Context context) {
            this.context = context;
            titleOptions = null;
            bodyOptions = null;
            ctaOptions = null;
            adViewOptions = null;
            iconOptions = null;
            mediaViewOptions = null;
        }

        public M build() {
            return ((M) new MatrixNativeAdViewOptions(this));
        }

        public B setAdViewOptions(ViewOptions adViewOptions) {
            this.adViewOptions = adViewOptions;
            return (B) this;
        }

        public B setBodyOptions(TextOptions bodyOptions) {
            this.bodyOptions = bodyOptions;
            return (B) this;
        }

        public B setCtaOptions(TextOptions ctaOptions) {
            this.ctaOptions = ctaOptions;
            return (B) this;
        }

        public B setIconOptions(ViewOptions iconOptions) {
            this.iconOptions = iconOptions;
            return (B) this;
        }

        public B setMediaViewOptions(ViewOptions mediaViewOptions) {
            this.mediaViewOptions = mediaViewOptions;
            return (B) this;
        }

        public B setTitleOptions(TextOptions titleOptions) {
            this.titleOptions = titleOptions;
            return (B) this;
        }

    }

}
