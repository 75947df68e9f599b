package net.valvinex.common.internal.consent;

import android.app.Activity;
import android.view.View;

/**
 * Receives the consent screens' events: the screen shown and each click on it.
 */
public interface ConsentAnalytics {

    /**
     * Called with the activity that shows the named screen.
     */
    void onViewScreen(String name, Activity activity);

    void onClickEvent(String name, View view);
}
