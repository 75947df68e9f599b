/*
 * Drives LandingPageActivity with an Intent carrying a list of PermissionItem under the
 * 'permission' extra. The tests expect the activity to list only permissions not yet granted, to
 * request them with code 1000 when the enable view is clicked, and to finish with a result Intent
 * whose 'click_enable' or 'click_close' flag tells which path ended it. When nothing is missing it
 * finishes at once with RESULT_OK and requests nothing.
 */
package com.norretor.runtimepermission.landingpage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretor.runtimepermission.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.PermissionItem;

@RunWith(RobolectricTestRunner.class)
public class LandingPageActivityTest {

    /**
     * Builds one PermissionItem per permission; substring(19) drops the 19-character
     * 'android.permission.' prefix, so CAMERA becomes the title.
     */
    ActivityController<LandingPageActivity> open(String... permissions) {
        ArrayList<PermissionItem> items = new ArrayList<>();
        for (String permission : permissions) {
            items.add(new PermissionItem(permission, permission.substring(19), "why", R.drawable.rtp_vector_location));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LandingPageActivity.class)
                .putExtra("permission", items);
        // setup() runs create, start and resume, so the check for missing permissions has already
        // run when this returns.
        return Robolectric.buildActivity(LandingPageActivity.class, intent).setup();
    }

    @Test
    public void listsMissingPermissionsAndEnableReturnsEnable() {
        // Coarse location is granted up front, so only fine location and camera should be listed.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LandingPageActivity activity = open(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA).get();

        RecyclerView list = activity.findViewById(R.id.rv_body);
        assertEquals(2, list.getAdapter().getItemCount());
        ArrayList<String> titles = new ArrayList<>();
        // Reads the titles of the child views the RecyclerView has laid out, then sorts them so
        // the assertion does not depend on display order.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        titles.sort(null);
        assertEquals(List.of("ACCESS_FINE_LOCATION", "CAMERA"), titles);

        activity.findViewById(R.id.ldp_view_enable).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, asked.requestCode);
        assertEquals(2, asked.requestedPermissions.length);
        // Robolectric does not answer permission requests itself, so the test grants them and
        // delivers the result by calling onRequestPermissionsResult directly; 0 is
        // PackageManager.PERMISSION_GRANTED.
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(1000, asked.requestedPermissions, new int[]{0, 0});

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("click_enable", false));
    }

    @Test
    public void closeReturnsClose() {
        LandingPageActivity activity = open(Manifest.permission.CAMERA).get();
        activity.findViewById(R.id.ldp_view_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("click_close", false));
        // Closing must not have triggered any permission request.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedRequestReturnsCloseNotByTheUser() {
        LandingPageActivity activity = open(Manifest.permission.CAMERA).get();
        activity.findViewById(R.id.ldp_view_enable).performClick();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // -1 is PackageManager.PERMISSION_DENIED; with the rationale flag set, the test expects
        // RESULT_CANCELED with click_close false, telling a denial apart from the user's own
        // close.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("click_close", true));
    }

    @Test
    public void nothingMissingFinishesWithEnableAndAsksNothing() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA);
        LandingPageActivity activity = open(Manifest.permission.CAMERA).get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default is true here, so the assertion passes only when click_enable is present and
        // false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("click_enable", true));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The test expects the adapter to hold one item even though the activity finished at once.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_body)).getAdapter().getItemCount());
    }
}
