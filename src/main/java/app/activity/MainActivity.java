/*
 * Hosts the app's main screen. On creation it reads shared settings, starts the messaging service
 * when Google Play services is available, records ad-loading flags, wires the bottom navigation
 * and shows the speed-check page. The four pages are held in fields and swapped into
 * R.id.container by fragment transactions. speedCheckFragment also receives the retest flag from
 * later intents, and supplies the permission callback in one permission mode. Back presses lead to
 * an exit or rating dialog, depending on the stored rating state.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import app.fragment.HistoryFragment;
import app.fragment.SettingFragment;
import app.fragment.SpeedCheckFragment;
import app.fragment.ToolBoxFragment;
import app.service.MyMessagingService;

import butterknife.BindView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.internet.speedtest.networkmaster.R;

import java.util.concurrent.TimeUnit;

import net.valvinex.common.internal.simplejob.JobScheduler;
import net.valvinex.common.latestrelease.LatestRelease;

import unnamed.Analytics;
import unnamed.AppSettings2;
import unnamed.BaseActivity;
import unnamed.DebugFlags;
import unnamed.ExitAppDialog;
import unnamed.PermissionFlow;
import unnamed.PermissionRequest;
import unnamed.PermissionUtils;
import unnamed.RateAppDialog;
import unnamed.RemoteConfig;
import unnamed.SdkHolder;
import unnamed.UpdateDialogJob;

public class MainActivity extends BaseActivity {

    @BindView(R.id.navigation)
    public BottomNavigationView navigation;

    /**
     * Page fragments are created on first selection and then reused, so each keeps its instance
     * across tab switches; showSpeedCheckFragment overwrites speedCheckFragment with a fresh one.
     */
    public SpeedCheckFragment speedCheckFragment;
    public SettingFragment settingFragment;
    public HistoryFragment historyFragment;
    public ToolBoxFragment toolBoxFragment;

    /**
     * Supplies the permission callback when PermissionFlow.mode is not 1; results are ignored
     * while this is null.
     */
    public PermissionRequest permissionHandler;
    public RemoteConfig remoteConfig;
    public AppSettings2 appSettings;

    /**
     * Request code that onActivityResult turns into a start of MyMessagingService;
     * checkPlayServices also uses it to call that method directly.
     */
    private static final int REQUEST_GMS_PLAY = 1999;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    public final void setupBottomNavigation() {
        // Each branch creates its page if needed, replaces the container content and logs a click
        // event. Returning true marks the item selected, while an unknown id returns false and
        // leaves the selection unchanged.
        BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
                = (MenuItem item) -> {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            switch (item.getItemId()) {
                case R.id.navigation_speed_check:
                    if (speedCheckFragment == null) {
                        speedCheckFragment = new SpeedCheckFragment();
                    }
                    transaction.replace(R.id.container, speedCheckFragment);
                    // commitAllowingStateLoss lets a tap that arrives after the state was saved go
                    // through instead of throwing, at the cost of the change being lost if the
                    // activity is restored.
                    transaction.commitAllowingStateLoss();
                    Analytics.getInstance().logEvent("CLICK_NAV_BOTTOM_SPEED_TEST");
                    return true;

                case R.id.navigation_history:
                    if (historyFragment == null) {
                        historyFragment = new HistoryFragment();
                    }
                    transaction.replace(R.id.container, historyFragment);
                    transaction.commitAllowingStateLoss();
                    Analytics.getInstance().logEvent("CLICK_NAV_BOTTOM_HISTORY");
                    return true;

                case R.id.navigation_toolbox:
                    if (toolBoxFragment == null) {
                        toolBoxFragment = new ToolBoxFragment();
                    }
                    transaction.replace(R.id.container, toolBoxFragment);
                    transaction.commitAllowingStateLoss();
                    Analytics.getInstance().logEvent("CLICK_NAV_BOTTOM_TOOLBOX");
                    return true;
                case R.id.navigation_setting:
                    if (settingFragment == null) {
                        settingFragment = new SettingFragment();
                    }
                    transaction.replace(R.id.container, settingFragment);
                    transaction.commitAllowingStateLoss();
                    Analytics.getInstance().logEvent("CLICK_NAV_BOTTOM_SETTINGS");
                    return true;

            }
            return false;
        };

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    public final void showSpeedCheckFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Always a new instance, which also becomes the cached page the navigation listener will
        // reuse; the plain commit() runs during onCreate, before any state is saved.
        speedCheckFragment = new SpeedCheckFragment();
        transaction.replace(R.id.container, speedCheckFragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for REQUEST_GMS_PLAY starts the service; every other request code goes
        // to the superclass.
        if (requestCode == REQUEST_GMS_PLAY) {
            if (resultCode == Activity.RESULT_OK) {
                Intent msgService = new Intent(this, MyMessagingService.class);
                startService(msgService);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A stored rating, or an activity already finishing, shows the exit dialog; otherwise the
        // rating dialog appears. This method itself never calls super.onBackPressed.
        if (appSettings.isAppRated() || isFinishing()) {
            new ExitAppDialog(this).show();
        } else {
            new RateAppDialog(this).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are loaded before anything reads appSettings, such as onBackPressed. The
        // speed-check page is shown during onCreate, so speedCheckFragment is set before
        // permission results or retest intents use it.
        remoteConfig = RemoteConfig.getInstance();
        appSettings = AppSettings2.getInstance(this);
        checkPlayServices();
        loadAds();
        setupBottomNavigation();
        showSpeedCheckFragment();
        scheduleUpdateDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LatestRelease.dispose();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("", "onRequestPermissionsResult: " + requestCode);
        // Mode 1 takes the callback from the speed-check page's request, any other mode from
        // permissionHandler. Only request code 1000 with a non-null request is handled.
        // speedCheckFragment is dereferenced without a check, so this relies on onCreate having
        // shown the page.
        if (PermissionFlow.mode == 1) {
            Log.i("", "onRequestPermissionsResult: ");
            PermissionRequest request = speedCheckFragment.getPermissionRequest();
            if (requestCode == 1000 && null != request) {
                PermissionUtils.handleResult(this, permissions, grantResults, request.getCallback());
            }
        } else {
            if (requestCode == 1000 && null != permissionHandler) {
                PermissionUtils.handleResult(this, permissions, grantResults, permissionHandler.getCallback());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs the three flag writers in order. Each acts only when SdkHolder reports its slot as not
     * yet loaded, so an already-loaded slot leaves DebugFlags untouched.
     */
    public final void loadAds() {
        loadFirstAd();
        loadDelayedAd();
        loadThirdAd();
    }

    public final void scheduleUpdateDialog() {
        JobScheduler.newJob(new UpdateDialogJob(this, this, "main_activity_update_dlg", 1))
                .schedule();
    }

    public final void checkPlayServices() {
        try {
            GoogleApiAvailability gmsUtil = GoogleApiAvailability.getInstance();
            // On success this calls onActivityResult directly with REQUEST_GMS_PLAY and RESULT_OK,
            // which starts MyMessagingService. Any other status does nothing, and exceptions from
            // the check are only printed.
            if (gmsUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                onActivityResult(REQUEST_GMS_PLAY, Activity.RESULT_OK, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadDelayedAd() {
        if (!SdkHolder.getInstance().isSecondLoaded()) {
            DebugFlags flags = DebugFlags.getInstance(this);
            flags.setCategory(1);
            // Unlike categories 0 and 2, this record also carries a 5-second delay before it is
            // saved.
            flags.setDelay(5L, TimeUnit.SECONDS);
            flags.save();
        }
    }

    public final void loadFirstAd() {
        if (!SdkHolder.getInstance().isFirstLoaded()) {
            DebugFlags flags = DebugFlags.getInstance(this);
            flags.setCategory(0);
            flags.save();
        }
    }

    public final void loadThirdAd() {
        if (!SdkHolder.getInstance().isThirdLoaded()) {
            DebugFlags flags = DebugFlags.getInstance(this);
            flags.setCategory(2);
            flags.save();
        }
    }

    public final void handleIntent(Intent intent) {
        // A null intent, or one without the retest flag, leaves everything as it is.
        if (null == intent) {
            return;
        }

        boolean isRetest = intent.getBooleanExtra("extras_retest", false);

        if (isRetest) {
            // With no page yet the flag is dropped rather than kept for later.
            if (null == speedCheckFragment) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("extras_retest", true);
            // Replaces any arguments the page had with a bundle holding only the retest flag.
            speedCheckFragment.setArguments(bundle);
        }
    }
}
