/*
 * Builds rounded solid backgrounds and a press-state selector whose pressed shade is the normal
 * color darkened to 80 percent.
 */
package com.calrevel.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {

    public static Drawable createRoundedDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }


    /**
     * Scales each RGB channel by fraction and keeps alpha; for 0.8, red 200 becomes 160. Above 1
     * it lightens, with 200 times 1.5 capped at 255.
     */
    public static int darkenColor(int color, float fraction) {
        int alpha = Color.alpha(color);
        int red = Math.round(Color.red(color) * fraction);
        int green = Math.round(Color.green(color) * fraction);
        int blue = Math.round(Color.blue(color) * fraction);
        return Color.argb(alpha, Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255));
    }


    public static StateListDrawable makeSelector(int color, float radius) {

        Drawable pressed = createRoundedDrawable(darkenColor(color, 0.8f), radius);
        Drawable normal = createRoundedDrawable(color, radius);

        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added before the empty state set, which matches every state
        // and would otherwise always win.
        drawable.addState(new int[]{ android.R.attr.state_pressed }, pressed);
        drawable.addState(new int[]{}, normal);


        return drawable;
    }
}
