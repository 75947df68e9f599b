package app;

import android.app.Application;

import com.calrevel.CalreVel;
import com.calrevel.options.CalreVelOptions;

import unnamed.Analytics;

/**
 * The program's start: sets up, before any screen runs, what the code expects to be initialised.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.init(this);
        // The ad mediation layer with AdMob; the app id is a placeholder (ads come from the stand-in in stubs/).
        CalreVel.initialize(this, new CalreVelOptions.Builder().withAdMob("ca-app-pub-0000000000000000~0000000000").build());
    }
}
