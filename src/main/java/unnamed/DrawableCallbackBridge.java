/*
 * Forwards each Drawable.Callback request (invalidate, schedule, unschedule) to a host's own self
 * methods, so a child drawable's redraws and scheduled runnables go through that host.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class DrawableCallbackBridge implements Drawable.Callback {
    public final DrawableHost2 host;

    public DrawableCallbackBridge(DrawableHost2 host) {
        this.host = host;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        host.invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        host.scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        host.unscheduleSelf(what);
    }
}
