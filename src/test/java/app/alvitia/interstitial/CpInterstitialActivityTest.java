/*
 * Builds CpInterstitialActivity with a placement and a broadcast id. A LocalBroadcastManager
 * receiver records each LOAD, ERROR, CLICK, IMPRESS or CLOSE action under the app.alvitia prefix
 * that the screen sends. The first test sets the activity up, then checks what it had shown, its
 * close countdown, and the single LOAD event carrying the broadcast id. The second makes AdLoader
 * fail and checks that one ERROR event carries the code and message and that the screen finishes.
 */
package app.alvitia.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AdLoader;

/**
 * The cross-promotion screen opened with its extras. Its call-to-action id name is blanked in the
 * first commit, so findViewById finds no view and the screen stops at cta.setOnClickListener with a
 * NullPointerException: the ad's interaction text is shown, its title and description are not.
 */
@RunWith(RobolectricTestRunner.class)
public class CpInterstitialActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver in the order broadcasts arrive; the size checks show that no other of
     * the five actions was sent.
     */
    private final List<Intent> events = new ArrayList<>();

    @Before
    public void listen() {
        // One filter covers all five actions, so an unexpected CLICK or CLOSE would also land in
        // events.
        IntentFilter filter = new IntentFilter();
        for (String event : new String[]{"LOAD", "ERROR", "CLICK", "IMPRESS", "CLOSE"}) {
            filter.addAction("app.alvitia." + event);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, filter);
    }

    private ActivityController<CpInterstitialActivity> open() {
        // The "broadcast" long is echoed back in each event, which ties the recorded event to this
        // screen.
        Intent intent = new Intent(app, CpInterstitialActivity.class)
                .putExtra("placement", "exit").putExtra("broadcast", 7L);
        return Robolectric.buildActivity(CpInterstitialActivity.class, intent);
    }

    /**
     * Resolves the id name with the activity's own getResourceId before the lookup.
     */
    private String text(CpInterstitialActivity activity, String idName) {
        return ((TextView) activity.findViewById(activity.getResourceId(idName))).getText().toString();
    }

    @Test
    public void showsTheAdUntilTheBlankedCallToAction() {
        ActivityController<CpInterstitialActivity> controller = open();
        NullPointerException stop = assertThrows(NullPointerException.class, controller::setup);
        assertEquals("showAd", stop.getStackTrace()[0].getMethodName());
        assertTrue(stop.getMessage(), stop.getMessage().contains("\"cta\" is null"));
        // LocalBroadcastManager queues its deliveries on the main looper, so idling it delivers
        // them before events is read.
        shadowOf(Looper.getMainLooper()).idle();

        CpInterstitialActivity activity = controller.get();
        assertEquals("Open", text(activity, "tv_interaction"));
        assertEquals("", text(activity, "tv_title"));
        assertEquals("", text(activity, "tv_desc"));
        // The close countdown had started: the close button waits, back is refused.
        assertEquals(View.GONE, activity.findViewById(activity.getResourceId("iv_close")).getVisibility());
        assertTrue(activity.countingDown);

        // Exactly one event: the load was reported and nothing else.
        assertEquals(1, events.size());
        assertEquals("app.alvitia.LOAD", events.get(0).getAction());
        assertEquals(7L, events.get(0).getLongExtra("broadcast", -1L));
    }

    @Test
    public void failedLoadReportsTheErrorAndCloses() {
        // Setting nextLoadError makes the next load fail with that code, which the ERROR event
        // echoes.
        AdLoader.nextLoadError = 3;
        ActivityController<CpInterstitialActivity> controller = open().setup();

        // By the time setup returns, the screen has already finished itself after the failed load.
        assertTrue(controller.get().isFinishing());
        assertEquals(1, events.size());
        Intent error = events.get(0);
        assertEquals("app.alvitia.ERROR", error.getAction());
        assertEquals(3, error.getIntExtra("error_code", 0));
        // The message names the placement passed in open().
        assertEquals("No ad for placement exit", error.getStringExtra("error_message"));
    }
}
