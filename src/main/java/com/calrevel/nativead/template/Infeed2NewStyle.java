/*
 * Supplies the default appearance for one in-feed native ad template by overriding the hooks of
 * GenericTemplateStyle. Each default*Options method chains setters on a ViewOptions or TextOptions
 * builder and reads colors and text sizes by resource name through ResourceHelper and the
 * inherited context. getLayout resolves the layout the same way. getStyle returns INFEED_2_NEW,
 * the constant that TemplateStyle.classByStyle maps to this class.
 */
package com.calrevel.nativead.template;

import android.content.Context;
import android.graphics.Typeface;

import unnamed.ResourceHelper;
import unnamed.TextOptions;
import unnamed.ViewOptions;

public final class Infeed2NewStyle extends GenericTemplateStyle {

    /**
     * Only passes the context to GenericTemplateStyle, so every resource lookup below happens when
     * its method is called, not here.
     */
    public Infeed2NewStyle(Context context) {
        super(context);
    }

    @Override
    public ViewOptions defaultAdViewOptions() {
        return ViewOptions.create()
                .setBackgroundColor(ResourceHelper.getColor(context, "ad_matrix_color_white"));
    }

    @Override
    public TextOptions defaultTitleOptions() {
        // A bold title is one difference from Infeed2Style, whose title uses Typeface.NORMAL with
        // the same size and color resources.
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

    @Override
    public ViewOptions defaultMediaViewOptions() {
        return ViewOptions.create()
                .setEnabled(true)
                .setVisible(true)
                .setBackgroundColor(ResourceHelper.getColor(context, "ad_matrix_color_white"));
    }

    /**
     * The call-to-action takes the ad_matrix_cta_blue background and bold text, where Infeed2Style
     * uses ad_matrix_color_default_cta_bg and normal weight; it alone forces capitals, since title
     * and body set all-caps to false.
     */
    @Override
    public TextOptions defaultCtaOptions() {
        // A radius of 0 gives square corners, unlike the older styles.
        return TextOptions.create()
                .setBackgroundColor(ResourceHelper.getColor(context, "ad_matrix_cta_blue"))
                .setCornerRadius(0)
                .setTextSize(ResourceHelper.getDimension(context, "ad_matrix_sp14"))
                .setTextStyle(Typeface.BOLD)
                .setTextColor(ResourceHelper.getColor(context, "ad_matrix_color_white"))
                .setAllCaps(true)
                .setVisible(true);
    }

    @Override
    public int getLayout() {
        // The layout is found by resource name, so this string must match the layout file's name.
        return ResourceHelper.getLayoutId(context, "layout_native_ad_template_infeed_style_2_new");
    }

    @Override
    public TemplateStyle getStyle() {
        // Must agree with the TemplateStyle.classByStyle entry that maps INFEED_2_NEW to this
        // class.
        return TemplateStyle.INFEED_2_NEW;
    }
}
