/*
 * Supplies the look of a native ad on the splash screen by overriding the template hooks of
 * GenericTemplateStyle. It gives a layout found by name in the app's resources, and option objects
 * for the title, body, call-to-action button, icon, media view and ad background. Colours and text
 * sizes are read from named resources through ResourceUtil, so the app must define them. Each
 * default method builds a new options object on every call, so changing one result leaves the next
 * one untouched.
 */
package net.valvinex.support.ui;

import android.content.Context;
import android.graphics.Typeface;

import com.calrevel.nativead.template.GenericTemplateStyle;
import com.calrevel.nativead.template.TemplateStyle;

import unnamed.ResourceUtil;
import unnamed.TextOptions;
import unnamed.ViewOptions;

public class ObSplashTemplateStyle extends GenericTemplateStyle {

    public ObSplashTemplateStyle(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        // The layout is looked up by name at run time, and getIdentifier yields 0 if the app
        // defines no layout of that name.
        return ResourceLookup.getLayoutRes(context, "obs_view_custom_native_ad");
    }

    /**
     * A custom look, none of the library's templates.
     */
    @Override
    public TemplateStyle getStyle() {
        return null;
    }

    @Override
    public TextOptions defaultTitleOptions() {
        TextOptions options = TextOptions.create();
        options.setTextSize(ResourceUtil.getDimension(context, "sp16"));
        // The title is bold; body and button use the normal Typeface style.
        options.setTextStyle(Typeface.BOLD);
        options.setTextColor(ResourceUtil.getColor(context, "obs_ad_title"));
        options.setAllCaps(false);
        // Title and body are not clickable, and neither are the icon and media view below, so the
        // call-to-action text is the only part set to take clicks.
        options.setClickable(false);
        return options;
    }

    @Override
    public TextOptions defaultBodyOptions() {
        TextOptions options = TextOptions.create();
        options.setTextSize(ResourceUtil.getDimension(context, "sp14"));
        options.setTextStyle(Typeface.NORMAL);
        options.setTextColor(ResourceUtil.getColor(context, "obs_ad_desc"));
        options.setAllCaps(false);
        options.setClickable(false);
        return options;
    }

    @Override
    public TextOptions defaultCtaOptions() {
        TextOptions options = TextOptions.create();
        options.setBackgroundColor(ResourceUtil.getColor(context, "obs_ad_cta"));
        options.setTextSize(ResourceUtil.getDimension(context, "sp18"));
        options.setTextStyle(Typeface.NORMAL);
        // The corner radius is a raw 10 passed straight to the library, not read from resources
        // like the sizes and colours.
        options.setCornerRadius(10);
        options.setTextColor(ResourceUtil.getColor(context, "obs_ad_cta_text"));
        // Only the button text is shown in capitals.
        options.setAllCaps(true);
        options.setClickable(true);
        return options;
    }

    @Override
    public ViewOptions defaultIconOptions() {
        ViewOptions options = ViewOptions.create();
        options.setClickable(false);
        return options;
    }

    @Override
    public ViewOptions defaultMediaViewOptions() {
        ViewOptions options = ViewOptions.create();
        options.setClickable(false);
        // Media starts playing on its own, since taps on it are turned off.
        options.setAutoPlay(true);
        return options;
    }

    @Override
    public ViewOptions defaultAdViewOptions() {
        ViewOptions options = ViewOptions.create();
        // Only the outer ad view gets a background colour from resources.
        options.setBackgroundColor(ResourceUtil.getColor(context, "obs_ad_background"));
        return options;
    }
}
