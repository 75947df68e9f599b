/*
 * Walks the runtime-permission request for both location permissions through each outcome. These
 * are a grant at the prompt, a grant held beforehand, and a denial with a rationale, followed by a
 * cancel and an accept of the rationale dialog. They also cover a permanent denial, with a
 * settings dialog and guide toast, and a special overlay permission sent to its own settings
 * screen. The callback's answers are recorded in order in answers. runAndAnswer plays the system's
 * part by setting grants and rationale flags on the shadows before calling
 * PermissionUtils.handleResult.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.norretor.runtimepermission.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The request flow as the speed check runs it: PermissionRunner asks through the activity, and the
 * activity hands the system's answer to PermissionUtils.handleResult (as MainActivity does).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    /**
     * Both permissions go out in one prompt, and runAndAnswer gives the same result for each.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    Activity activity;
    PermissionRequest request;
    /**
     * Tests compare this whole list, so an extra or missing callback fails as well as a wrong one.
     */
    List<String> answers = new ArrayList<>();

    /**
     * Each location permission gets one PermissionItem labelled Location; the settings dialog
     * message formats that label in.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        request = new PermissionRequest();
        List<PermissionItem> items = new ArrayList<>();
        for (String permission : LOCATION) {
            items.add(new PermissionItem(permission, "Location", "why", R.drawable.rtp_vector_location));
        }
        request.setPermissions(items);
        request.setCallback(new PermissionCallback() {
            public void onGranted() { answers.add("granted"); }
            public void onDenied() { answers.add("denied"); }
            public void onPermanentlyDenied() { answers.add("permanently denied"); }
        });
    }

    /** Runs the request and answers the system prompt with the given results. */
    void runAndAnswer(int result, boolean rationale) {
        // The prompt must carry request code 1000 and both permissions in order, and
        // PermissionFlow.mode must read 1 before the answer is handled.
        new PermissionRunner(request).run(activity);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, asked.requestCode);
        assertArrayEquals(LOCATION, asked.requestedPermissions);
        assertEquals(1, PermissionFlow.mode);
        // Result 0 (PERMISSION_GRANTED) also grants in the shadow application so later checks see
        // it. With -1, the rationale flag picks the outcome: true gives denied, false gives
        // permanently denied.
        if (result == 0) {
            shadowOf(activity.getApplication()).grantPermissions(LOCATION);
        }
        for (String permission : LOCATION) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        }
        PermissionUtils.handleResult(activity, asked.requestedPermissions, new int[]{result, result}, request.getCallback());
    }

    /**
     * A dismissed dialog counts as none here, so tests can check that nothing is on screen after a
     * callback.
     */
    AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /**
     * Runs main-looper tasks until the guide toast shows. The guide's animation restarts itself
     * when it ends, so idling the looper would never end.
     */
    Toast guideToast() {
        // The cap of 50 tasks makes a missing toast end the loop and fail on null rather than
        // hang.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return ShadowToast.getLatestToast();
    }

    /**
     * Reads the standard message view of an AlertDialog, which both the rationale and the settings
     * dialog use.
     */
    String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void grantedPromptAnswersGranted() {
        runAndAnswer(0, false);
        assertEquals(List.of("granted"), answers);
        assertNull(latestDialog());
    }

    @Test
    public void alreadyGrantedAnswersAtOnceWithoutPrompt() {
        // With both grants in place the runner answers at once and never asks the system.
        shadowOf(activity.getApplication()).grantPermissions(LOCATION);
        new PermissionRunner(request).run(activity);
        assertEquals(List.of("granted"), answers);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedAnswersDeniedThenNextRunShowsRationale() {
        runAndAnswer(-1, true);
        assertEquals(List.of("denied"), answers);
        assertNull(latestDialog());

        // The first prompt is kept so the rationale run can be shown not to prompt: the last
        // request stays the very same object.
        ShadowActivity.PermissionsRequest firstPrompt = shadowOf(activity).getLastRequestedPermission();
        new PermissionRunner(request).run(activity);
        AlertDialog rationale = latestDialog();
        assertNotNull(rationale);
        assertSame(firstPrompt, shadowOf(activity).getLastRequestedPermission());
        assertEquals(activity.getString(R.string.rtp_rationale_dialog_message), message(rationale));

        // Cancelling the rationale reports denied a second time once idle runs the posted work.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("denied", "denied"), answers);

        // Accepting the rationale issues a new system prompt with the same request code, and no
        // callback runs until that prompt is answered.
        new PermissionRunner(request).run(activity);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(firstPrompt, shadowOf(activity).getLastRequestedPermission());
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(List.of("denied", "denied"), answers);
    }

    @Test
    public void permanentlyDeniedOffersSettingsWithGuide() {
        // A denial with no rationale to show leads to a settings dialog naming the item's label.
        runAndAnswer(-1, false);
        assertEquals(List.of("permanently denied"), answers);
        AlertDialog settings = latestDialog();
        assertNotNull(settings);
        assertEquals(activity.getString(R.string.rtp_setting_dialog_body, "Location"), message(settings));

        // The click dismisses the dialog, opens the app's details screen and posts the guide
        // toast, whose text is the unscrolled guide message.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView guideText = guideToast().getView().findViewById(R.id.tv_des);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + activity.getPackageName(), opened.getDataString());
        assertEquals(activity.getString(R.string.rtp_guide_message_unscroll), guideText.getText().toString());
        assertFalse(settings.isShowing());
    }

    @Test
    public void missingSpecialPermissionOpensItsSettingsWithGuide() {
        // SYSTEM_ALERT_WINDOW is special, so requestMissing opens the overlay settings screen
        // instead of prompting. It returns false and does not call the remaining callback
        // meanwhile.
        List<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(Manifest.permission.SYSTEM_ALERT_WINDOW, "Overlay", "why", 0));
        assertTrue(items.get(0).isSpecial());
        assertFalse(PermissionUtils.requestMissing(activity, items, permissions -> answers.add("remaining")));
        assertNotNull(guideToast().getView().findViewById(R.id.iv_finger));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
        assertEquals("package:" + activity.getPackageName(), opened.getDataString());
        assertTrue(answers.isEmpty());
    }
}
