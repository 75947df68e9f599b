package app;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import unnamed.Analytics;
import unnamed.SdkHolder;

/**
 * The program's start: sets up, before any screen runs, what the code expects to be initialised.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.init(this);
        FirebaseApp.initializeApp(this);
        SdkHolder.initialize(this);
    }
}
