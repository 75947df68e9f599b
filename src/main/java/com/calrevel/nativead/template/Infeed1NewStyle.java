/*
 * Defines the newer variant of the first in-feed template: its layout name, the INFEED_1_NEW tag,
 * and new options for title, body, call-to-action, ad background, icon and media view. The base
 * constructor calls each default method once, so every instance holds its own objects, which
 * attribute overrides can change.
 */
package com.calrevel.nativead.template;

import android.content.Context;
import android.graphics.Typeface;

import unnamed.ResourceUtils;
import unnamed.TextOptions;
import unnamed.ViewOptions;

public final class Infeed1NewStyle extends GenericTemplateStyle {

    public Infeed1NewStyle(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return ResourceUtils.getLayout(context, "layout_native_ad_template_infeed_style_1_new");
    }

    @Override
    public TemplateStyle getStyle() {
        return TemplateStyle.INFEED_1_NEW;
    }

    @Override
    public TextOptions defaultTitleOptions() {
        // Bold title from the sp14 resource in the black colour resource, where INFEED_1 uses
        // normal weight and the white colour resource.
        return TextOptions.create()
                .setTextSize(ResourceUtils.getDimension(context, "ad_matrix_sp14"))
                .setTextStyle(Typeface.BOLD)
                .setTextColor(ResourceUtils.getColor(context, "ad_matrix_color_black"))
                .setAllCaps(false)
                .setEnabled(true);
    }

    @Override
    public TextOptions defaultBodyOptions() {
        return TextOptions.create()
                .setTextSize(ResourceUtils.getDimension(context, "ad_matrix_sp12"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColor(context, "ad_matrix_color_grey"))
                .setAllCaps(false)
                .setEnabled(true);
    }

    @Override
    public TextOptions defaultCtaOptions() {
        // Unlike INFEED_1, the call-to-action is bold, has corner radius 100 rather than 0, and
        // uses the cta_blue background rather than the default CTA one.
        return TextOptions.create()
                .setCornerRadius(100)
                .setBackgroundColor(ResourceUtils.getColor(context, "ad_matrix_cta_blue"))
                .setTextSize(ResourceUtils.getDimension(context, "ad_matrix_sp14"))
                .setTextStyle(Typeface.BOLD)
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
        // Media view shown and enabled, with the same white background resource as the ad
        // container.
        return ViewOptions.create()
                .setVisible(true)
                .setEnabled(true)
                .setBackgroundColor(ResourceUtils.getColor(context, "ad_matrix_color_white"));
    }

}
