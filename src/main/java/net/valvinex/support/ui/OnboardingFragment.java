/*
 * Shows one onboarding or splash page built from an OnboardingItem passed through the fragment
 * arguments. newInstance packs the item, the style and an optional animation duration into a
 * Bundle, and onCreate reads them back. onCreateView inflates the splash or onboarding layout and
 * fills the icon, title and description views; for a splash item it also starts the animations. A
 * background thread waits out the animation time, then on the UI thread clears the animations and
 * calls the host's SplashAnimationListener, which onAttach takes from the context. onDestroyView
 * interrupts that thread so a torn-down page does not notify the host.
 */
package net.valvinex.support.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Objects;


public class OnboardingFragment extends Fragment {
    /**
     * Filled from the arguments in onCreate; it stays a blank OnboardingItem when there are no
     * arguments.
     */
    public OnboardingItem item;
    /**
     * Set in onAttach by casting the host context, so a host that does not implement
     * SplashAnimationListener fails there with a ClassCastException.
     */
    public SplashAnimationListener listener;

    /**
     * Chooses the layout variant and also the description animation: 0 uses obs_translate and any
     * other value uses obs_scale.
     */
    @SplashStype.ObSplashStype
    public int style;
    /**
     * Milliseconds for both splash animations and for the wait before the listener is called.
     */
    public int animDuration;

    /**
     * Looked up by name in bindViews and null when the inflated layout lacks the id; every bind
     * method checks the view's type before using it.
     */
    public View iconView;
    public View titleView;
    public View descriptionView;

    /**
     * The current wait thread. It is nulled when the wait is cancelled or finishes, and the
     * UI-thread callback checks it before notifying.
     */
    private Thread animThread;

