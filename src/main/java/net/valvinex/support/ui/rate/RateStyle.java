/*
 * Maps a numeric rate style to the layout resource that RateView inflates, looking each layout up
 * by its name through ResourceUtils. The Style annotation marks int parameters that should hold
 * one of the five style constants; it has source retention only, so nothing checks the value at
 * run time.
 */
package net.valvinex.support.ui.rate;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.valvinex.support.ui.rate.guide.ResourceUtils;

public class RateStyle {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Style {
        int STYLE_1 = 1;
        int STYLE_2 = 2;
        int STYLE_3 = 3;
        int STYLE_4 = 4;
        int STYLE_5 = 5;
    }

    /**
     * Styles 2 to 5 get their own layouts; STYLE_1 and any other value, such as 0 or 9, fall back
     * to asr_view_rate_1.
     */
    public static int getStyleLayout(Context context, @Style int style) {
        switch (style) {
            case RateStyle.Style.STYLE_2: {
                return ResourceUtils.getLayoutRes(context, "asr_view_rate_2");
            }
            case RateStyle.Style.STYLE_3: {
                return ResourceUtils.getLayoutRes(context, "asr_view_rate_3");
            }
            case RateStyle.Style.STYLE_4: {
                return ResourceUtils.getLayoutRes(context, "asr_view_rate_4");
            }
            case RateStyle.Style.STYLE_5: {
                return ResourceUtils.getLayoutRes(context, "asr_view_rate_5");
            }
            case RateStyle.Style.STYLE_1:
            default: {
                return ResourceUtils.getLayoutRes(context, "asr_view_rate_1");
            }
        }
    }
}
