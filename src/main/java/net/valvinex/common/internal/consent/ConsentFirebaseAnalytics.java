package net.valvinex.common.internal.consent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ConsentFirebaseAnalytics implements ConsentAnalytics {
    public ConsentFirebaseAnalytics(@NonNull FirebaseAnalytics analytics) {
        firebaseAnalytics = analytics;
    }

    /* Variables */
    public FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onViewScreen(String name, Activity activity) {
        firebaseAnalytics.setCurrentScreen(activity, name, null);
    }

    @Override
    public void onClickEvent(String name, View view) {
        firebaseAnalytics.logEvent(name, new Bundle());
    }
}
