package app;

import android.app.Application;

import com.calrevel.CalreVel;
import com.calrevel.options.CalreVelOptions;
import com.cynedor.app.CyneDorApp;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.internet.speedtest.networkmaster.R;

import net.valvinex.common.internal.consent.ConsentAboutConfiguration;
import net.valvinex.common.internal.consent.ConsentFirebaseAnalytics;
import net.valvinex.common.internal.consent.ConsentSdk;
import net.valvinex.common.internal.consent.ConsentViewerConfiguration;

import net.valvinex.common.latestrelease.LatestRelease;

import app.activity.AboutActivity;

import unnamed.Analytics;
import unnamed.RemoteConfig;
import unnamed.SdkHolder;

/**
 * The program's start: sets up, before any screen runs, what the code expects to be initialised.
 */
public class MyApplication extends Application {

    /** URL-safe Base64 of the AES key that the config server encrypts this app's config with. */
    public static final String CONFIG_APP_CODE = "IOI1j4YJkaTB2XTszE55Fg==";

    @Override
    public void onCreate() {
        // Runs once per process, before any activity is created, so everything set up below is
        // ready when the first screen starts.
        super.onCreate();
        Analytics.init(this);
        CyneDorApp.initialize(new CyneDorApp.Options(this).appCode(CONFIG_APP_CODE));
        RemoteConfig.init(this);
        LatestRelease.config(this, new LatestRelease.Options(""));
        // The ad mediation layer with AdMob; the app id is a placeholder (ads come from the stand-in in stubs/).
        CalreVel.initialize(this, new CalreVelOptions.Builder().withAdMob("ca-app-pub-0000000000000000~0000000000").build());
        // Initialised before the consent setup below, which asks FirebaseAnalytics for its
        // instance.
        FirebaseApp.initializeApp(this);
        SdkHolder.initialize(this);
        // No document URL is given: the viewer shows the bundled assets tos.html and policy.html.
        ConsentSdk.initWith(this,
                new ConsentViewerConfiguration()
                        .withStatusBarColorResId(R.color.consent_statusbar_color)
                        .withActionBarColorResId(R.color.consent_toolbar_bg_color)
                        .withActionBarTitleColorResId(R.color.consent_toolbar_title_color)
                        .withActionBarBackIconResId(R.drawable.consent_ic_back),
                new ConsentAboutConfiguration()
                        .activity(AboutActivity.class)
                        .analytics(new ConsentFirebaseAnalytics(FirebaseAnalytics.getInstance(this))));
    }
}
