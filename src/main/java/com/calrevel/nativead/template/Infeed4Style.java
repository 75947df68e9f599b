/*
 * Supplies the default appearance for one in-feed native ad template by overriding the hooks of
 * GenericTemplateStyle. Each default*Options method chains setters on a ViewOptions or TextOptions
 * builder and reads colors and text sizes by resource name through ResourceHelper and the
 * inherited context. getLayout resolves its layout the same way. TemplateStyle.classByStyle maps
 * both INFEED_4 and DIALOG_2 to this class, and getStyle returns INFEED_4.
 */
package com.calrevel.nativead.template;

import android.content.Context;
import android.graphics.Typeface;

import unnamed.ResourceHelper;
import unnamed.TextOptions;
import unnamed.ViewOptions;

public final class Infeed4Style extends GenericTemplateStyle {

    /**
     * Only forwards the context to GenericTemplateStyle, so the lookups below happen on each call.
     */
    public Infeed4Style(Context context) {
        super(context);
    }

    @Override
    public ViewOptions defaultAdViewOptions() {
        return ViewOptions.create()
                .setBackgroundColor(ResourceHelper.getColor(context, "ad_matrix_color_white"));
    }

    @Override
    public TextOptions defaultTitleOptions() {
        // The title is bold here, where Infeed2Style and Infeed3Style use Typeface.NORMAL.
        return TextOptions.create()
                .setTextSize(ResourceHelper.getDimension(context, "ad_matrix_sp14"))
                .setTextStyle(Typeface.BOLD)
                .setTextColor(ResourceHelper.getColor(context, "ad_matrix_color_black"))
                .setAllCaps(false)
                .setVisible(true);
    }

    @Override
    public TextOptions defaultBodyOptions() {
        return TextOptions.create()
                .setTextSize(ResourceHelper.getDimension(context, "ad_matrix_sp12"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceHelper.getColor(context, "ad_matrix_color_grey"))
                .setAllCaps(false)
                .setVisible(true);
    }

    @Override
    public ViewOptions defaultIconOptions() {
        return ViewOptions.create()
                .setVisible(true);
    }

    /**
     * Only disables the media view; visibility and background are not set here, unlike every other
     * in-feed style shown, which enables it and sets both.
     */
    @Override
    public ViewOptions defaultMediaViewOptions() {
        return ViewOptions.create()
                .setEnabled(false);
    }

    @Override
    public TextOptions defaultCtaOptions() {
        // A radius of 100 gives fully rounded ends.
        return TextOptions.create()
                .setBackgroundColor(ResourceHelper.getColor(context, "ad_matrix_color_default_cta_bg"))
                .setCornerRadius(100)
                .setTextSize(ResourceHelper.getDimension(context, "ad_matrix_sp14"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceHelper.getColor(context, "ad_matrix_color_white"))
                .setAllCaps(true)
                .setVisible(true);
    }

    @Override
    public int getLayout() {
        // Resolved by resource name, so this string must match the layout file's name.
        return ResourceHelper.getLayoutId(context, "layout_native_ad_template_infeed_style_4");
    }

    @Override
    public TemplateStyle getStyle() {
        // Returned for DIALOG_2 lookups too, because classByStyle maps that constant to this
        // class.
        return TemplateStyle.INFEED_4;
    }
}
