/*
 * Scales and fades each page by its distance from the centre, capped at one page width.
 */
package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Shrinks and fades the screenshots beside the current one. */
public class ScreenshotPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // For example, position 0.5 gives scale 0.925 and alpha 0.75, and a position of 1 or
        // beyond gives 0.85 and 0.5.
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - 0.15f * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * offset);
    }
}
