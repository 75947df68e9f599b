/*
 * Serves releases.json from a temporary directory, points the base URL at it, and schedules
 * UpdateDialogJob on a launched activity as MainActivity does. With a release one version above
 * the installed one, the job shows the dialog. The dialog's update button opens the store listing,
 * after which the same key refuses to run again. With the same version, no dialog shows and a job
 * under another key may still run. Singletons are cleared around each test through
 * RemoteConfigTest's helpers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.Device;
import net.valvinex.common.internal.simplejob.JobScheduler;
import net.valvinex.common.latestrelease.LatestRelease;
import net.valvinex.common.latestrelease.simpledialog.R;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.server.StandInServers;

/**
 * The update job, as MainActivity schedules it, asks the stand-in update server and shows the
 * update dialog only for a newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogJobTest {
    private static File dataDir;
    private static HttpServer server;
    private static String previousBaseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        dataDir = Files.createTempDirectory("releases").toFile();
        // The server starts with no releases.json; each test writes one before scheduling the job.
        server = StandInServers.start(0, dataDir);
        previousBaseUrl = System.setProperty(AndroidNetworking.BASE_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        RemoteConfigTest.resetSingletons();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        RemoteConfigTest.restoreBaseUrl(previousBaseUrl);
    }

    @After
    public void tearDown() {
        RemoteConfigTest.resetSingletons();
    }

    /**
     * Builds a one-entry release list for this app's package. version is compared with the
     * installed version code, and recentChangesHtml comes out in the dialog as plain text without
     * its bold tags.
     */
    private static void writeLatestRelease(Context context, int version) throws Exception {
        String json = "[{\"appId\":\"" + context.getPackageName() + "\",\"version\":" + version
                + ",\"versionName\":\"9.9\",\"language\":\"en\",\"recentChangesHtml\":\"<b>Faster tests</b>\","
                + "\"updateUrl\":\"" + context.getPackageName() + "\"}]";
        Files.write(new File(dataDir, "releases.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void scheduleUpdateDialog(Activity activity) {
        // The string key is the one that mustExecute is asked about again after the dialog has
        // been handled.
        JobScheduler.newJob(new UpdateDialogJob(activity, activity, "main_activity_update_dlg", 1)).schedule();
    }

    @Test
    public void aNewerVersionShowsTheDialogWhoseButtonOpensTheStore() throws Exception {
        Device device = new Device();
        Activity activity = device.launch(Activity.class);
        // One above the installed version code makes the release newer, e.g. installed 1 gives a
        // served 2.
        writeLatestRelease(activity, LatestRelease.getAppVersionCode(activity) + 1);

        scheduleUpdateDialog(activity);
        device.waitFor("the update dialog",
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster tests", ((TextView) dialog.findViewById(R.id.tvUpdateContent)).getText().toString());
        View update = dialog.findViewById(R.id.btnUpdate);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        device.settle();
        // The store link must be the last intent recorded in device.outside.
        assertEquals("market://details?id=" + activity.getPackageName(),
                device.outside.get(device.outside.size() - 1).getDataString());
        assertFalse(dialog.isShowing());
        // Once the dialog has been handled, a job with the same key reports it must not run again
        // the same day.
        assertFalse("checked again the same day",
                new UpdateDialogJob(activity, activity, "main_activity_update_dlg", 1).mustExecute());
    }

    @Test
    public void theSameVersionShowsNoDialog() throws Exception {
        Device device = new Device();
        Activity activity = device.launch(Activity.class);
        // Serving the installed version means no update is offered.
        writeLatestRelease(activity, LatestRelease.getAppVersionCode(activity));

        scheduleUpdateDialog(activity);
        // With no dialog to wait for, the stored last_version_info entry is the sign that the
        // check has finished.
        device.waitFor("the update check", () -> activity.getSharedPreferences("latest_release_pref",
                Context.MODE_PRIVATE).contains("last_version_info"), 15000);

        assertNull(ShadowDialog.getLatestDialog());
        // A job under a different key keeps its own record, so it may still run.
        assertTrue(new UpdateDialogJob(activity, activity, "other_job", 1).mustExecute());
    }
}
