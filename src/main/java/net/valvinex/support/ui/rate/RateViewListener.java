package net.valvinex.support.ui.rate;

/**
 * Receives the clicks on a RateView's buttons.
 */
public interface RateViewListener {
    /**
     * Called on a tap of the negative button.
     */
    void onNegativeClick();

    void onPositiveClick();
}
