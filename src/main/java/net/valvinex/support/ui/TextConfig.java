/*
 * Holds the look of one text view: colour, size, caps, gravity and a background, with setters that
 * return this for chaining. It is Parcelable so it can be stored in a Bundle next to an onboarding
 * item. writeToParcel and the private Parcel constructor must handle the fields in the same order.
 */
package net.valvinex.support.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

public class TextConfig implements Parcelable {
    public int textColor;
    public int textSize;
    public boolean allCaps;
    /**
     * Gravity is centre unless set; the no-argument constructor keeps that value and the
     * four-argument one overwrites it.
     */
    public int gravity = Gravity.CENTER;
    public int background;

    public TextConfig() {
    }

    /**
     * background is not a parameter here and stays 0.
     */
    public TextConfig(int textColor, int textSize, boolean allCaps, int gravity) {
        this.textColor = textColor;
        this.textSize = textSize;
        this.allCaps = allCaps;
        this.gravity = gravity;
    }

    private TextConfig(Parcel in) {
        textColor = in.readInt();
        textSize = in.readInt();
        // allCaps travels as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        allCaps = in.readByte() != 0;
        gravity = in.readInt();
        background = in.readInt();
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean isAllCaps() {
        return allCaps;
    }

    public int getGravity() {
        return gravity;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only plain ints and a byte.
        return 0;
    }

    public int getBackground() {
        return background;
    }

    public TextConfig setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        return this;
    }

    public TextConfig setBackground(int background) {
        this.background = background;
        return this;
    }

    public TextConfig setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TextConfig setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TextConfig setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    @Override
    public String toString() {
        // background is left out of this string, so two configs that differ only in background
        // print the same.
        return "TextConfig{" +
                "textColor=" + textColor +
                ", textSize=" + textSize +
                ", isAllCaps=" + allCaps +
                ", gravity=" + gravity +
                '}';
    }

    /**
     * Android rebuilds instances from a Parcel through this field, which must be public static and
     * named CREATOR.
     */
    public static final Creator<TextConfig> CREATOR = new Creator<TextConfig>() {
        @Override
        public TextConfig createFromParcel(Parcel in) {
            return new TextConfig(in);
        }

        @Override
        public TextConfig[] newArray(int size) {
            return new TextConfig[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is textColor, textSize, allCaps, gravity, background, and it must match
        // the Parcel constructor exactly, or values land in the wrong fields.
        dest.writeInt(textColor);
        dest.writeInt(textSize);
        dest.writeByte((byte) (allCaps ? 1 : 0));
        dest.writeInt(gravity);
        dest.writeInt(background);
    }
}
