package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.norretor.runtimepermission.R;

/**
 * When the finger has moved over the switch, the guide shows it switched on.
 */
public class AnimationEndListener extends AnimatorListenerAdapter {
    public final GuideToast owner;

    public AnimationEndListener(GuideToast owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The switch is drawn on only once the finger has finished moving.
        GuideToast.getToggleIcon(owner).setBackgroundResource(R.drawable.rtp_guide_ic_switch_on);
        GuideToast.getStatusText(owner).setText(R.string.rtp_guide_switch_on);
    }
}
