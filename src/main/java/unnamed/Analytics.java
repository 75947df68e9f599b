package unnamed;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's analytics: each named event goes to Firebase Analytics. Set up by the Application.
 */
public final class Analytics {
    private static Analytics instance;
    private final FirebaseAnalytics firebaseAnalytics;

    private Analytics(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Synchronized so concurrent first calls create one instance. Later calls change nothing.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new Analytics(context.getApplicationContext());
        }
    }

    /**
     * Null until init() has run.
     */
    public static Analytics getInstance() {
        return instance;
    }

    public void logEvent(String name) {
        firebaseAnalytics.logEvent(name, null);
    }
}
