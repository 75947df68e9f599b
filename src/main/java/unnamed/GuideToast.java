/*
 * Toast that shows an animated guide. The constructor inflates the guide layout, and bindViews
 * fills it from a GuideConfig, falling back to the app's own label and icon from PackageManager.
 * showGuide then calls startAnimation, which chains several phases into one AnimatorSet: a
 * vertical scroll of the list with the finger, a fade of the last items, a sideways finger move
 * and a closing fade-out. It also posts a ShowRunnable to the main looper. bindViews must run
 * before startAnimation, because the animations target the bound view fields; static accessors let
 * other classes read those fields.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norretor.runtimepermission.R;

public final class GuideToast extends Toast {
   public GuideConfig config;
   public TextView titleText;
   public TextView descriptionText;
   public View lastItem1;
   public View lastItem2;
   public View lastItem3;
   public View lastItem4;
   public View listLayout;
   public ImageView appIcon;
   public ImageView fingerIcon;
   public View contentLayout;
   public ImageView toggleIcon;
   public final ViewGroup rootLayout;
   public TextView statusText;
   /**
    * Start delay in milliseconds of the closing fade-out, counted from the end of the first
    * animation phase.
    */
   public final int displayDuration = 2000;
   public TextView appNameText;
   public AnimatorSet animatorSet = new AnimatorSet();
   /**
    * Defaults to true but is overwritten from the config in bindViews; it selects the scrolling or
    * non-scrolling animation path.
    */
   public boolean scrollable = true;

   public GuideToast(Context context, GuideConfig config) {
      super(context);
      this.config = config;
      // Inflated without a parent, so the cast needs the layout's root element to be a ViewGroup.
      rootLayout = (ViewGroup)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rtp_dialog_guide_special_setting, null);
      // Binding here makes the view fields non-null before startAnimation reads them.
      this.bindViews(context, this.rootLayout);
   }

   public final void startAnimation(Context context, ViewGroup rootLayout) {
      // The starting translations are captured before any animator runs and handed to the listener
      // added at the end of this method.
      float toggleX = this.fingerIcon.getTranslationX();
      float toggleY = this.fingerIcon.getTranslationY();
      AnimatorSet animatorListY = new AnimatorSet();
      AnimatorSet animatorLastItems = new AnimatorSet();
      if (this.scrollable) {
         // Both move together over 1000 ms: the list slides up by getListOffset (256 dp), while
         // the finger moves from its current Y to getTranslationDistance, e.g. -264 px at density
         // 2.
         animatorListY.play(ObjectAnimator.ofFloat(this.listLayout, "translationY", new float[]{0.0F, (float)(-this.getListOffset(context))}).setDuration(1000L)).with(ObjectAnimator.ofFloat(this.fingerIcon, "translationY", new float[]{toggleY, (float)this.getTranslationDistance(context)}).setDuration(1000L));
         // The four last items fade out together in 200 ms once this set starts.
         animatorLastItems.play(ObjectAnimator.ofFloat(this.lastItem1, "alpha", new float[]{1.0F, 0.0F}).setDuration(200L)).with(ObjectAnimator.ofFloat(this.lastItem2, "alpha", new float[]{1.0F, 0.0F}).setDuration(200L)).with(ObjectAnimator.ofFloat(this.lastItem3, "alpha", new float[]{1.0F, 0.0F}).setDuration(200L)).with(ObjectAnimator.ofFloat(this.lastItem4, "alpha", new float[]{1.0F, 0.0F}).setDuration(200L));
      } else {
         // Without scrolling, both groups of list items are removed from layout and only the
         // finger moves vertically.
         rootLayout.findViewById(R.id.first_item_1).setVisibility(View.GONE);
         rootLayout.findViewById(R.id.first_item_2).setVisibility(View.GONE);
         rootLayout.findViewById(R.id.first_item_3).setVisibility(View.GONE);
         rootLayout.findViewById(R.id.first_item_4).setVisibility(View.GONE);
         this.lastItem1.setVisibility(View.GONE);
         this.lastItem2.setVisibility(View.GONE);
         this.lastItem3.setVisibility(View.GONE);
         this.lastItem4.setVisibility(View.GONE);
         animatorListY.play(ObjectAnimator.ofFloat(this.fingerIcon, "translationY", new float[]{toggleY, (float)this.getTranslationDistance(context)}).setDuration(1000L));
      }

      AnimatorSet animatorY = new AnimatorSet();
      // The target is -newX, i.e. 22 dp minus the starting X: with toggleX 0 and density 2, newX
      // is -44 and the finger moves to +44 px.
      float newX = toggleX - (float)this.dpToPx(context, 22);
      ObjectAnimator toggleAnim = ObjectAnimator.ofFloat(this.fingerIcon, "translationX", new float[]{toggleX, -newX}).setDuration(500L);
      toggleAnim.setInterpolator(new DecelerateInterpolator(0.5F));
      animatorY.play(toggleAnim);
      // Counted from when this set starts, so the sideways move begins 250 ms after the vertical
      // phase ends.
      animatorY.setStartDelay(250L);
      animatorY.addListener(new AnimationEndListener(this));
      AnimatorSet fadeOutSet = new AnimatorSet();
      ObjectAnimator listFadeOut = ObjectAnimator.ofFloat(this.listLayout, "alpha", new float[]{1.0F, 0.0F}).setDuration(500L);
      ObjectAnimator fingerFadeOut = ObjectAnimator.ofFloat(this.fingerIcon, "alpha", new float[]{1.0F, 0.0F}).setDuration(500L);
      fadeOutSet.play(listFadeOut).with(fingerFadeOut);
      // List and finger fade together over 500 ms after the displayDuration delay.
      fadeOutSet.setStartDelay((long)this.displayDuration);
      if (this.scrollable) {
         // Each before() is relative to the play() anchor, so the remaining sets all start when
         // animatorListY ends and then run side by side with their own delays. With scrolling the
         // timeline is: scroll 0-1000 ms, item fade 1000-1200 ms, sideways move 1250-1750 ms,
         // fade-out 3000-3500 ms.
         this.animatorSet.play(animatorListY).before(animatorLastItems).before(animatorY).before(fadeOutSet);
      } else {
         this.animatorSet.play(animatorListY).before(animatorY).before(fadeOutSet);
      }

      this.animatorSet.addListener(new SwitchOffGuideAnimationListener(this, toggleX, toggleY));
      this.animatorSet.start();
   }

   /**
    * A config background, title color or description color is applied only when non-null;
    * otherwise the layout's own setting stays.
    */
   public final void bindViews(Context context, ViewGroup view) {
      this.contentLayout = view.findViewById(R.id.layout_content);
      this.listLayout = view.findViewById(R.id.layout_list);
      this.lastItem1 = view.findViewById(R.id.last_item_1);
      this.lastItem2 = view.findViewById(R.id.last_item_2);
      this.lastItem3 = view.findViewById(R.id.last_item_3);
      this.lastItem4 = view.findViewById(R.id.last_item_4);
      this.toggleIcon = (ImageView)view.findViewById(R.id.iv_toggle);
      this.fingerIcon = (ImageView)view.findViewById(R.id.iv_finger);
      this.appIcon = (ImageView)view.findViewById(R.id.app_icon);
      this.titleText = (TextView)view.findViewById(R.id.tv_title);
      this.descriptionText = (TextView)view.findViewById(R.id.tv_des);
      this.statusText = (TextView)view.findViewById(R.id.tv_status);
      this.appNameText = (TextView)view.findViewById(R.id.tv_app_name);
      this.scrollable = this.config.isScrollable();
      if (this.config.getBackgroundRes() != null) {
         this.contentLayout.setBackgroundResource(this.config.getBackgroundRes().intValue());
      }

      if (this.config.getTitleColor() != null) {
         this.titleText.setTextColor(this.config.getTitleColor().intValue());
      }

      if (this.config.getDescriptionColor() != null) {
         this.descriptionText.setTextColor(this.config.getDescriptionColor().intValue());
      }

      // A null or empty configured name falls back to the PackageManager label, which is itself an
      // empty string if the lookup fails.
      String appName = this.config.getAppName();
      if (TextUtils.isEmpty(appName)) {
         appName = this.getAppName(context);
      }

      this.appNameText.setText(appName);
      // The title falls back to the resolved app name.
      this.titleText.setText(TextUtils.isEmpty(this.config.getTitle()) ? appName : this.config.getTitle());
      if (!TextUtils.isEmpty(this.config.getDescription())) {
         this.descriptionText.setText(this.config.getDescription());
      } else {
         // The scroll message is formatted with the app name; the non-scroll message takes no
         // argument.
         String description = this.config.isScrollable() ? context.getResources().getString(R.string.rtp_guide_message_scroll, new Object[]{appName}) : context.getResources().getString(R.string.rtp_guide_message_unscroll);
         this.descriptionText.setText(description);
      }

      // Icon order is resource id, then drawable, then the app's own icon; if all are missing, the
      // layout's icon is left unchanged.
      if (this.config.getIconRes() != null) {
         this.appIcon.setBackgroundResource(this.config.getIconRes().intValue());
      } else if (this.config.getIconDrawable() != null) {
         this.appIcon.setBackground(this.config.getIconDrawable());
      } else {
         Drawable iconDrawable = this.getAppIcon(context);
         if (iconDrawable != null) {
            this.appIcon.setBackground(iconDrawable);
         }
      }

   }

   /**
    * Computes -(164 dp - 32 dp) in pixels, rounding each part separately: at density 2 this is
    * -(328 - 64) = -264.
    */
   public final long getTranslationDistance(Context context) {
      return -((long)(this.dpToPx(context, 164) - this.dpToPx(context, 32)));
   }

   public final int getListOffset(Context context) {
      return this.dpToPx(context, 256);
   }

   /**
    * The animation starts before the toast is shown; any exception while posting ShowRunnable to
    * the main looper is only printed.
    */
   public void showGuide(Context context) {
      this.startAnimation(context, this.rootLayout);

      try {
         (new Handler(Looper.getMainLooper())).post(new ShowRunnable(this, context));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Returns null on any failure; bindViews checks for null before setting the background.
    */
   public final Drawable getAppIcon(Context context) {
      try {
         return context.getApplicationContext().getPackageManager().getApplicationIcon(context.getApplicationContext().getApplicationInfo());
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public final String getAppName(Context context) {
      try {
         return context.getApplicationContext().getPackageManager().getApplicationLabel(context.getApplicationContext().getApplicationInfo()).toString();
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      }
   }

   /**
    * Rounds by adding 0.5 and truncating, so 22 dp at density 2.75 gives 60.5 + 0.5 = 61; if the
    * display metrics cannot be read, the dp value is returned unscaled.
    */
   public final int dpToPx(Context context, int dp) {
      float density;
      try {
         density = context.getResources().getDisplayMetrics().density;
         return (int)((float)dp * density + 0.5F);
      } catch (Exception e) {
         e.printStackTrace();
         return dp;
      }
   }

   /**
    * These static accessors return the fields as they are at call time, without checks.
    */
   public static final ImageView getToggleIcon(GuideToast toast) {
      return toast.toggleIcon;
   }

   public static final TextView getStatusText(GuideToast toast) {
      return toast.statusText;
   }

   public static final ViewGroup getRootLayout(GuideToast toast) {
      return toast.rootLayout;
   }

   public static final boolean isScrollable(GuideToast toast) {
      return toast.scrollable;
   }

   public static final View getLastItem1(GuideToast toast) {
      return toast.lastItem1;
   }

   public static final View getLastItem2(GuideToast toast) {
      return toast.lastItem2;
   }

   public static final View getLastItem3(GuideToast toast) {
      return toast.lastItem3;
   }

   public static final View getLastItem4(GuideToast toast) {
      return toast.lastItem4;
   }

   public static final ImageView getFingerIcon(GuideToast toast) {
      return toast.fingerIcon;
   }

   public static final View getListLayout(GuideToast toast) {
      return toast.listLayout;
   }

   public static final AnimatorSet getAnimatorSet(GuideToast toast) {
      return toast.animatorSet;
   }
}
