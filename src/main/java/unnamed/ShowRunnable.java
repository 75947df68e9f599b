/*
 * Shows a GuideToast when run. Its view comes from GuideToast.getRootLayout and is set before
 * show, so the toast displays that layout for the long duration.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the guide's view as a long toast.
 */
public class ShowRunnable implements Runnable {
    public final GuideToast toast;
    public final Context context;

    public ShowRunnable(GuideToast toast, Context context) {
        this.toast = toast;
        this.context = context;
    }

    @Override
    public void run() {
        toast.setView(GuideToast.getRootLayout(toast));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
