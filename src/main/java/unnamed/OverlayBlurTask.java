/*
 * Background task that obtains a bitmap from fields nested in the stored overlay info, wraps it in
 * a drawable, and posts that drawable through UiThreadUtil.handler for an ApplyDrawableRunnable to
 * apply.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.internal.overlay.zzc;
import com.google.android.gms.ads.internal.zzq;

public final class OverlayBlurTask extends BackgroundTask {

    public final zzc overlayInfo;

    public OverlayBlurTask(zzc info) {
        this.overlayInfo = info;
    }

    @Override
    public final void applyBlur() {
        Bitmap bitmap = zzq.zzlc().zza(this.overlayInfo.zzdgv.zzdif.zzblb);
        // With no bitmap, nothing is posted and the overlay is left unchanged.
        if (bitmap != null) {
            Drawable drawable = zzq.zzkl().createDrawable(this.overlayInfo.zzzr, bitmap, this.overlayInfo.zzdgv.zzdif.zzbkz, this.overlayInfo.zzdgv.zzdif.zzbla);
            // The drawable is built on the task's own thread, and only applying it goes through
            // the handler.
            UiThreadUtil.handler.post(new ApplyDrawableRunnable(this, drawable));
        }
    }
}
