/*
 * Loads one ad for the placement named in the launching intent and shows it full screen, reporting
 * each step as an event. onCreate calls loadAd. Its listener either finishes the activity with an
 * ERROR event or hands the ad to showAd, which inflates one of two layouts, binds the icon,
 * banner, texts, rating and screenshots, and sends IMPRESS. Every event goes through
 * sendEventInternal, which both notifies adLoader and broadcasts to broadcastId, so both must be
 * set before any event is sent. A countdown hides the close button and blocks Back until it ends,
 * and a screenshot pager advances itself on a main-thread Handler until onDestroy.
 */
package app.alvitia.interstitial;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.Map;

import unnamed.AdBroadcast;
import unnamed.AdError;
import unnamed.AdLoader;
import unnamed.AdLocaleInfo;
import unnamed.AdOpener;
import unnamed.BaseActivity;
import unnamed.CpAd;
import unnamed.ImageManager;
import unnamed.ScreenshotFragment;
import unnamed.ScreenshotPageTransformer;
import unnamed.ScreenshotPagerAdapter;

public class CpInterstitialActivity extends BaseActivity {

    static {
        // Lets AppCompat inflate vector drawables referenced from resources on older platform
        // versions; the static block runs it once, before any instance builds its views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * True while the close countdown runs; onBackPressed ignores Back while it is set, and the
     * timer's onFinish clears it.
     */
    public boolean countingDown = false;

    /**
     * Number of screenshot pages, between 1 and 4 once set; it is assigned before the scroller is
     * first posted, so the modulo in AutoScroller never divides by zero.
     */
    public int pageCount;
    /**
     * Page the auto scroller advances from; every page selection updates it, swipes included, so
     * auto-scroll continues from wherever the user left off.
     */
    public int currentPosition;
    /**
     * Receiver id passed to AdBroadcast.send; -1 when the intent has no broadcast extra, and the
     * field default 0 when the intent itself is null.
     */
    public long broadcastId;
    public ViewPager viewPager;
    /**
     * Main-looper handler and runnable for screenshot auto-scroll; both stay null when no
     * screenshots are shown, which onDestroy checks.
     */
    public Handler handler;
    public AutoScroller scrollTask;
    /**
     * Created on every loadAd path before any event is sent, because sendEventInternal calls a
     * report method on it for LOAD, ERROR, CLICK and IMPRESS.
     */
    public AdLoader adLoader;

    /**
     * Resolves a view id from its resource name through ResourceUtil, so layout views are found by
     * name rather than by R constants.
     */
    public final int getResourceId(String name) {
        return ResourceUtil.getViewId(this, name);
    }

    /**
     * Reads the placement and broadcast id from the intent and starts the load; the outcome is
     * either showAd or an ERROR event followed by finish, with code 6 for a null intent, 5 for a
     * null ad, or the AdError code on failure.
     */
    public final void loadAd() {
        Intent intent = getIntent();
        // The loader is still created, with placement unknown, so sendEventInternal has a loader
        // to report this error to.
        if (intent == null) {
            (this.adLoader = AdLoader.create(this)).setPlacement("unknown");
            // Send error broadcast when intent is null
            sendEventInternal("app.alvitia.ERROR", 6, "Intent is null");
            // Finish the activity
            finish();
            return;
        }

        // String.valueOf turns a missing extra into the text null instead of a null reference.
        final String placement = String.valueOf(intent.getStringExtra("placement"));
        // Id used when broadcasting the ad events
        broadcastId = intent.getLongExtra("broadcast", -1L);

        (this.adLoader = AdLoader.create(this)).setPlacement(placement);
        this.adLoader.setListener(new AdLoader.Listener() {

            @Override
            public void onAdLoaded(final CpAd ad) {
                // A successful callback that delivers no ad is handled as a load failure.
                if (ad == null) {
                    // Send load failure broadcast when ad has not been loaded
                    sendEventInternal("app.alvitia.ERROR", 5, "Ad has not been loaded");
                    // Finish the activity
                    finish();
                    return;
                }
                "".concat(String.valueOf(ad));
                // Send load broadcast when ad has been loaded
                trackEventInternal("app.alvitia.LOAD");
                // Show ad
                ad.setPlacement(String.format("", placement));
                showAd(ad);
            }

            @Override
            public void onAdFailed(final AdError error) {
                // Send error broadcast when ad fails to load
                sendEventInternal("app.alvitia.ERROR", error.getCode(), error.getMessage());
                // Finish the activity
                finish();
            }
        });
        this.adLoader.load();
    }

    /**
     * Chooses the layout by style (2 selects style 2, any other value style 1), binds the views
     * and starts the close countdown; views behind a null check are optional and skipped when the
     * layout lacks them.
     */
    public final void showAd(final CpAd ad) {
        // Get the ad's layout style
        final int style = ad.getStyle();

        // Pick the layout file name
        String layoutName = style == 2 ? "cp_activity_inter_style_2" : "cp_activity_inter_style_1";
        // Get the layout id
        int interLayout = ResourceUtil.getLayoutId(this, layoutName);
        setContentView(interLayout);

        // One listener shared by the icon, banner, interaction text, title, description and CTA,
        // so every tap on them goes through clickAd.
        final View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clickAd(ad);
            }
        };

