package unnamed;

import android.graphics.Typeface;

/**
 * A text style read from the MatrixNativeAdView attributes, as a Typeface style: normal, bold,
 * italic or bold italic (0 to 3); any other value reads as normal.
 */
public final class TextStyleAttr {
    public final int value;

    public TextStyleAttr(int attrValue) {
        // Values outside 0 to 3, such as 5 or -1, fall back to NORMAL.
        value = attrValue >= Typeface.NORMAL && attrValue <= Typeface.BOLD_ITALIC ? attrValue : Typeface.NORMAL;
    }
}
