/*
 * Supplies the default look for the dialog template: the layout resource name, the DIALOG_1 tag,
 * and new text options for title, body and call-to-action plus view options for the ad container,
 * icon and media view. GenericTemplateStyle's constructor calls each default method once and
 * stores the result, so every instance owns its own option objects, which attribute overrides may
 * later change in place.
 */
package com.calrevel.nativead.dialog;

import android.content.Context;
import android.graphics.Typeface;

import com.calrevel.nativead.template.GenericTemplateStyle;
import com.calrevel.nativead.template.TemplateStyle;

import unnamed.ResourceUtils;
import unnamed.TextOptions;
import unnamed.ViewOptions;

public class Dialog1Style extends GenericTemplateStyle {

    public Dialog1Style(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return ResourceUtils.getLayout(context, "layout_native_ad_template_dialog_style_1");
    }

    @Override
    public TemplateStyle getStyle() {
        return TemplateStyle.DIALOG_1;
    }

    @Override
    public TextOptions defaultTitleOptions() {
        // Resources are looked up by name through ResourceUtils on each call, which needs context
        // already set; the base constructor assigns it before calling this method.
        return TextOptions.create()
                .setTextSize(ResourceUtils.getDimension(context, "ad_matrix_sp16"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColor(context, "ad_matrix_color_black"))
                .setAllCaps(false);
    }

    @Override
    public TextOptions defaultBodyOptions() {
        return TextOptions.create()
                .setTextSize(ResourceUtils.getDimension(context, "ad_matrix_sp14"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColor(context, "ad_matrix_color_grey"))
                .setAllCaps(false);
    }

    @Override
    public TextOptions defaultCtaOptions() {
        // Square call-to-action with corner radius 0, upper-cased text. None of these defaults
        // sets the enabled flag, so it stays as TextOptions.create() and ViewOptions.create()
        // leave it.
        return TextOptions.create()
                .setCornerRadius(0)
                .setBackgroundColor(ResourceUtils.getColor(context, "ad_matrix_color_default_cta_bg"))
                .setTextSize(ResourceUtils.getDimension(context, "ad_matrix_sp16"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColor(context, "ad_matrix_color_white"))
                .setAllCaps(true);
    }

    @Override
    public ViewOptions defaultAdViewOptions() {
        return ViewOptions.create()
                .setBackgroundColor(ResourceUtils.getColor(context, "ad_matrix_color_white"));
    }

    @Override
    public ViewOptions defaultIconOptions() {
        return ViewOptions.create();
    }

    @Override
    public ViewOptions defaultMediaViewOptions() {
        return ViewOptions.create()
                .setVisible(true);
    }

}
