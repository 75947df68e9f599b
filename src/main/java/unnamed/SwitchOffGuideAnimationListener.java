/*
 * When an animation ends, puts the guide's views into the switched-off pose and starts the guide's
 * animator set again.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.norretor.runtimepermission.R;

public class SwitchOffGuideAnimationListener extends AnimatorListenerAdapter {
  public final GuideToast owner;

  public final float translationX;

  public final float translationY;

  public SwitchOffGuideAnimationListener(GuideToast owner, float translationX, float translationY) {
    this.owner = owner;
    this.translationX = translationX;
    this.translationY = translationY;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    // The four list items are fully shown only when the owner reports scrollable; otherwise they
    // are hidden.
    GuideToast.getLastItem1(owner).setAlpha(GuideToast.isScrollable(owner) ? 1f : 0f);
    GuideToast.getLastItem2(owner).setAlpha(GuideToast.isScrollable(owner) ? 1f : 0f);
    GuideToast.getLastItem3(owner).setAlpha(GuideToast.isScrollable(owner) ? 1f : 0f);
    GuideToast.getLastItem4(owner).setAlpha(GuideToast.isScrollable(owner) ? 1f : 0f);
    // The finger icon's view animation is cleared, then it is placed at the offsets given at
    // construction and made fully opaque.
    GuideToast.getFingerIcon(owner).clearAnimation();
    GuideToast.getFingerIcon(owner).setTranslationX(translationX);
    GuideToast.getFingerIcon(owner).setTranslationY(translationY);
    GuideToast.getFingerIcon(owner).setAlpha(1f);
    GuideToast.getListLayout(owner).clearAnimation();
    GuideToast.getListLayout(owner).setAlpha(1f);
    // The toggle image and status text switch to the off state together, so the picture matches
    // the label.
    GuideToast.getToggleIcon(owner).setBackgroundResource(R.drawable.rtp_guide_ic_switch_off);
    GuideToast.getStatusText(owner).setText(R.string.rtp_guide_switch_off);
    // Started last, so the set begins from the pose set above.
    GuideToast.getAnimatorSet(owner).start();
  }
}
