/*
 * Sends two install referrer broadcasts to this package and checks that only the first is
 * recorded. The analytics SDK holder reports its first event loaded, and the stored
 * event_0.referrer keeps the first value.
 */
package app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SdkHolder;

@RunWith(RobolectricTestRunner.class)
public class AppInstallReferrerReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The broadcast is restricted to this package, and idling the main looper lets the receiver
     * run before the next send or assertion.
     */
    private void sendReferrer(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void referrerBroadcastIsRecordedOnce() {
        sendReferrer("utm_source=first");
        // The second referrer differs, so finding "utm_source=first" kept shows the second was
        // ignored.
        sendReferrer("utm_source=second");

        assertTrue(SdkHolder.getInstance().isFirstLoaded());
        assertEquals("utm_source=first", app.getSharedPreferences("analytics_sdk", Context.MODE_PRIVATE)
                .getString("event_0.referrer", null));
    }
}
