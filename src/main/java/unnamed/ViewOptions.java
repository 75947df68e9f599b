package unnamed;

/**
 * Look and behaviour of one view of a native ad template. Each value remembers whether it was set,
 * so that overrides copy only what the caller gave; a "Name" value is a resource name, looked up when
 * the view is styled, and wins over the plain value. Setters return this options object's own type,
 * so chains keep TextOptions' setters.
 */
public class ViewOptions<T extends ViewOptions<T>> {
    /**
     * Boxed, so null means unset and overrides copy only the values that were set.
     */
    private Integer backgroundColor;
    private String backgroundColorName;
    private Integer strokeColor;
    private String strokeColorName;
    private Integer strokeWidth;
    private Integer cornerRadius;
    private Boolean clickable;
    /**
     * Plain booleans with defaults (visible and enabled true, autoPlay false); a default cannot be
     * told apart from the same value set explicitly.
     */
    private boolean visible = true;
    private boolean enabled = true;
    private boolean autoPlay;

    /**
     * Gives a raw ViewOptions, whose setters return a plain ViewOptions.
     */
    public static ViewOptions create() {
        return new ViewOptions();
    }

    /**
     * Unchecked but sound while each subclass passes itself as T, as TextOptions does; otherwise
     * assigning a setter's result fails with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return self();
    }

    public boolean hasBackgroundColor() {
        return backgroundColor != null;
    }

    /**
     * Unset reads as 0, which is also a transparent colour; check hasBackgroundColor.
     */
    public int getBackgroundColor() {
        return backgroundColor == null ? 0 : backgroundColor;
    }

    public T setBackgroundColorName(String backgroundColorName) {
        this.backgroundColorName = backgroundColorName;
        return self();
    }

    public boolean hasBackgroundColorName() {
        return backgroundColorName != null;
    }

    public String getBackgroundColorName() {
        return backgroundColorName;
    }

    public T setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return self();
    }

    public boolean hasStrokeColor() {
        return strokeColor != null;
    }

    public int getStrokeColor() {
        return strokeColor == null ? 0 : strokeColor;
    }

    public T setStrokeColorName(String strokeColorName) {
        this.strokeColorName = strokeColorName;
        return self();
    }

    public boolean hasStrokeColorName() {
        return strokeColorName != null;
    }

    public String getStrokeColorName() {
        return strokeColorName;
    }

    public T setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return self();
    }

    public boolean hasStrokeWidth() {
        return strokeWidth != null;
    }

    /**
     * Unset reads as 0; hasStrokeWidth tells it apart from an explicit 0.
     */
    public int getStrokeWidth() {
        return strokeWidth == null ? 0 : strokeWidth;
    }

    public T setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return self();
    }

    public boolean hasCornerRadius() {
        return cornerRadius != null;
    }

    public int getCornerRadius() {
        return cornerRadius == null ? 0 : cornerRadius;
    }

    /** Views are clickable unless set otherwise. */
    public T setClickable(boolean clickable) {
        this.clickable = clickable;
        return self();
    }

    public boolean hasClickable() {
        return clickable != null;
    }

    /**
     * Unset counts as clickable; only an explicit false turns clicks off.
     */
    public boolean isClickable() {
        return clickable == null || clickable;
    }

    public T setVisible(boolean visible) {
        this.visible = visible;
        return self();
    }

    public boolean isVisible() {
        return visible;
    }

    public T setEnabled(boolean enabled) {
        this.enabled = enabled;
        return self();
    }

    /** Whether a video in the media view starts by itself. */
    public T setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return self();
    }
}
