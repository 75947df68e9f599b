/*
 * Checks that MatrixNativeAdDialog, built from a MatrixNativeAd.Builder with the DIALOG_1
 * template, shows a dialog whose header carries the given title and whose ad view holds the loaded
 * ad, and that the close icon runs the close listener and dismisses the dialog. The test reads the
 * dialog's dialog, dialogView and adView fields directly, so they must stay reachable from this
 * package.
 */
package com.calrevel.nativead.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.template.TemplateStyle;
import com.internet.speedtest.networkmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdViewListener;

@RunWith(RobolectricTestRunner.class)
public class MatrixNativeAdDialogTest {

    @Test
    public void dialogShowsItsNativeAdAndClosesFromItsIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda set the flag, since a lambda may capture only
        // effectively final locals.
        boolean[] closed = {false};
        MatrixNativeAdDialog dialog = new MatrixNativeAdDialog.Builder(activity)
                .setMatrixAdOptions(new MatrixNativeAd.Builder(activity)
                        .setTemplateStyle(TemplateStyle.DIALOG_1)
                        .setAdPlacementName("dialog")
                        .setAdPriority("gad")
                        .setAdMobOptions(new AdMobNativeOptions.Builder().setEnabled(true).setAdUnitId("unit-dialog").build()))
                .setAdViewListener(new AdViewListener(activity))
                .setHeaderTitle("Before you go")
                .setActionCloseListener(() -> closed[0] = true)
                .build();
        dialog.showDialog();
        // Running the queued main-looper work lets the ad load finish before the dialog and ad
        // view texts are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.dialog.isShowing());
        TextView headerTitle = dialog.dialogView.findViewById(R.id.tv_header_title);
        assertEquals("Before you go", headerTitle.getText().toString());
        // No title colour was set, so the title keeps a visible colour.
        assertNotEquals(0, Color.alpha(headerTitle.getCurrentTextColor()));
        assertEquals("Test ad unit-dialog", ((TextView) dialog.adView.findViewById(R.id.native_ad_title_view)).getText().toString());

        // Clicking the close icon must run the close listener and dismiss the dialog in the same
        // call.
        dialog.dialogView.findViewById(R.id.iv_icon_close).performClick();
        assertTrue(closed[0]);
        assertFalse(dialog.dialog.isShowing());
    }
}
