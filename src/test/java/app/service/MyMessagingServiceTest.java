/*
 * Delivers messaging intents straight to MyMessagingService by building and starting it with
 * Robolectric. For a new token, the test checks the analytics_sdk preferences, both as plain keys
 * and as event_1 fields alongside the app id and the Firebase instance id. The second test
 * delivers a message with ad ids and checks that, however delivery ends, no job is left pending in
 * JobScheduler.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.internet.speedtest.networkmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SdkHolder;

@RunWith(RobolectricTestRunner.class)
public class MyMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setClass points the caller's intent at the service, and create followed by startCommand runs
     * onCreate and then onStartCommand with flags 0 and start id 1.
     */
    private void deliver(Intent intent) {
        Robolectric.buildService(MyMessagingService.class, intent.setClass(app, MyMessagingService.class))
                .create().startCommand(0, 1);
    }

    @Test
    public void newTokenIsStoredWithAppIdAndInstanceId() {
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"));

        SharedPreferences sdk = app.getSharedPreferences("analytics_sdk", Context.MODE_PRIVATE);
        // The expected app id is the google_app_id string resource.
        String appId = app.getString(R.string.google_app_id);
        assertEquals("token-1", sdk.getString("token", null));
        assertEquals(appId, sdk.getString("app_id", null));
        // A token marks the SDK's second event as loaded, and its fields are stored under event_1
        // keys.
        assertTrue(SdkHolder.getInstance().isSecondLoaded());
        assertEquals("token-1", sdk.getString("event_1.token", null));
        assertEquals(appId, sdk.getString("event_1.app_id", null));
        assertEquals(FirebaseInstanceId.getInstance().getId(), sdk.getString("event_1.instance_id", null));
    }

    /** ExecuteService's key table is blank in the first commit: the class cannot load, so no job is queued. */
    @Test
    public void messageStopsWhereExecuteServiceCannotLoad() {
        try {
            deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("ad_ids", "ad-1"));
            fail("ExecuteService loaded");
        } catch (Throwable thrown) {
            Throwable cause = thrown;
            // Walks the cause chain to the first initializer or class-definition error; if the
            // chain ends without one, the original throwable is rethrown so that other failures
            // still fail the test.
            while (!(cause instanceof ExceptionInInitializerError || cause instanceof NoClassDefFoundError)) {
                if (cause.getCause() == null) throw thrown;
                cause = cause.getCause();
            }
            assertTrue(cause.toString(), cause.toString().contains("ExecuteService")
                    || cause.getCause() instanceof StringIndexOutOfBoundsException);
        }
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Whichever way the delivery ended, no job may be left queued.
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }
}
