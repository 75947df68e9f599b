package unnamed;

import android.graphics.Rect;

/**
 * Host that reports window insets to a listener.
 */
public interface FitSystemWindowsHost {

    /**
     * Set the current OnFitSystemWindowsListener
     */
    void setOnFitSystemWindowsListener(OnFitSystemWindowsListener listener);

    /**
     * Callback receiving the window insets.
     */
    interface OnFitSystemWindowsListener {

        /**
         * Called with the current insets.
         */
        void onFitSystemWindows(Rect insets);
    }
}
