/*
 * Defines the first in-feed template: its layout name, the INFEED_1 tag, and new options for
 * title, body, call-to-action, ad background, icon and media view. The base constructor calls each
 * default method once and keeps the results, so each instance owns objects that attribute
 * overrides may change in place.
 */
package com.calrevel.nativead.template;

import android.content.Context;
import android.graphics.Typeface;

import unnamed.ResourceUtils;
import unnamed.TextOptions;
import unnamed.ViewOptions;

public final class Infeed1Style extends GenericTemplateStyle {

    public Infeed1Style(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return ResourceUtils.getLayout(context, "layout_native_ad_template_infeed_style_1");
    }

    @Override
    public TemplateStyle getStyle() {
        return TemplateStyle.INFEED_1;
    }

    @Override
    public TextOptions defaultTitleOptions() {
        // Title and body both use the white colour resource, the same one the ad background below
        // uses.
        return TextOptions.create()
                .setTextSize(ResourceUtils.getDimension(context, "ad_matrix_sp14"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColor(context, "ad_matrix_color_white"))
                .setAllCaps(false)
                .setEnabled(true);
    }

    @Override
    public TextOptions defaultBodyOptions() {
        return TextOptions.create()
                .setTextSize(ResourceUtils.getDimension(context, "ad_matrix_sp12"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColor(context, "ad_matrix_color_white"))
                .setAllCaps(false)
                .setEnabled(true);
    }

    @Override
    public TextOptions defaultCtaOptions() {
        // Square call-to-action with radius 0, normal weight, on the default CTA background
        // resource, while INFEED_1_NEW uses radius 100, bold text and cta_blue.
        return TextOptions.create()
                .setCornerRadius(0)
                .setBackgroundColor(ResourceUtils.getColor(context, "ad_matrix_color_default_cta_bg"))
                .setTextSize(ResourceUtils.getDimension(context, "ad_matrix_sp14"))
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
        // Visible, enabled media view on a white background: the same three settings as
        // INFEED_1_NEW, only set in a different order.
        return ViewOptions.create()
                .setBackgroundColor(ResourceUtils.getColor(context, "ad_matrix_color_white"))
                .setVisible(true)
                .setEnabled(true);
    }

}
