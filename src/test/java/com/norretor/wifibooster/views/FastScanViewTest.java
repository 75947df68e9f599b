/*
 * Checks that the scan bar in the security-check layout recycles its bitmap when the view leaves
 * the window. The test inflates the layout into a plain activity and lets the first layout add the
 * bar. It then draws the bar once so that it holds a bitmap, and removes the view from its parent.
 */
package com.norretor.wifibooster.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norretor.wifibooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FastScanViewTest {

    @Test
    public void scanBarRecyclesItsBitmapWhenDetached() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        LayoutInflater.from(activity).inflate(R.layout.wifibooster_view_security_check, root, true);
        // Runs the layout pass that adds the bar.
        shadowOf(Looper.getMainLooper()).idle();
        FastScanView view = activity.findViewById(R.id.fast_scan_view);
        assertNotNull("the bar is added at the first layout", view.bar);
        // The bitmap is read only after this draw. The 10×10 canvas only needs to be a valid
        // target.
        view.bar.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        Bitmap bitmap = view.bar.bitmap;
        assertFalse(bitmap.isRecycled());

        ((ViewGroup) view.getParent()).removeView(view);
        // removeView detaches the view at once, so no looper run is needed before this check.
        assertTrue(bitmap.isRecycled());
    }
}
