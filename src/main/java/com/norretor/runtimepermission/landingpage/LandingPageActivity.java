/*
 * Shows a list of permission items taken from the launching intent and finishes with a result for
 * the caller: RESULT_OK carrying "click_enable", or RESULT_CANCELED carrying "click_close".
 * onCreate picks the layout, wires the buttons, builds the adapter from the "permission" extra and
 * shows the app icon. Each onResume then narrows permissionList through
 * PermissionUtils.getUngranted, refreshes the adapter and asks PermissionUtils to request what is
 * missing. Taps on the enable button and system permission answers both go through PermissionUtils
 * with request code 1000. permissionList and adapter are shared across these steps, and onResume
 * does nothing until setupRecyclerView has created the adapter.
 */
package com.norretor.runtimepermission.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretor.runtimepermission.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.LandingPageAdapter;
import unnamed.LandingPageCallback;
import unnamed.PermissionItem;
import unnamed.PermissionUtils;
import unnamed.RequestResultCallback;

public class LandingPageActivity extends Activity implements View.OnClickListener {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public List<PermissionItem> permissionList;

    public LandingPageAdapter adapter;

    /**
     * Static forwarders let code that holds the activity end it with an enable or close result, or
     * replace its list; the list setter returns the list it stored.
     */
    public static void deliverEnableResult(LandingPageActivity activity, boolean clickEnable) {
        activity.finishWithEnable(clickEnable);
    }

    public static void deliverCloseResult(LandingPageActivity activity, boolean clickClose) {
        activity.finishWithClose(clickClose);
    }

    public static List setPermissionList(LandingPageActivity activity, List permissionList) {
        activity.permissionList = permissionList;
        return permissionList;
    }

    @Override
    public void onBackPressed() {
        // The canceled result with click_close true is set before the default back handling runs,
        // so the caller gets the same result as from a tap on the close button.
        finishWithClose(true);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ldp_view_close) {
            finishWithClose(true);
        } else if (id == R.id.ldp_view_enable) {
            // If everything is already granted, the activity finishes at once with click_enable
            // true. Otherwise requestMissing runs, and the rationale-and-request step follows only
            // when it returns true. That step uses request code 1000 so the answer passes the
            // filter in onRequestPermissionsResult.
            if (PermissionUtils.isGranted(this, permissionList)) {
                finishWithEnable(true);
            } else {
                boolean requested = PermissionUtils.requestMissing(this, permissionList,
                        new LandingPageCallback(this));
                if (requested) {
                    PermissionUtils.showRationaleAndRequest(this, permissionList, true,
                            1000, new RequestResultCallback(this));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 means no "layout" extra was given, and then the default rtp_activity_landing_page
        // layout is used.
        int layoutId = 0;
        Intent intent = getIntent();
        if (intent != null) {
            layoutId = intent.getIntExtra("layout", 0);
        }
        setContentView(layoutId != 0 ? layoutId : R.layout.rtp_activity_landing_page);

        // Order matters: bindButtons throws Resources.NotFoundException if a custom layout lacks
        // ldp_view_enable, and setupRecyclerView creates the adapter that onResume depends on.
        bindButtons();
        setupRecyclerView();
        setupAppIcon();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to the request made in onClick with code 1000 are passed on; other codes
        // get only the superclass call above.
        if (requestCode != 1000) {
            return;
        }
        PermissionUtils.handleResult(this, permissions, grantResults, new RequestResultCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter == null) {
            return;
        }

        // permissionList becomes whatever getUngranted returns for the current list, so each
        // resume works on the narrowed list.
        permissionList = PermissionUtils.getUngranted(this, permissionList);
        if (permissionList == null || permissionList.isEmpty()) {
            // Nothing is left to ask for: finish, and neither list nor request anything more.
            finishWithEnable(false);
            return;
        }

        adapter.refresh();

        // When "gather_permission" is absent or true, items that are equal by PermissionItem's
        // equals and hashCode are merged through a HashSet. For example, [A, B, A] shows two rows,
        // in HashSet order rather than the original order. permissionList itself keeps its
        // duplicates and is what requestMissing receives below.
        boolean removeDupli = getIntent().getBooleanExtra("gather_permission", true);
        if (removeDupli) {
            HashSet<PermissionItem> hashSet = new HashSet<>(permissionList);
            ArrayList<PermissionItem> itemList = new ArrayList<>(hashSet);
            adapter.setItems(itemList);
        } else {
            adapter.setItems(permissionList);
        }

        PermissionUtils.requestMissing(this, permissionList, new LandingPageCallback(this));
    }

    public final void bindButtons() {
        try {
            // The close button is optional and found by resource name; any exception in this block
            // is only logged. With "cancelable" false the button keeps its space but is invisible
            // and not clickable, and it still gets the listener.
            View closeButton = findViewById(getResources().getIdentifier("ldp_view_close", "id", getPackageName()));
            if (closeButton != null) {
                Intent intent = getIntent();
                if (intent != null) {
                    boolean cancelable = intent.getBooleanExtra("cancelable", true);
                    closeButton.setVisibility(cancelable ? View.VISIBLE : View.INVISIBLE);
                    closeButton.setClickable(cancelable);
                }
                closeButton.setOnClickListener(this);
            }
        } catch (Exception e) {
            Log.d("LandingPageActivity", "Landing Page Activity doesn't have close button");
        }
        // Unlike the close button, the enable button is required.
        View enableButton = findViewById(R.id.ldp_view_enable);
        if (enableButton == null) {
            throw new Resources.NotFoundException("Landing Page layout must have a view with id ldp_view_enable.");
        }
        enableButton.setOnClickListener(this);
    }

    /**
     * Both finish methods set the result before finish() so it reaches the caller. The result code
     * tells which path ended the screen, and the extra carries the flag passed in.
     */
    public final void finishWithClose(boolean clickClose) {
        Intent intent = new Intent();
        intent.putExtra("click_close", clickClose);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    public final void finishWithEnable(boolean clickEnable) {
        Intent intent = new Intent();
        intent.putExtra("click_enable", clickEnable);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The icon view is optional; getAppIcon returns null when the lookup throws, which leaves the
     * view without an image.
     */
    public final void setupAppIcon() {
        ImageView appIconView = (ImageView) findViewById(R.id.iv_app_icon);
        if (appIconView != null) {
            appIconView.setImageDrawable(getAppIcon());
        }
    }

    public final Drawable getAppIcon() {
        try {
            return getApplicationContext().getPackageManager().getApplicationIcon(
                    getApplicationContext().getApplicationInfo());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Without rv_body, or without a launching intent, no adapter is made and onResume skips its
     * work. The "permission" extra is cast unchecked to ArrayList<PermissionItem>; if it is
     * absent, permissionList is null and the adapter is built with null.
     */
    public final void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_body);
        if (recyclerView == null) {
            return;
        }
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        permissionList = (ArrayList<PermissionItem>) intent.getSerializableExtra("permission");
        adapter = new LandingPageAdapter(this, permissionList);
        recyclerView.setAdapter(adapter);
    }
}
