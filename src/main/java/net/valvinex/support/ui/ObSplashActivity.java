/*
 * Abstract base for a splash and onboarding screen. Subclasses provide the splash config, the ad
 * config and the consent text. onCreate runs these steps in order: read the config and set the
 * theme and layout, look up the views, start the optional splash ad, then set up the policy
 * controls and the onboarding pager. Accepting the policy or finishing the splash animation leads
 * to proceedWhenReady. That method continues only once the stored policy flag is set, and either
 * shows the ad or starts the next screen. A main-thread handler runs the automatic page slide.
 */
package net.valvinex.support.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public abstract class ObSplashActivity extends AppCompatActivity implements OnboardingFragment.SplashAnimationListener {

    /**
     * The index of the page shown, updated by page changes and by the auto-slide task.
     */
    private int currentPage;
    /**
     * The number of onboarding pages, used as the modulus when the auto-slide task wraps around.
     */
    private int pageCount;
    private View splashView;
    private ViewPager viewPager;
    private OnboardingPagerAdapter pagerAdapter;
    private View acceptView;
    private TextView policyText;
    private LinearLayout indicatorContainer;
    private ObSplashPreference preference;
    private ViewStub adStub;


    private SplashAdManager adController;


    private Handler handler;
    private AutoSlideRunnable autoSlideTask;

    private SplashAdConfig adConfig;
    private ObSplashConfig config;

    public abstract ObSplashConfig configSplash();

    public abstract SplashAdConfig configAd();

    public abstract void inflateConsentText(TextView consentField);

    /**
     * An empty hook, called instead of the pager setup when the layout has no pager.
     */
    public void initViewsWhenDontHaveViewPager() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, because it sets the content view that bindViews searches and the config
        // fields that later steps read.
        setupFromConfig();

        bindViews();

        setupAd();

        setupPolicy();
    }

    /**
     * Throws when configSplash returns null. configAd may return null, which leaves ads off.
     */
    private void setupFromConfig() {
        config = configSplash();
        adConfig = configAd();

        if (config == null) {
            throw new NullPointerException("ObSplashConfig is null.");
        }

        // The theme is set before setContentView, so the inflated layout uses it.
        setTheme(ResourceLookup.getStyleRes(this, "ObSplashTheme"));

        setContentView(SplashStype.getSplashActivityLayout(this, config.getSplashStyle()));

        preference = new ObSplashPreference(this);

        // Values missing from the ad config are filled in from the splash config. The next intent
        // takes priority over the next activity class, and an icon of zero or less counts as
        // unset.
        if (adConfig != null) {
            if (config.getNextIntent() != null) {
                adConfig.setNextIntent(config.getNextIntent());
            } else {
                adConfig.setNextActivity(config.getNextActivity());
            }
            if (adConfig.getAppIcon() <= 0) {
                adConfig.setAppIcon(config.getAppIcon());
            }
            if (TextUtils.isEmpty(adConfig.getAppName())) {
                adConfig.setAppName(getAppName(this));
            }
        }

        // Both the handler and the auto-slide task are needed before any page change or animation
        // callback can schedule a slide.
        handler = new Handler(Looper.getMainLooper());
        autoSlideTask = new AutoSlideRunnable();
    }

    private void bindViews() {
        splashView = findViewById(ResourceLookup.getIdRes(this, "obs_layout_splash"));
        viewPager = findViewById(ResourceLookup.getIdRes(this, "obs_vp_onboarding"));
        acceptView = findViewById(ResourceLookup.getIdRes(this, "obs_view_accept_policy"));
        policyText = findViewById(ResourceLookup.getIdRes(this, "obs_tv_policy"));

        indicatorContainer = findViewById(ResourceLookup.getIdRes(this, "obs_layout_indicator"));
        adStub = findViewById(ResourceLookup.getIdRes(this, "obs_layout_ad"));
    }

    private void setupAd() {
        // An ad manager is created only when ad config is present, ads are enabled and the layout
        // has the ad stub. Otherwise adController stays null, and the lifecycle methods and
        // navigation skip the ad.
        if (adConfig != null && adConfig.isEnableAd() && adStub != null) {
            // Ad enabled
            adController = new SplashAdManager(this, adConfig);
            adController.setViews(splashView, adStub);
            adController.start();
        }
    }


    private void setupPolicy() {
        // The flag comes from isSplashDisabled. When it is true, the accept view stays visible
        // after acceptance and its label switches to the close-onboarding text.
        boolean showOnboarding = config.isSplashDisabled();

        // After acceptance, the layout must contain both views, or this throws. The policy text is
        // then hidden.
        if (isAcceptPolicy()) {
            if (acceptView == null) {
                throw new NullPointerException("Please use id obs_view_accept_policy for Accept Policy/Skip Onboarding View");
            }
            if (policyText == null) {
                throw new NullPointerException("Please use id obs_tv_policy for Policy TextView");
            }
            acceptView.setVisibility(showOnboarding ? View.VISIBLE : View.GONE);

            setupAcceptButton(showOnboarding);
            policyText.setVisibility(View.GONE);

            // For splash style 1 with the splash enabled, the pager guideline moves to 1, so the
            // pager takes the full height.
            if (config.getSplashStyle() == 1
                    && !showOnboarding) {
                ((Guideline)findViewById(ResourceLookup.getIdRes(this, "obs_gl_viewpager"))).setGuidelinePercent(1);
            }
        } else {
            // Before acceptance, the subclass fills in the consent text. This branch dereferences
            // acceptView without the null checks above.
            setupAcceptButton(showOnboarding);

            inflateConsentText(policyText);
        }

        setupViewPager();
    }

    private void setupAcceptButton(boolean showOnboarding) {
        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAcceptPolicy();
            }
        });
        if (acceptView instanceof TextView) {
            ((TextView) acceptView).setText(ResourceLookup.getString(this, (showOnboarding & isAcceptPolicy()) ? "obs_close_onboarding" : "obs_accept"));

            TextConfig buttonConfig = config.getButtonAcceptConfig();
            if (buttonConfig == null) {
                return;
            }

            ((TextView) acceptView).setAllCaps(buttonConfig.isAllCaps());
            // In the button config, a value of zero or less for color, size or background means
            // the library's default resource is used instead.
            int textColor = buttonConfig.getTextColor();
            ((TextView) acceptView).setTextColor(ContextCompat.getColor(this, textColor <= 0 ? ResourceLookup.getColorRes(this, "obs_button_accept_text") : textColor));

            int textSizeRes = buttonConfig.getTextSize();
            // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            float textSize = getResources().getDimension(textSizeRes <= 0 ? ResourceLookup.getDimenRes(this, "obs_textsize_button_accept") : textSizeRes);
            ((TextView) acceptView).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            int backgroundRes = buttonConfig.getBackground();
            acceptView.setBackground(ContextCompat.getDrawable(this, backgroundRes <= 0 ? ResourceLookup.getDrawableRes(this, "obs_selector_button_accept") : backgroundRes));
        }
    }

    private void setupViewPager() {
        if (viewPager == null) {
            initViewsWhenDontHaveViewPager();
            return;
        }

        List<OnboardingItem> onboardingItems = buildOnboardingItems();
        pageCount = onboardingItems.size();

        pagerAdapter = new OnboardingPagerAdapter(
                getSupportFragmentManager(),
                onboardingItems,
                config.getSplashStyle(),
                config.getAnimationDuration());

        viewPager.setAdapter(pagerAdapter);
        // A limit of one less than the page count keeps every page alive, so pages are not rebuilt
        // as the user swipes.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        setupIndicators();
    }

    private List<OnboardingItem> buildOnboardingItems() {
        List<OnboardingItem> onboardingItems = config.getOnboardingItems();

        boolean needCreateSplash = !config.isSplashDisabled();

        // After acceptance with the splash enabled, the configured pages are dropped and only the
        // splash page is shown. With 3 configured pages and no acceptance, the splash is added in
        // front, giving 4 pages.
        if (onboardingItems == null || (isAcceptPolicy() && needCreateSplash)) {
            onboardingItems = new ArrayList<>();
        }

        if (needCreateSplash) {
            onboardingItems.add(0, buildSplashItem());
        }
        // The list is written back to the config, so the config now includes the splash page.
        config.setOnboardingItems(onboardingItems);

        return onboardingItems;
    }

    private OnboardingItem buildSplashItem() {
        int image = config.getAppIcon();
        String title;
        int appName = config.getAppNameRes();
        // A string resource id greater than zero wins over the plain string. A missing title falls
        // back to the installed app label, and a missing slogan becomes an empty string.
        if (appName <= 0) {
            title = config.getAppName();
        } else {
            title = getString(appName);
        }
        if (title == null) {
            title = getAppName(this);
        }

        String description;
        int appSlogan = config.getAppSloganRes();
        if (appSlogan <= 0) {
            description = config.getAppSlogan();
        } else {
            description = getString(appSlogan);
        }

        OnboardingItem item = new OnboardingItem(title, description != null ? description : "", image, true);
        TextConfig nameConfig = config.getAppNameConfig();
        TextConfig sloganConfig = config.getAppSloganConfig();

        // When no text style is configured, the library's default color and size resources are
        // used, centred both ways.
        if (nameConfig == null) {
            int colorRes = ResourceLookup.getColorRes(this, "obs_app_name");

            int dimenRes = ResourceLookup.getDimenRes(this, "obs_splash_textsize_app_name");

            nameConfig = new TextConfig(colorRes, dimenRes, false,
                    Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }

        if (sloganConfig == null) {
            int colorRes = ResourceLookup.getColorRes(this, "obs_app_slogan");

            int dimenRes = ResourceLookup.getDimenRes(this, "obs_splash_textsize_app_slogan");

            sloganConfig = new TextConfig(colorRes, dimenRes, false,
                    Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }

        item
                .setTitleConfig(nameConfig)
                .setDescConfig(sloganConfig);

        return item;
    }

    private void setupIndicators() {
        if (indicatorContainer == null) {
            return;
        }

        final int count = pagerAdapter.getCount();

        final int currentItem = viewPager.getCurrentItem();
        // With fewer than two pages, the indicator row is hidden and no page listener is added.
        if (count < 2) {
            indicatorContainer.setVisibility(View.GONE);
            return;
        }

        int heightIndicator = getResources().getDimensionPixelOffset(ResourceLookup.getDimenRes(this, "obs_height_indicator"));
        int widthIndicator = getResources().getDimensionPixelOffset(ResourceLookup.getDimenRes(this, "obs_width_indicator"));

        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(ResourceLookup.getDrawableRes(this, "obs_selector_indicator"));
            imageView.setSelected(i == currentItem);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthIndicator, heightIndicator);
            // The margins are raw pixel values and are not converted from density-independent
            // units.
            layoutParams.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(layoutParams);
            indicatorContainer.addView(imageView);
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;

                // Auto slide again
                handler.removeCallbacks(autoSlideTask);
                // Any manual or automatic page change restarts the full 3.5-second delay, so the
                // next slide does not follow too soon.
                handler.postDelayed(autoSlideTask, autoSlideDelay);

                for (int i = 0; i < count; i++) {
                    indicatorContainer.getChildAt(i).setSelected(position == i);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        if (adController != null) {
            adController.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adController != null) {
            adController.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adController != null) {
            adController.destroy();
        }

        if (handler != null) {
            // Removes the pending slide, so it cannot run against a destroyed activity.
            handler.removeCallbacks(autoSlideTask);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the ad countdown runs. While an ad is showing, back skips the ad
        // instead of leaving the screen.
        if (adController != null && adController.isCountdownRunning()) {
            return;
        }
        if (adController != null && adController.isAdShown()) {
            adController.skipAd();
            return;
        }
        super.onBackPressed();
    }

    private static final long autoSlideDelay = 3500;

    private class AutoSlideRunnable implements Runnable {
        @Override
        public void run() {
            // Wraps to the first page, so with 4 pages, page 3 moves to page 0. The task
            // reschedules itself, so the only way to stop it is to remove it from the handler.
            currentPage = (currentPage + 1) % pageCount;
            viewPager.setCurrentItem(currentPage, true);
            handler.postDelayed(this, autoSlideDelay);
        }
    }

    public boolean isAcceptPolicy() {
        return preference.isAcceptPolicy();
    }

    public void setAcceptPolicy() {
        preference.setAcceptPolicy();
    }

    /**
     * The flag is stored before proceedWhenReady runs, because that method checks it.
     */
    private void onAcceptPolicy() {
        setAcceptPolicy();

        initMobVista();

        proceedWhenReady();
    }

    public void initMobVista() {

    }

    /**
     * Both the accept click and the end of the animation lead here. Nothing happens until the
     * policy is accepted, so a first run waits for the click.
     */
    private void proceedWhenReady() {
        if (!isAcceptPolicy()) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        // When the ad manager exists, navigation is handed to the ad, which was given the next
        // intent or activity in setupFromConfig.
        if (adConfig != null && adController != null) {
            adController.showAd();
        } else {
            navigateNext();
        }
    }

    private void navigateNext() {
        if (config == null) {
            return;
        }

        Intent nextIntent = config.getNextIntent();

        if (nextIntent == null) {

            Class nextActivity = config.getNextActivity();

            // This is true only when ad config exists and ads are disabled. A null ad config
            // therefore reaches the exception below when there is no next target.
            boolean adDisabled = adConfig != null && !adConfig.isEnableAd();

            if (nextActivity == null && config.isSplashDisabled() && adDisabled) {
                finish();
                return;
            }

            if (nextActivity == null) {
                throw new RuntimeException("Please set next activity class/intent");
            }

            nextIntent = new Intent(this, nextActivity);
        }

        startActivity(nextIntent);
        // The splash screen is finished after starting the next screen, so back does not return to
        // it.
        finish();
    }

    @Override
    public void onAnimationEnd() {
        // The auto-slide starts only after the splash animation ends.
        handler.postDelayed(autoSlideTask, autoSlideDelay);
        proceedWhenReady();
    }

    /**
     * Returns the installed app label, or an empty string if the lookup throws.
     */
    private String getAppName(Context context) {

        String applicationName = "";

        try {

            PackageManager packageManager = context.getPackageManager();

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(

                    context.getPackageName(),

                    PackageManager.GET_META_DATA);

            applicationName = packageManager.getApplicationLabel(applicationInfo).toString();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return applicationName;
    }
}
