package unnamed;

/**
 * Look of one text view of a native ad template (title, body or call to action): the view options
 * plus text size (in px), colour, style (a Typeface style) and all caps.
 */
public class TextOptions extends ViewOptions<TextOptions> {
    /**
     * Boxed, so null marks a value that was never set.
     */
    private Float textSize;
    private String textSizeName;
    private Integer textColor;
    private String textColorName;
    private Integer textStyle;
    private Boolean allCaps;

    public static TextOptions create() {
        return new TextOptions();
    }

    public TextOptions setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public boolean hasTextSize() {
        return textSize != null;
    }

    /**
     * Unset reads as 0; hasTextSize tells unset apart from an explicit 0.
     */
    public float getTextSize() {
        return textSize == null ? 0f : textSize;
    }

    /**
     * A resource name, resolved when the view is styled and preferred over the plain size.
     */
    public TextOptions setTextSizeName(String textSizeName) {
        this.textSizeName = textSizeName;
        return this;
    }

    public boolean hasTextSizeName() {
        return textSizeName != null;
    }

    public String getTextSizeName() {
        return textSizeName;
    }

    public TextOptions setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public boolean hasTextColor() {
        return textColor != null;
    }

    /**
     * Unset reads as 0, which is also fully transparent as a colour; check hasTextColor first.
     */
    public int getTextColor() {
        return textColor == null ? 0 : textColor;
    }

    public TextOptions setTextColorName(String textColorName) {
        this.textColorName = textColorName;
        return this;
    }

    public boolean hasTextColorName() {
        return textColorName != null;
    }

    public String getTextColorName() {
        return textColorName;
    }

    public TextOptions setTextStyle(int textStyle) {
        this.textStyle = textStyle;
        return this;
    }

    public boolean hasTextStyle() {
        return textStyle != null;
    }

    public int getTextStyle() {
        // Unset reads as 0, the same as Typeface.NORMAL.
        return textStyle == null ? 0 : textStyle;
    }

    public TextOptions setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        return this;
    }

    /**
     * Unset reads as false; getAllCapsOrDefault keeps unset apart.
     */
    public boolean isAllCaps() {
        return allCaps != null && allCaps;
    }

    /** The all-caps flag if it was set, else the given default. */
    public boolean getAllCapsOrDefault(boolean defaultValue) {
        return allCaps == null ? defaultValue : allCaps;
    }
}
