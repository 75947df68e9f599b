/*
 * Supplies the default appearance for one in-feed native ad template by overriding the hooks of
 * GenericTemplateStyle. Each default*Options method chains setters on a ViewOptions or TextOptions
 * builder and reads colors and text sizes by resource name through ResourceHelper and the
 * inherited context. Apart from getLayout and getStyle, its options match Infeed3NewStyle setter
 * for setter. getStyle returns INFEED_4_NEW, which TemplateStyle.classByStyle maps to this class.
 */
package com.calrevel.nativead.template;

import android.content.Context;
import android.graphics.Typeface;

import unnamed.ResourceHelper;
import unnamed.TextOptions;
import unnamed.ViewOptions;

public final class Infeed4NewStyle extends GenericTemplateStyle {

    /**
     * Only forwards the context to GenericTemplateStyle; each lookup below runs when its method is
     * called.
     */
    public Infeed4NewStyle(Context context) {
        super(context);
    }

    @Override
    public ViewOptions defaultAdViewOptions() {
        return ViewOptions.create()
                .setBackgroundColor(ResourceHelper.getColor(context, "ad_matrix_color_white"));
    }

    @Override
    public TextOptions defaultTitleOptions() {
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
     * Unlike Infeed4Style, which only disables its media view, this enables it, makes it visible
     * and gives it a white background.
     */
    @Override
    public ViewOptions defaultMediaViewOptions() {
        return ViewOptions.create()
                .setEnabled(true)
                .setVisible(true)
                .setBackgroundColor(ResourceHelper.getColor(context, "ad_matrix_color_white"));
    }

    @Override
    public TextOptions defaultCtaOptions() {
        // Uses the ad_matrix_cta_blue background, a radius of 5 and bold text, where Infeed4Style
        // uses ad_matrix_color_default_cta_bg, 100 and normal weight.
        return TextOptions.create()
                .setBackgroundColor(ResourceHelper.getColor(context, "ad_matrix_cta_blue"))
                .setCornerRadius(5)
                .setTextSize(ResourceHelper.getDimension(context, "ad_matrix_sp14"))
                .setTextStyle(Typeface.BOLD)
                .setTextColor(ResourceHelper.getColor(context, "ad_matrix_color_white"))
                .setAllCaps(true)
                .setVisible(true);
    }

    @Override
    public int getLayout() {
        // The layout is resolved by resource name, so this must match the layout file's name.
        return ResourceHelper.getLayoutId(context, "layout_native_ad_template_infeed_style_4_new");
    }

    @Override
    public TemplateStyle getStyle() {
        // Must agree with the classByStyle entry that maps INFEED_4_NEW to this class.
        return TemplateStyle.INFEED_4_NEW;
    }
}
