/*
 * Runs a Wi-Fi flow of stages, each a BoosterStageFragment in layout_fragment, chosen by the mode
 * read from the shared WifiBoostManager, and ends on a done view. Modes 0 and 1 start with the
 * security check, mode 2 with the boost, and any other mode with the speed test. The fragments
 * call back through BoosterEventListener: mode 1 goes from security straight to done, other modes
 * go from security to boost, and boost or speed test go to done. A broadcast receiver switches to
 * the done view on the first loss of connection it sees.
 */
package com.norretor.wifibooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norretor.commons.views.EnterCoolHookView;

import unnamed.BoosterBaseActivity;
import unnamed.BoosterEventListener;
import unnamed.BoosterStageFragment;
import unnamed.DoneViewListener;
import unnamed.SpeedTestController;
import unnamed.NetworkHelper;
import unnamed.WifiBoostManager;

public class WifiBoosterActivity extends BoosterBaseActivity implements BoosterEventListener {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Static accessors expose the controller and flags to code that is given the activity; each
     * static setter below returns the value it stored.
     */
    public static WifiBoostManager getController(WifiBoosterActivity activity) {
        return activity.controller;
    }

    public static boolean isShowingDone(WifiBoosterActivity activity) {
        return activity.showingDone;
    }

    public static boolean isDisconnected(WifiBoosterActivity activity) {
        return activity.disconnected;
    }

    public static boolean isDisconnectHandled(WifiBoosterActivity activity) {
        return activity.disconnectHandled;
    }

    public static void triggerDoneView(WifiBoosterActivity activity) {
        activity.showDoneView();
    }

    public static boolean setDisconnected(WifiBoosterActivity activity, boolean disconnected) {
        activity.disconnected = disconnected;
        return disconnected;
    }

    public static boolean setDisconnectHandled(WifiBoosterActivity activity, boolean disconnectHandled) {
        activity.disconnectHandled = disconnectHandled;
        return disconnectHandled;
    }

    @Override
    public void onSecurityCheckDone() {
        if (mode == 1) {
            showDoneView();
        } else {
            showBoostFragment();
        }
    }

    @Override
    public void onSpeedTestDone() {
        // The current time goes to wifiMonitor.setLastTimestamp before the done view is shown.
        wifiMonitor.setLastTimestamp(System.currentTimeMillis());
        showDoneView();
    }

    @Override
    public void onBoostDone() {
        showDoneView();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless controller.isEnabled(); setupToolbar uses the same check to
        // decide whether the up arrow appears.
        if (controller.isEnabled()) {
            super.onBackPressed();
        }
    }

    public boolean disconnectHandled = false;

    public boolean disconnected = false;

    public WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();

    /**
     * Reacts to every network-state broadcast but acts only when NetworkHelper reports no
     * connection, and only once. disconnectHandled is set before showDoneView, and a later
     * reconnection clears neither it nor disconnected.
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = new NetworkHelper(context).isNetworkConnected();
            if (!connected) {
                if (disconnectHandled) {
                    return;
                }
                disconnectHandled = true;
                disconnected = true;
                showDoneView();
            }
        }
    }

    public WifiBoostManager controller;

    public SpeedTestController wifiMonitor;

    public FragmentManager fragmentManager;

    /**
     * 1 and 0 start at the security check, 2 at the boost, and anything else at the speed test; 0
     * and 2 can also jump straight to the done view in onCreate.
     */
    public int mode;

    public TextView titleView;

    /**
     * Set only when onCreate skips the stages because wifiMonitor reports a completed run.
     */
    public boolean showingDone = false;

