package net.valvinex.common.internal.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.valvinex.common.internal.logger.ASLogger;

public class ConsentAboutConfiguration {

    @NonNull
    public Class<? extends ConsentAboutActivity> activityClass = ConsentAboutActivity.class;
    @Nullable
    public ConsentAnalytics analytics = null;

    static class DefaultAnalytics implements ConsentAnalytics {
        public DefaultAnalytics() {

        }

        @Override
        public void onViewScreen(String name, Activity activity) {
            ASLogger.i("OnScreen: " + name + " - Activity: " + activity.getClass().getName());
        }

        @Override
        public void onClickEvent(String name, View view) {
            ASLogger.i("Event: " + name + " - View: " + view.toString());
        }
    }

    public ConsentAboutConfiguration activity(@NonNull Class<? extends ConsentAboutActivity> activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    public ConsentAboutConfiguration analytics(@Nullable ConsentAnalytics analytics) {
        this.analytics = analytics;
        return this;
    }

    @NonNull
    public ConsentAnalytics getAnalytics() {
        if (analytics == null) {
            analytics = new DefaultAnalytics();
        }
        return analytics;
    }

    @NonNull
    public Intent getConfigurationIntent(@NonNull Context context) {
        return new Intent(context, activityClass)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

}