        ImageView logo = (ImageView) findViewById(getResourceId("iv_icon"));
        if (logo != null) {
            // Handle the app icon
            ImageManager.getInstance().getLoader().displayImage(ad.getIconUrl(),
                    ResourceUtil.getIconDisplayOptions(this), logo);
            logo.setOnClickListener(clickListener);
        }

        ImageView cover = (ImageView) findViewById(getResourceId("iv_banner"));
        if (cover != null) {
            // Handle the app cover
            ImageManager.getInstance().getLoader().displayImage(ad.getBannerUrl(),
                    ResourceUtil.getBannerDisplayOptions(this), cover);
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // The banner keeps a 16:9 ratio of the screen width minus 40dp; for example, a 1080px
            // width at density 3 gives 40dp = 120px, so (1080 - 120) * 9 / 16 = 540px. The float
            // difference is truncated before the integer multiply and divide.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F,
                    getResources().getDisplayMetrics());
            cover.getLayoutParams().height = (int) (point.x - px) * 9 / 16;
            cover.setOnClickListener(clickListener);
        }

        final View close = findViewById(getResourceId("iv_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });

        final ProgressBar progress = (ProgressBar) findViewById(getResourceId("pb_close"));
        final TextView count = (TextView) findViewById(getResourceId("tv_count"));
        // The countdown runs only when the layout has both the progress bar and the counter;
        // otherwise the close button stays visible and Back works at once.
        if (progress != null && count != null) {
            close.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            count.setVisibility(View.VISIBLE);
            // Freeze the back button(do not respond)
            countingDown = true;

            progress.setMax(5000);
            progress.setSecondaryProgress(5000);

            // Ticks every 100ms over 6000ms. The label shows whole seconds left, so 5900ms shows
            // 5, and each tick adds 100 to the progress, which reaches the 5000 maximum after 50
            // ticks.
            CountDownTimer timer = new CountDownTimer(6000L, 100L) {

                public int progressScaled = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    count.setText(String.valueOf(millisUntilFinished / 1000L));
                    progressScaled += 100;
                    progress.setProgress(progressScaled);
                }

                @Override
                public void onFinish() {
                    // Only timer completion reveals the close button and lifts the Back block.
                    progress.setVisibility(View.INVISIBLE);
                    count.setVisibility(View.GONE);
                    close.setVisibility(View.VISIBLE);
                    // Remove the freeze
                    countingDown = false;
                }
            };
            timer.start();
        }

        TextView interaction = (TextView) findViewById(getResourceId("tv_interaction"));
        if (interaction != null) {
            interaction.setText(ad.getInteractionText());
            interaction.setOnClickListener(clickListener);
        }

        TextView appName = (TextView) findViewById(getResourceId("tv_title"));
        TextView appDesc = (TextView) findViewById(getResourceId("tv_desc"));
        TextView cta = (TextView) findViewById(getResourceId(""));
        RatingBar rate = (RatingBar) findViewById(getResourceId("pb_rate"));
        appName.setOnClickListener(clickListener);
        appDesc.setOnClickListener(clickListener);
        cta.setOnClickListener(clickListener);

        // The CTA first gets the install label from resources, so it is not blank when the ad has
        // no default locale data.
        cta.setText(ResourceUtil.getString(this, "cp_inter_install"));
        if (rate != null) {
            rate.setRating(ad.getRating());
        }

        // Fill the view elements with the ad's default locale data
        Map<String, AdLocaleInfo> locale = ad.getLocales();
        // Without locales or a default entry the method returns here, so screenshots, style 2
        // colors and the IMPRESS event are all skipped.
        if (locale == null) {
            return;
        }
        AdLocaleInfo store = locale.get("default");
        if (store == null) {
            return;
        }

        appName.setText(store.getTitle());
        appDesc.setText(store.getDescription());
        cta.setText(store.getCallToAction());
        showScreenshots(ad, store.getScreenshots());

        // Night mode 0 picks the light text and background colors; any other value picks the dark
        // ones.
        if (style == 2) {
            // Handle style2's color
            int interNightMode = ad.getNightMode();
            int textLight = ResourceUtil.getColorId(this, "cp_inter_text_light");
            int textDark = ResourceUtil.getColorId(this, "cp_inter_text_dark");
            int bgLight = ResourceUtil.getColorId(this, "cp_inter_background_light");
            int bgDark = ResourceUtil.getColorId(this, "cp_inter_background_dark");
            int textColor = ContextCompat.getColor(this, interNightMode == 0 ? textLight : textDark);
            int bgColor = ContextCompat.getColor(this, interNightMode == 0 ? bgLight : bgDark);
            TextView sponsored = (TextView) findViewById(getResourceId("tv_sponsored"));
            View layout = findViewById(getResourceId("layout_inter"));
            layout.setBackgroundColor(bgColor);
            sponsored.setTextColor(textColor);
            appName.setTextColor(textColor);
            appDesc.setTextColor(textColor);
            if (count != null) {
                count.setTextColor(textColor);
            }
            // SRC_ATOP tints only the opaque pixels of the close icon with the text color.
            PorterDuffColorFilter filter =
                    new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            ((ImageView) close).setColorFilter(filter);

            int bdLightResource = ResourceUtil.getDrawableId(this, "cp_inter_selector_cta_border_light");
            int bdDarkResource = ResourceUtil.getDrawableId(this, "cp_inter_selector_cta_border_dark");
            cta.setBackgroundResource(interNightMode == 0 ? bdLightResource : bdDarkResource);
            // ColorStateList matches state sets in order, so the pressed entry is tested first and
            // the not-pressed entry covers the rest; pressed CTA text uses the opposite palette
            // from normal text.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{-android.R.attr.state_pressed}
            };
            int pressed = ContextCompat.getColor(this, interNightMode == 0 ? textDark : textLight);
            int normal = ContextCompat.getColor(this, interNightMode == 0 ? textLight : textDark);
            cta.setTextColor(new ColorStateList(states, new int[]{pressed, normal}));
        }

        // Send impression broadcast when an ad has been shown
        trackEventInternal("app.alvitia.IMPRESS");
    }

    /**
     * Builds a pager of up to four screenshots with one indicator dot per page, then auto-advances
     * every 3.5s; a null or empty list, or a layout without the pager, leaves the method with
     * nothing set up.
     */
    public final void showScreenshots(final CpAd ad, List<String> screenshots) {
        if (screenshots == null || screenshots.isEmpty()) {
            return;
        }

        viewPager = (ViewPager) findViewById(getResourceId("vp_screenshots"));
        if (viewPager == null) {
            return;
        }

        final LinearLayout indicator = (LinearLayout) findViewById(getResourceId("layout_indicator"));

        // subList keeps the first four entries as a view over the given list.
        if (screenshots.size() > 4) {
            // Limit the max count
            screenshots = screenshots.subList(0, 4);
        }

        pageCount = screenshots.size();
        ScreenshotPagerAdapter adapter = new ScreenshotPagerAdapter(getSupportFragmentManager(), screenshots);
        // 设置点击事件
        adapter.setOnScreenshotClickListener(new ScreenshotFragment.OnScreenshotClickListener() {
            @Override
            public void onScreenshotClick() {
                clickAd(ad);
            }
        });
        viewPager.setPageTransformer(true, new ScreenshotPageTransformer());
        int resPageMargin = ResourceUtil.getDimenId(this, "");
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(resPageMargin));

        viewPager.setAdapter(adapter);
        // Opens on the second page; the loop below reads the current item back, so the selected
        // dot matches it.
        viewPager.setCurrentItem(1);

        handler = new Handler(Looper.getMainLooper());
        scrollTask = new AutoScroller();

        final int count = adapter.getCount();
        int currentItem = viewPager.getCurrentItem();
        int indicatorBound = ResourceUtil.getDimenId(this, "cp_size_indicator");
        int indicatorSize = getResources().getDimensionPixelOffset(indicatorBound);

        // Dot size comes from a dimension resource, while the 10 margins on each side are raw
        // pixels.
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(this);
            point.setImageResource(ResourceUtil.getDrawableId(this, "cp_inter_selector_indicator"));
            point.setSelected(i == currentItem);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            params.setMargins(10, 0, 10, 0);
            point.setLayoutParams(params);
            indicator.addView(point);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Restart the auto-scroll timer after a page change
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, 3500L);
                // Selects only the dot at the new position and clears all others.
                for (int j = 0; j < count; j++) {
                    indicator.getChildAt(j).setSelected(position == j);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The first automatic advance comes 3.5s after the pager is set up.
        handler.postDelayed(scrollTask, 3500L);
    }

    /**
     * Send a broadcast
     */
    public final void sendEventInternal(final String action, int error, String msg) {
        // Reports the action to adLoader, then broadcasts it to broadcastId; CLOSE and any unknown
        // action skip the loader report.
        Intent intent = new Intent(action);

        // Report the event to the ad loader
        switch (action) {
            case "app.alvitia.LOAD":
                adLoader.reportLoad();
                break;
            case "app.alvitia.ERROR":
                adLoader.reportError();
                break;
            case "app.alvitia.CLICK":
                adLoader.reportClick();
                break;
            case "app.alvitia.IMPRESS":
                adLoader.reportImpression();
                break;
            default:
                break;
        }

        // Error extras are attached only when msg has non-blank text, so events from
        // trackEventInternal, which passes an empty message, carry no error code; msg must be
        // non-null because trim is called on it.
        if (!TextUtils.isEmpty(msg.trim())) {
            intent.putExtra("error_message", msg);
            intent.putExtra("error_code", error);
        }

        // Send a broadcast to invoker
        AdBroadcast.send(getApplicationContext(), broadcastId, intent);
    }

    /**
     * Shared by the close button and Back: tracks CLOSE, then finishes.
     */
    public final void closeAd() {
        // Send close broadcast when close button is clicked
        trackEventInternal("app.alvitia.CLOSE");
        finish();
    }

    /**
     * The click is tracked before the null check, so a null ad still yields a CLICK event but
     * opens nothing.
     */
    public final void clickAd(final CpAd ad) {
        // CTA clicked, send the broadcast
        trackEventInternal("app.alvitia.CLICK");
        if (ad == null) {
            // Do nothing
            return;
        }
        // Open the ad
        AdOpener.open(this, ad);
    }

    /**
     * Passes code 0 and an empty message, which sendEventInternal treats as an event without error
     * extras.
     */
    public final void trackEventInternal(String event) {
        sendEventInternal(event, 0, "");
    }

    @Override
    public void onBackPressed() {
        if (countingDown) {
            // User cannot close the ad when counting down is not end
            return;
        }
        closeAd();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handler is null when no screenshots were shown; removing its callbacks stops
        // AutoScroller from moving the pager after the activity is destroyed.
        if (handler != null) {
            // Stop the auto scroller
            handler.removeCallbacks(scrollTask);
        }
    }

    /**
     * Advances one page with wrap-around and reposts itself; with 4 pages, position 3 goes to (3 +
     * 1) % 4 = 0. setCurrentItem also fires onPageSelected, which updates the dots and
     * currentPosition.
     */
    public final class AutoScroller implements Runnable {
        @Override
        public void run() {
            currentPosition = (currentPosition + 1) % pageCount;
            viewPager.setCurrentItem(currentPosition, true);
            handler.postDelayed(this, 3500L);
        }
    }
}
