/*
 * Runnable that hands a new Surface to the owning renderer's listener when run; that listener must
 * be non-null at that moment.
 */
package unnamed;

import android.view.Surface;

public final class SurfaceDispatcher implements Runnable {

    public final VideoRenderer owner;
    public final Surface surface;


    public SurfaceDispatcher(VideoRenderer owner, Surface surface) {
        this.owner = owner;
        this.surface = surface;
    }

    @Override
    public final void run() {
        VideoRenderer.getListener(this.owner).onSurfaceChanged(this.surface);
    }
}
