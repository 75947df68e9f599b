/*
 * Exercises AdxExecuteTask.isSkippable on MessagePayloads built from key/value strings. The
 * @Before step makes the device ready by giving it an ANDROID_ID and an installed Play services
 * package. Each test then changes one condition and checks whether the message is skipped:
 * background importance, a missing id or package, id lists, package lists, or a registered
 * SkippableMatcher. One test also shows a skippable=false payload overriding the background skip.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.task.AdxExecuteTask;

/** The rules by which a push message's filter is skipped or accepted. */
@RunWith(RobolectricTestRunner.class)
public class MessageFilterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void deviceReady() {
        // The id-filter test lists this same value, once padded with spaces and once in upper
        // case, so the two must stay in step.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
    }

    /**
     * Builds the payload from alternating keys and values, e.g. ("allowed_ids", "1111") gives
     * {allowed_ids=1111}; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private boolean skippable(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return new AdxExecuteTask(app, new MessagePayload(data)).isSkippable();
    }

    @Test
    public void plainMessageOnReadyDeviceInTheForegroundIsAccepted() {
        assertFalse(skippable());
    }

    @Test
    public void deviceConditionsSkipUnlessThePayloadForbidsIt() {
        // A process list whose only entry has CACHED importance is what makes the app count as in
        // the background.
        setBackground();
        assertTrue(skippable());
        assertFalse(skippable("skippable", "false"));
    }

    @Test
    public void deviceWithoutIdOrPlayServicesSkips() {
        // The null id alone makes the message skippable; deviceReady then restores the id before
        // Play services is removed, so each condition is tested on its own.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertTrue(skippable());
        deviceReady();
        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        assertTrue(skippable());
    }

    @Test
    public void idFiltersCompareTheDeviceIdIgnoringCase() {
        // Entries are compared after trimming spaces, so the padded device id after the comma
        // still matches.
        assertTrue(skippable("excluded_ids", "1111, 9774d56d682e549c "));
        assertFalse(skippable("excluded_ids", "1111"));
        // allowed_ids skips any device not listed; the upper-case entry below still admits the
        // device, so the comparison ignores case.
        assertTrue(skippable("allowed_ids", "1111"));
        assertFalse(skippable("allowed_ids", "1111,9774D56D682E549C"));
    }

    @Test
    public void listedPackageSkips() {
        assertTrue(skippable("package_names", "other.app, " + app.getPackageName()));
        assertFalse(skippable("package_names", "other.app"));
    }

    @Test
    public void registeredMatcherSkips() {
        // MatcherRegistry is a shared singleton, so the matcher is removed in finally to keep it
        // from skipping messages in later tests.
        SkippableMatcher always = () -> true;
        MatcherRegistry.getInstance().getMatchers().add(always);
        try {
            assertTrue(skippable());
        } finally {
            MatcherRegistry.getInstance().getMatchers().remove(always);
        }
    }

    private void setBackground() {
        // The shadow ActivityManager reports just this process, so its importance is what the task
        // sees for the app.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }
}
