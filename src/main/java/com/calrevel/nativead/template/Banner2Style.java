/*
 * Defines the second banner template: its layout name, the BANNER_2 tag, and new options for
 * title, body, call-to-action, ad background, icon and media view. The base constructor calls each
 * default method once, so each instance owns objects that attribute overrides may change in place.
 */
package com.calrevel.nativead.template;

import android.content.Context;
import android.graphics.Typeface;

import unnamed.ResourceUtils;
import unnamed.TextOptions;
import unnamed.ViewOptions;

public final class Banner2Style extends GenericTemplateStyle {

    public Banner2Style(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return ResourceUtils.getLayout(context, "layout_native_ad_template_banner_style_2");
    }

    @Override
    public TemplateStyle getStyle() {
        return TemplateStyle.BANNER_2;
    }

    @Override
    public TextOptions defaultTitleOptions() {
        // The title is the main difference from BANNER_1: normal weight here rather than bold,
        // with the same sp12 size and black colour resources.
        return TextOptions.create()
                .setTextSize(ResourceUtils.getDimension(context, "ad_matrix_sp12"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColor(context, "ad_matrix_color_black"))
                .setAllCaps(false)
                .setEnabled(true);
    }

    @Override
    public TextOptions defaultBodyOptions() {
        return TextOptions.create()
                .setTextSize(ResourceUtils.getDimension(context, "ad_matrix_sp10"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColor(context, "ad_matrix_color_grey"))
                .setAllCaps(false)
                .setEnabled(true);
    }

    @Override
    public TextOptions defaultCtaOptions() {
        // Corner radius 8 on the default CTA background resource, compared with 100 on cta_blue in
        // BANNER_1; the text is upper-cased and enabled.
        return TextOptions.create()
                .setCornerRadius(8)
                .setBackgroundColor(ResourceUtils.getColor(context, "ad_matrix_color_default_cta_bg"))
                .setTextSize(ResourceUtils.getDimension(context, "ad_matrix_sp12"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColor(context, "ad_matrix_color_white"))
                .setAllCaps(true)
                .setEnabled(true);
    }

    @Override
    public ViewOptions defaultAdViewOptions() {
        return ViewOptions.create()
                .setBackgroundColor(ResourceUtils.getColor(context, "ad_matrix_color_white"));
    }

    @Override
    public ViewOptions defaultIconOptions() {
        return ViewOptions.create()
                .setEnabled(true);
    }

    @Override
    public ViewOptions defaultMediaViewOptions() {
        // As in BANNER_1, the media view is hidden and only the icon is enabled.
        return ViewOptions.create()
                .setVisible(false);
    }

}
