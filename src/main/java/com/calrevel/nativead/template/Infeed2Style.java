/*
 * Supplies the default appearance for one in-feed native ad template by overriding the hooks of
 * GenericTemplateStyle. Each default*Options method chains setters on a ViewOptions or TextOptions
 * builder and looks up colors and text sizes by resource name through ResourceHelper and the
 * inherited context. getLayout resolves its layout the same way. getStyle returns INFEED_2, which
 * TemplateStyle.classByStyle maps to this class.
 */
package com.calrevel.nativead.template;

import android.content.Context;
import android.graphics.Typeface;

import unnamed.ResourceHelper;
import unnamed.TextOptions;
import unnamed.ViewOptions;

public final class Infeed2Style extends GenericTemplateStyle {

    /**
     * Only forwards the context to GenericTemplateStyle, so each resource lookup below runs on
     * every call to its method.
     */
    public Infeed2Style(Context context) {
        super(context);
    }

    @Override
    public ViewOptions defaultAdViewOptions() {
        return ViewOptions.create()
                .setBackgroundColor(ResourceHelper.getColor(context, "ad_matrix_color_white"));
    }

    @Override
    public TextOptions defaultTitleOptions() {
        // Title and call-to-action both use Typeface.NORMAL here, while Infeed2NewStyle makes both
        // bold with the same sizes.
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
     * The background comes from ad_matrix_color_default_cta_bg, not the ad_matrix_cta_blue of
     * Infeed2NewStyle; only this text is forced to capitals, as title and body turn all-caps off.
     */
    @Override
    public TextOptions defaultCtaOptions() {
        // A radius of 5 rounds the call-to-action slightly.
        return TextOptions.create()
                .setBackgroundColor(ResourceHelper.getColor(context, "ad_matrix_color_default_cta_bg"))
                .setCornerRadius(5)
                .setTextSize(ResourceHelper.getDimension(context, "ad_matrix_sp14"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceHelper.getColor(context, "ad_matrix_color_white"))
                .setAllCaps(true)
                .setVisible(true);
    }

    @Override
    public int getLayout() {
        // Looked up by resource name, so this string has to match the layout file's name.
        return ResourceHelper.getLayoutId(context, "layout_native_ad_template_infeed_style_2");
    }

    @Override
    public TemplateStyle getStyle() {
        // Has to match the TemplateStyle.classByStyle entry that maps INFEED_2 to this class.
        return TemplateStyle.INFEED_2;
    }
}
