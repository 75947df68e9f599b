/*
 * Supplies the layout, template type and default look of a native ad template. The layout and
 * every colour, text and text size are looked up by name at runtime through ResourceLookup and
 * StyleValues, using this object's context. Each default method builds its options from create()
 * and sets only the fields this template needs.
 */
package net.valvinex.support.ui;

import android.content.Context;

import com.calrevel.nativead.template.GenericTemplateStyle;
import com.calrevel.nativead.template.TemplateStyle;

import unnamed.AdViewOptions;
import unnamed.StyleValues;
import unnamed.TextOptions;

public class SplashNativeStyle extends GenericTemplateStyle {
    public SplashNativeStyle(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        // The layout is resolved by this name at runtime, so the string must match the layout
        // resource's name.
        return ResourceLookup.getResourceId(context, "obs_view_custom_native_ad_style_2_3");
    }

    @Override
    public TemplateStyle getStyle() {
        return TemplateStyle.INFEED_1_NEW;
    }

    @Override
    public AdViewOptions defaultAdViewOptions() {
        AdViewOptions options = AdViewOptions.create();
        // The background colour comes from the style value keyed obs_ad_background for the current
        // context.
        options.setBackgroundColor(StyleValues.getValue(context, "obs_ad_background"));
        return options;
    }

    @Override
    public AdViewOptions defaultMediaViewOptions() {
        AdViewOptions options = AdViewOptions.create();
        // The media view starts hidden, but autoplay is still set on the same options.
        options.setVisible(false);

        //media
        options.setAutoPlay(true);
        return options;
    }

    @Override
    public AdViewOptions defaultIconOptions() {
        AdViewOptions options = AdViewOptions.create();

        //icon
        options.setCornerRadius(30);
        // Like the media, the icon starts hidden, while its corner radius of 30 is still applied.
        options.setVisible(false);

        return options;
    }

    @Override
    public TextOptions defaultTitleOptions() {
        TextOptions options = TextOptions.create();

        //title
        options.setTextSize(StyleValues.getDimension(context, "obs_splash_ad_textsize_title"));
        options.setText(StyleValues.getValue(context, "obs_ad_title"));
        options.setBold(false);
        // The title's size and text are still resolved from style values even though it starts
        // hidden.
        options.setVisible(false);

        return options;
    }

    @Override
    public TextOptions defaultBodyOptions() {
        TextOptions options = TextOptions.create();

        //textbody
        options.setTextSize(StyleValues.getDimension(context, "obs_splash_ad_textsize_desc"));
        options.setMaxLines(0);
        options.setText(StyleValues.getValue(context, "obs_ad_desc"));
        options.setBold(false);
        // The body is configured the same way as the title and also starts hidden.
        options.setVisible(false);

        return options;
    }

    @Override
    public TextOptions defaultCtaOptions() {
        TextOptions options = TextOptions.create();

        //button
        options.setBackgroundColor(StyleValues.getValue(context, "obs_ad_cta"));
        options.setTextSize(StyleValues.getDimension(context, "obs_splash_ad_textsize_cta"));
        options.setMaxLines(0);
        options.setCornerRadius(10);
        options.setText(StyleValues.getValue(context, "obs_ad_cta_text"));
        options.setBold(true);
        // Of the parts set here, only the call-to-action is visible, and it is the only one with
        // bold text.
        options.setVisible(true);

        return options;
    }
}