    /**
     * With no duration argument, onCreate falls back to 3000 ms.
     */
    public static OnboardingFragment newInstance(OnboardingItem item, @SplashStype.ObSplashStype int style) {
        OnboardingFragment fragment = new OnboardingFragment();
        Bundle args = item.toBundle();
        args.putInt("ob_style", style);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A duration of zero or less is stored as given but replaced with 3000 ms in onCreate.
     */
    public static OnboardingFragment newInstance(OnboardingItem item, @SplashStype.ObSplashStype int style, int animDuration) {
        OnboardingFragment fragment = new OnboardingFragment();
        Bundle args = item.toBundle();
        args.putInt("ob_style", style);
        args.putInt("anim_duration", animDuration);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (SplashAnimationListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An item already set on the field is kept and then filled from the arguments.
        if (item == null) {
            item = new OnboardingItem();
        }

        Bundle bundle = getArguments();
        // Without arguments, style and animDuration keep their current field values, which are 0
        // on a new instance.
        if (bundle == null) {
            return;
        }

        item.fromBundle(bundle);
        style = bundle.getInt("ob_style", 0);
        // For example, an argument of 0 or -500 becomes 3000 here.
        animDuration = bundle.getInt("anim_duration", 3000);
        if (animDuration <= 0) {
            animDuration = 3000;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        // Returning null creates no view, so the fragment shows nothing.
        if (item == null || context == null) {
            return null;
        }

        boolean isSplash = item.isSplash();
        // Views must be bound before the icon, text and animation steps, because those steps all
        // read the view fields.
        View layout = inflateLayout(inflater, isSplash);
        bindViews(layout);
        bindIcon(context, isSplash);
        bindTitle(context);
        bindDescription(context);

        // Onboarding pages get no animation and never call the listener.
        if (isSplash) {
            startAnimation();
        }

        return layout;
    }

    @Override
    public void onDestroyView() {
        // Interrupting ends the sleep loop, which returns without posting the callback; nulling
        // the field also makes an already-posted callback return early.
        if (animThread != null) {
            animThread.interrupt();
            animThread = null;
        }
        // Only splash pages attached animations.
        if (item != null && item.isSplash()) {
            clearAnimations();
        }

        super.onDestroyView();
    }

    /**
     * Inflates without a parent, so the root element's layout params are not resolved against a
     * container.
     */
    private View inflateLayout(LayoutInflater inflater, boolean isSplash) {
        Context context = getContext();
        return inflater.inflate(isSplash ? SplashStype.getSplashFragmentLayout(context, style) : SplashStype.getOnboardingFragmentLayout(context, style), null);
    }

    private void bindViews(View layout) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        iconView = layout.findViewById(ResourceLookup.getIdRes(context, "obs_iv_icon"));
        titleView = layout.findViewById(ResourceLookup.getIdRes(context, "obs_tv_title"));
        descriptionView = layout.findViewById(ResourceLookup.getIdRes(context, "obs_tv_description"));
    }

    /**
     * Attaches a fade to the icon and a translate or scale to the description, all lasting
     * animDuration, then starts the wait thread that reports the end.
     */
    private void startAnimation() {
        Log.i("ObSplashFragment", "startAnimation: ");
        // Fails early because the callback at the end calls listener without checking it.
        if (listener == null) {
            throw new NullPointerException("SplashAnimationListener is null");
        }

        final Context context = getContext();
        if (context == null) {
            return;
        }

        Animation alpha = AnimationUtils.loadAnimation(context, ResourceLookup.getAnimRes(context, "obs_alpha"));
        Animation descriptionAnim;
        if (style == 0) {
            descriptionAnim = AnimationUtils.loadAnimation(context, ResourceLookup.getAnimRes(context, "obs_translate"));
        } else {
            descriptionAnim = AnimationUtils.loadAnimation(context, ResourceLookup.getAnimRes(context, "obs_scale"));
        }

        // The same duration is forced on both animations and overrides whatever the animation
        // resource declares.
        alpha.setDuration(animDuration);
        descriptionAnim.setDuration(animDuration);

        // reset returns each animation to its start so it runs from the beginning once attached.
        alpha.reset();
        descriptionAnim.reset();

        if (iconView != null) {
            iconView.setAnimation(alpha);
        }
        if (descriptionView != null) {
            descriptionView.setAnimation(descriptionAnim);
        }

        // Waits for the animation duration, then notifies the listener on the UI thread
        animThread = new Thread(){
            @Override
            public void run() {
                super.run();
                // Kept so the posted runnable can tell whether this thread is still the current
                // one.
                final Thread self = this;
                // Sleeps in 100 ms steps until animDuration is covered. 3000 ms takes 30 steps,
                // and 250 ms takes 3 steps, which is 300 ms. The thread is interrupted when the
                // view is destroyed, and then the listener is not called.
                for (int i = 0; i < OnboardingFragment.this.animDuration; i += 100) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                ((Activity)Objects.requireNonNull(context)).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the view was destroyed or another animation started after the sleep
                        // ended, animThread no longer points to this thread, so this stale
                        // callback does nothing.
                        if (animThread != self) {
                            return;
                        }
                        // Cleared before notifying so that a later onDestroyView finds no thread
                        // to interrupt.
                        animThread = null;
                        clearAnimations();
                        listener.onAnimationEnd();
                    }
                });
            }
        };
        animThread.start();
    }

    /**
     * Splash items with no icon resource (0 or less) show the application's launcher icon; every
     * other case sets the item's resource directly.
     */
    private void bindIcon(Context context, boolean isSplash) {
        if (!(iconView instanceof ImageView)) {
            return;
        }
        int icon = item.getIcon();
        if (isSplash && icon <= 0) {
            Drawable drawable = loadAppIcon(context);
            ((ImageView) iconView).setImageDrawable(drawable);
        } else {
            ((ImageView) iconView).setImageResource(icon);
        }
    }

    /**
     * Returns null when the package cannot be found, and setImageDrawable then receives null.
     */
    private Drawable loadAppIcon(Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A positive titleRes takes precedence over the plain title string. The text is parsed as
     * HTML, in compact mode from API 24 on.
     */
    private void bindTitle(Context context) {
        if (!(titleView instanceof TextView)) {
            return;
        }

        int titleRes = item.getTitleRes();
        String title;
        if (titleRes <= 0) {
            title = item.getTitle();
        } else {
            title = getString(titleRes);
        }

        if (!TextUtils.isEmpty(title)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((TextView) titleView).setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT));
            } else {
                ((TextView) titleView).setText(Html.fromHtml(title));
            }
        } else {
            // An empty title hides the view and skips styling, so no config is read.
            titleView.setVisibility(View.GONE);
            return;
        }

        // Defaults apply only when there is no config. With a config, all four values come from
        // it, and only color and size fall back to defaults when 0 or less; gravity and all-caps
        // are used as given.
        TextConfig config = item.getTitleConfig();
        int color = ResourceLookup.getColorRes(context, "obs_title");
        int dimen = ResourceLookup.getDimenRes(context, "obs_onboarding_textsize_title");
        int gravity = Gravity.CENTER;
        boolean allcap = false;

        if (config != null) {
            color = config.getTextColor();
            dimen = config.getTextSize();

            gravity = config.getGravity();
            allcap = config.isAllCaps();
        }


        ((TextView) titleView).setTextColor(ContextCompat.getColor(context,
                color <= 0 ? ResourceLookup.getColorRes(context, "obs_title") : color));
        // color and dimen are resource ids, not values. The color is resolved through
        // ContextCompat, and the dimension is converted to pixels and applied as px so it is not
        // scaled a second time. For example, a config text size of 0 uses
        // obs_onboarding_textsize_title.
        float size = context.getResources().getDimension(dimen <= 0
                ? ResourceLookup.getDimenRes(context, "obs_onboarding_textsize_title") : dimen);
        ((TextView) titleView).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        ((TextView) titleView).setGravity(gravity);
        ((TextView) titleView).setAllCaps(allcap);
    }

    /**
     * Follows the same flow as bindTitle, using the description resource, string and config, with
     * obs_desc and obs_onboarding_textsize_desc as defaults.
     */
    private void bindDescription(Context context) {
        if (!(descriptionView instanceof TextView)) {
            return;
        }

        int descriptionRes = item.getDescriptionRes();
        String description;
        if (descriptionRes <= 0) {
            description = item.getDescription();
        } else {
            description = getString(descriptionRes);
        }

        if (!TextUtils.isEmpty(description)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((TextView) descriptionView).setText(Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
            } else {
                ((TextView) descriptionView).setText(Html.fromHtml(description));
            }
        } else {
            descriptionView.setVisibility(View.GONE);
            return;
        }

        TextConfig config = item.getDescConfig();

        int color = ResourceLookup.getColorRes(context, "obs_desc");
        int dimen = ResourceLookup.getDimenRes(context, "obs_onboarding_textsize_desc");
        int gravity = Gravity.CENTER;
        boolean allcap = false;

        if (config != null) {
            color = config.getTextColor();
            dimen = config.getTextSize();
            gravity = config.getGravity();
            allcap = config.isAllCaps();
        }

        ((TextView) descriptionView).setTextColor(ContextCompat.getColor(context, color <= 0 ? ResourceLookup.getColorRes(context, "obs_desc") : color));
        float size = context.getResources().getDimension(dimen <= 0 ? ResourceLookup.getDimenRes(context, "obs_onboarding_textsize_desc") : dimen);
        ((TextView) descriptionView).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        ((TextView) descriptionView).setGravity(gravity);
        ((TextView) descriptionView).setAllCaps(allcap);
    }

    /**
     * Stops and detaches the animations set in startAnimation; it runs both when the wait ends and
     * when the view is destroyed.
     */
    private void clearAnimations() {
        if (iconView != null) {
            iconView.clearAnimation();
        }
        if (descriptionView != null) {
            descriptionView.clearAnimation();
        }
    }

    /**
     * Implemented by the host activity. onAnimationEnd runs on the UI thread once the splash wait
     * completes.
     */
    public interface SplashAnimationListener {
        void onAnimationEnd();
    }
}