    /**
     * Guards unregisterReceiver in onDestroy, since onCreate can finish and return before
     * registering when there is no controller.
     */
    public boolean receiverRegistered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi_booster);
        controller = WifiBoostManager.peekInstance();
        // Without a WifiBoostManager instance the activity closes before the toolbar, receiver or
        // fragments are set up, all of which rely on controller or mode.
        if (controller == null) {
            finish();
            return;
        }
        mode = controller.getMode();
        // setupToolbar must run before any show method, because those write to titleView.
        setupToolbar();

        registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        receiverRegistered = true;

        wifiMonitor = new SpeedTestController(this);
        // For modes 2 and 0, a completed wifiMonitor run skips the stages entirely, and mode 2
        // first gets the acceleration title. This path returns before fragmentManager is assigned.
        if (wifiMonitor.isCompleted() && (mode == 2 ||
                mode == 0)) {
            showingDone = true;
            if (mode == 2) {
                titleView.setText(R.string.wifi_acceleration);
            }
            showDoneView();
            return;
        }

        // INVISIBLE rather than GONE keeps the footer's space in the layout for every mode other
        // than 0.
        if (mode != 0) {
            View footer = findViewById(R.id.layout_footer);
            footer.setVisibility(View.INVISIBLE);
        }

        fragmentManager = getSupportFragmentManager();
        if (mode == 1 || mode == 0) {
            // The security stage is added, while the boost and speed test use replace, so moving
            // from security to boost swaps the fragment instead of stacking a second one.
            showSecurityFragment();
        } else if (mode == 2) {
            showBoostFragment();
        } else {
            showSpeedTestFragment();
        }
    }

    @Override
    public void onDestroy() {
        // Any exception from unregistering is printed and swallowed so that super.onDestroy still
        // runs.
        try {
            if (receiverRegistered) {
                unregisterReceiver(wifiStateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the stage container and footer with GONE, shows view_done and attaches a fresh
     * DoneViewListener. It can be reached from a stage callback, the receiver or onCreate.
     */
    public final void showDoneView() {
        findViewById(R.id.layout_fragment).setVisibility(View.GONE);
        findViewById(R.id.layout_footer).setVisibility(View.GONE);
        View doneView = findViewById(R.id.view_done);
        doneView.setVisibility(View.VISIBLE);
        ((EnterCoolHookView)doneView).setEnterCoolHookViewListener(
                new DoneViewListener(this));
    }

    public final void showSpeedTestFragment() {
        titleView.setText(R.string.speed_test);
        ((ImageView)findViewById(R.id.iv_speed_test)).setImageResource(
                R.drawable.wifibooster_speed_test_pressed);
        BoosterStageFragment testFragment = new BoosterStageFragment();
        // The stage number passed to attach is 3 here, 1 in showSecurityFragment and 2 in
        // showBoostFragment. Each show method also sets the title and the pressed drawable on its
        // step icon.
        testFragment.attach(this, 3);
        testFragment.setListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_fragment, testFragment);
        transaction.commit();
    }

    public final void showSecurityFragment() {
        titleView.setText(R.string.security_test);
        ((ImageView)findViewById(R.id.iv_security_check)).setImageResource(
                R.drawable.wifibooster_check_pressed);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BoosterStageFragment securityFragment = new BoosterStageFragment();
        securityFragment.attach(this, 1);
        securityFragment.setListener(this);
        transaction.add(R.id.layout_fragment, securityFragment);
        transaction.commit();
    }

    public final void showBoostFragment() {
        titleView.setText(R.string.wifi_acceleration);
        ((ImageView)findViewById(R.id.iv_signal_boost)).setImageResource(
                R.drawable.wifibooster_boost_pressed);
        BoosterStageFragment boostFragment = new BoosterStageFragment();
        boostFragment.attach(this, 2);
        boostFragment.setListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_fragment, boostFragment);
        transaction.commit();
    }

    public final void setupToolbar() {
        titleView = (TextView)findViewById(R.id.tv_toolbar_title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // tv_toolbar_title shows the stage, in place of the action bar's own title.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Up navigation appears only while controller.isEnabled(); a tap on it finishes the
        // activity through onOptionsItemSelected.
        if (actionBar != null & controller.isEnabled()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
    }

}
