/*
 * Checks where RateView's positive button leads for a given star count. Four stars start a market
 * ACTION_VIEW intent for the app's own package. Three stars start a chooser wrapping a SENDTO mail
 * to the feedback address. No star starts nothing and shows the rate toast instead. Each test
 * builds a fresh AppCompatActivity with a STYLE_1 RateView as its content.
 */
package net.valvinex.support.ui.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateViewTest {
    private AppCompatActivity activity;
    private RateView rateView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        rateView = new RateView(activity, RateStyle.Style.STYLE_1);
        rateView.setEmailFeedback("feedback@example.com");
        activity.setContentView(rateView);
    }

    /**
     * Clicks the star-th child of the rating bar (stars 4 clicks child index 3), skips that for 0,
     * presses the positive button and returns the next started intent, or null if none started.
     */
    private Intent rate(int stars) {
        if (stars > 0) {
            ((ViewGroup) rateView.getRatingBar()).getChildAt(stars - 1).performClick();
        }
        rateView.getBtPositive().performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void highRatingOpensTheStore() {
        Intent intent = rate(4);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void lowRatingOpensTheFeedbackMail() {
        // In these tests the store/mail split lies between three and four stars.
        Intent chooser = rate(3);
        // The mail intent sits under EXTRA_INTENT because the started activity is a chooser around
        // it.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
    }

    @Test
    public void noStarAsksForARating() {
        assertNull(rate(0));
        assertEquals(activity.getString(R.string.asr_toast_rate), ShadowToast.getTextOfLatestToast());
    }
}
