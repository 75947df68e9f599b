package unnamed;

import com.norretor.wifibooster.views.DashboardView;

/**
 * Brings the dashboard in: over half a second the arc, the needle, its tip and the centre circle
 * grow from their hidden offsets to full size.
 */
public class DashboardAnimationThread extends Thread {

    /**
     * 30 frames of about 16 ms make the half second, one frame per 60 Hz refresh.
     */
    public static final int FRAMES = 30;

    public final DashboardView view;

    public DashboardAnimationThread(DashboardView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The starting offsets are read once, and each frame scales them, so they reach 0 on the
        // last frame.
        float arc = DashboardView.getArcOffset(view);
        float pointer = DashboardView.getPointerOffset(view);
        float tip = DashboardView.getTipOffset(view);
        float inset = DashboardView.getCircleInset(view);
        try {
            for (int frame = 1; frame <= FRAMES; frame++) {
                // The fraction still to go: frame 15 gives 0.5, and frame 30 gives 0.
                float left = 1f - frame / (float) FRAMES;
                DashboardView.setArcOffset(view, arc * left);
                DashboardView.setPointerOffset(view, pointer * left);
                DashboardView.setTipOffset(view, tip * left);
                DashboardView.setCircleInset(view, inset * left);
                // postInvalidate is used because this runs off the main thread.
                view.postInvalidate();
                Thread.sleep(16);
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the animation ends early, with the offsets part
            // way.
            Thread.currentThread().interrupt();
        }
    }
}
