/*
 * Base class for the native ad template styles: each subclass names a layout and builds default
 * text and view options, and the constructor stores them in public fields. The two static init
 * methods create a style by reflection from a TemplateStyle constant. The TypedArray version first
 * reads which constant to use, then writes every attribute that is present over the defaults.
 * Whenever a step fails, callers get null rather than an exception.
 */
package com.calrevel.nativead.template;

import android.content.Context;
import android.content.res.TypedArray;

import com.calrevel.CalreVelLogger;

import java.lang.reflect.Constructor;

import unnamed.TextOptions;
import unnamed.TextStyleAttr;
import unnamed.ViewOptions;

public abstract class GenericTemplateStyle {

    public Context context;
    public int layout;
    /**
     * Set only by init(Context, TemplateStyle); an instance made directly with new keeps it null,
     * although getStyle() still returns the subclass's constant.
     */
    public TemplateStyle style;
    public TextOptions titleOptions;
    public TextOptions bodyOptions;
    public TextOptions ctaOptions;
    public ViewOptions adViewOptions;
    public ViewOptions iconOptions;
    public ViewOptions mediaViewOptions;

    /**
     * The default methods run here, before the subclass constructor body, so they can rely only on
     * context, which is why it is assigned first; moving that line lower would pass a null context
     * to ResourceUtils.
     */
    public GenericTemplateStyle(Context context) {
        this.context = context;
        layout = getLayout();
        titleOptions = defaultTitleOptions();
        bodyOptions = defaultBodyOptions();
        ctaOptions = defaultCtaOptions();
        adViewOptions = defaultAdViewOptions();
        iconOptions = defaultIconOptions();
        mediaViewOptions = defaultMediaViewOptions();
    }

    public abstract int getLayout();

    public abstract TemplateStyle getStyle();

    public TextOptions getTitleOptions() {
        return titleOptions;
    }

    public TextOptions getBodyOptions() {
        return bodyOptions;
    }

    public TextOptions getCtaOptions() {
        return ctaOptions;
    }

    public ViewOptions getAdViewOptions() {
        return adViewOptions;
    }

    public ViewOptions getIconOptions() {
        return iconOptions;
    }

    public ViewOptions getMediaViewOptions() {
        return mediaViewOptions;
    }

    public abstract TextOptions defaultTitleOptions();

    public abstract TextOptions defaultBodyOptions();

    public abstract TextOptions defaultCtaOptions();

    public abstract ViewOptions defaultAdViewOptions();

    public abstract ViewOptions defaultIconOptions();

    public abstract ViewOptions defaultMediaViewOptions();

    // Builds the style picked by the styled attributes; attribute values override the style's defaults
    public static GenericTemplateStyle init(Context context, TypedArray styledAttrs) {
        try {
            // Attribute 11 chooses the template by ordinal, e.g. 0 picks
            // TemplateStyle.values()[0]. When it is absent, the -1 default returns null, and an
            // ordinal out of range throws inside the try, which also returns null.
            int index = styledAttrs.getInt(11, -1);

            if (index == -1) {
                return null;
            }
            TemplateStyle style = TemplateStyle.values()[index];
            // If reflection fails this is null, and the next call throws; the catch below then
            // makes the method return null.
            GenericTemplateStyle templateStyle = init(context, style);

            TextOptions titleOptions = templateStyle.getTitleOptions();
            TextOptions bodyOptions = templateStyle.getBodyOptions();
            TextOptions ctaOptions = templateStyle.getCtaOptions();
            ViewOptions adViewOptions = templateStyle.getAdViewOptions();
            templateStyle.getIconOptions();
            templateStyle.getMediaViewOptions();

            // Each TypedArray getter returns the passed default when the attribute is not set, so
            // only attributes that are present replace the subclass defaults, changing this
            // instance's own option objects in place.
            adViewOptions.setBackgroundColor(styledAttrs.getColor(0, adViewOptions.getBackgroundColor()));

            titleOptions.setTextSize(styledAttrs.getDimension(14, titleOptions.getTextSize()));
            titleOptions.setTextColor(styledAttrs.getColor(13, titleOptions.getTextColor()));
            titleOptions.setAllCaps(styledAttrs.getBoolean(12, titleOptions.isAllCaps()));
            // The raw int passes through TextStyleAttr, and its value field is what gets stored.
            titleOptions.setTextStyle(new TextStyleAttr(styledAttrs.getInt(15, titleOptions.getTextStyle())).value);

            bodyOptions.setTextSize(styledAttrs.getDimension(3, bodyOptions.getTextSize()));
            bodyOptions.setTextColor(styledAttrs.getColor(2, bodyOptions.getTextColor()));
            bodyOptions.setAllCaps(styledAttrs.getBoolean(1, bodyOptions.isAllCaps()));
            bodyOptions.setTextStyle(new TextStyleAttr(styledAttrs.getInt(4, bodyOptions.getTextStyle())).value);

            ctaOptions.setTextSize(styledAttrs.getDimension(8, ctaOptions.getTextSize()));
            ctaOptions.setTextColor(styledAttrs.getColor(10, ctaOptions.getTextColor()));
            ctaOptions.setAllCaps(styledAttrs.getBoolean(5, ctaOptions.isAllCaps()));
            ctaOptions.setTextStyle(new TextStyleAttr(styledAttrs.getInt(9, ctaOptions.getTextStyle())).value);
            ctaOptions.setCornerRadius(styledAttrs.getInteger(7, ctaOptions.getCornerRadius()));
            ctaOptions.setBackgroundColor(styledAttrs.getColor(6, ctaOptions.getBackgroundColor()));
            return templateStyle;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static GenericTemplateStyle init(Context context, TemplateStyle style) {
        try {
            Class templateClazz = style.getClazz();
            Constructor constructor;
            // Every template class shown declares a public constructor that takes one Context,
            // which is exactly what this lookup needs.
            constructor = templateClazz.getDeclaredConstructor(Context.class);
            GenericTemplateStyle instance = (GenericTemplateStyle) constructor.newInstance(context);
            // Assigned after construction, so the default methods cannot read it.
            instance.style = style;
            return instance;
        } catch (Exception e) {
            // A null style, a missing constructor or a throwing constructor is logged, and the
            // method returns null.
            CalreVelLogger.getInstance(context).log(e);
        }
        return null;
    }

}
