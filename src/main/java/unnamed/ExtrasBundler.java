/*
 * Writes three boolean flags into an Android Bundle under the keys c_pcbg, c_phbg and ar_lr.
 */
package unnamed;

import android.os.Bundle;

public final class ExtrasBundler implements JsonWritable {
    public final boolean pcbgEnabled = false;
    public final boolean phbgEnabled = false;
    public final boolean arLr;

    public ExtrasBundler(boolean pcbgEnabled, boolean phbgEnabled, boolean arLr) {
        this.arLr = arLr;
    }

    /**
     * The argument must be a Bundle; any other object fails the cast with ClassCastException.
     */
    @Override
    public final void writeTo(Object json) {
        ((Bundle) json).putBoolean("c_pcbg", this.pcbgEnabled);
        ((Bundle) json).putBoolean("c_phbg", this.phbgEnabled);
        ((Bundle) json).putBoolean("ar_lr", this.arLr);
    }
}
