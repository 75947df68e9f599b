/*
 * Defines the first banner template: its layout name, the BANNER_1 tag, and new options for title,
 * body, call-to-action, ad background, icon and media view. The base constructor calls each
 * default method once, so every instance gets its own objects, which attribute overrides can then
 * change.
 */
package com.calrevel.nativead.template;

import android.content.Context;
import android.graphics.Typeface;

import unnamed.ResourceUtils;
import unnamed.TextOptions;
import unnamed.ViewOptions;

public final class Banner1Style extends GenericTemplateStyle {

    public Banner1Style(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return ResourceUtils.getLayout(context, "layout_native_ad_template_banner_style_1");
    }

    @Override
    public TemplateStyle getStyle() {
        return TemplateStyle.BANNER_1;
    }

    @Override
    public TextOptions defaultTitleOptions() {
        // Bold title from the sp12 resource above a normal-weight body from sp10; both texts are
        // enabled.
        return TextOptions.create()
                .setTextSize(ResourceUtils.getDimension(context, "ad_matrix_sp12"))
                .setTextStyle(Typeface.BOLD)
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
        // The call-to-action differs from BANNER_2 in corner radius (100 here, 8 there) and in its
        // background colour resource, cta_blue instead of the default CTA background.
        return TextOptions.create()
                .setCornerRadius(100)
                .setBackgroundColor(ResourceUtils.getColor(context, "ad_matrix_cta_blue"))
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
        // Icon enabled, while the media view below is hidden for this banner.
        return ViewOptions.create()
                .setEnabled(true);
    }

    @Override
    public ViewOptions defaultMediaViewOptions() {
        return ViewOptions.create()
                .setVisible(false);
    }

}
