/*
 * Passes each touch event to the object that zzl.zzb returns for the held delegate, when that
 * object is not null, and returns false so the view still handles the touch itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.internal.zzl;

public final class TouchListener implements View.OnTouchListener {

    public final zzl adDelegate;

    public TouchListener(zzl adDelegate) {
        this.adDelegate = adDelegate;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (zzl.zzb(adDelegate) != null) {
            zzl.zzb(adDelegate).zzb(event);
        }
        return false;
    }

}
