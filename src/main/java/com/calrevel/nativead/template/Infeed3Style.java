/*
 * Supplies the default appearance for one in-feed native ad template by overriding the hooks of
 * GenericTemplateStyle. Each default*Options method chains setters on a ViewOptions or TextOptions
 * builder and reads colors and text sizes by resource name through ResourceHelper and the
 * inherited context. getLayout resolves its layout the same way. getStyle returns INFEED_3, which
 * TemplateStyle.classByStyle maps to this class.
 */
package com.calrevel.nativead.template;

import android.content.Context;
import android.graphics.Typeface;

import unnamed.ResourceHelper;
import unnamed.TextOptions;
import unnamed.ViewOptions;

public final class Infeed3Style extends GenericTemplateStyle {

    /**
     * Only forwards the context to GenericTemplateStyle, so the resource lookups below are
     * repeated on every call.
     */
    public Infeed3Style(Context context) {
        super(context);
    }

    @Override
    public ViewOptions defaultAdViewOptions() {
        return ViewOptions.create()
                .setBackgroundColor(ResourceHelper.getColor(context, "ad_matrix_color_white"));
    }

    @Override
    public TextOptions defaultTitleOptions() {
        // Typeface.NORMAL here; Infeed3NewStyle uses the same size and color but bold.
        return TextOptions.create()
                .setTextSize(ResourceHelper.getDimension(context, "ad_matrix_sp14"))
                .setTextStyle(Typeface.NORMAL)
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

    @Override
    public ViewOptions defaultMediaViewOptions() {
        return ViewOptions.create()
                .setEnabled(true)
                .setVisible(true)
                .setBackgroundColor(ResourceHelper.getColor(context, "ad_matrix_color_white"));
    }

    /**
     * The ad_matrix_color_default_cta_bg background, a corner radius of 100 and normal weight set
     * this apart from Infeed3NewStyle's blue, radius 5, bold call-to-action; only this text is
     * forced to capitals.
     */
    @Override
    public TextOptions defaultCtaOptions() {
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
        // Looked up by resource name, so the string must match the layout file's name.
        return ResourceHelper.getLayoutId(context, "layout_native_ad_template_infeed_style_3");
    }

    @Override
    public TemplateStyle getStyle() {
        // Has to match the TemplateStyle.classByStyle entry that maps INFEED_3 to this class.
        return TemplateStyle.INFEED_3;
    }
}
