/*
 * Checks and requests Android runtime permissions and special permissions for an activity, and
 * reports outcomes through PermissionCallback. A permission is treated as satisfied when the
 * device is below its SDK minimum from MIN_SDK_BY_PERMISSION, so a requirement that doesn't exist
 * on an older device never blocks. Special permissions are checked through SpecialPermission, and
 * the others through checkSelfPermission or app ops. A request goes from requestIfNeeded through
 * checkOrRequest and requestMissing, which may send the user to a guide for a missing special
 * permission, then through showRationaleAndRequest to the system dialog. handleResult turns the
 * system's answer into a granted, denied or permanently denied callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

import com.norretor.runtimepermission.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PermissionUtils {
    /**
     * Minimum SDK level for permissions that don't exist on every version. Permissions not listed
     * are treated as available at all levels. Ten entries go in, so the map grows past its initial
     * capacity of 8.
     */
    public static final SimpleArrayMap<String, Integer> MIN_SDK_BY_PERMISSION;

    static {
        MIN_SDK_BY_PERMISSION = new SimpleArrayMap<>(8);
        MIN_SDK_BY_PERMISSION.put("com.android.voicemail.permission.ADD_VOICEMAIL", 14);
        MIN_SDK_BY_PERMISSION.put("android.permission.BODY_SENSORS", 20);
        MIN_SDK_BY_PERMISSION.put("android.permission.READ_CALL_LOG", 16);
        MIN_SDK_BY_PERMISSION.put("android.permission.READ_EXTERNAL_STORAGE", 16);
        MIN_SDK_BY_PERMISSION.put("android.permission.USE_SIP", 9);
        MIN_SDK_BY_PERMISSION.put("android.permission.WRITE_CALL_LOG", 16);
        MIN_SDK_BY_PERMISSION.put("android.permission.SYSTEM_ALERT_WINDOW", 23);
        MIN_SDK_BY_PERMISSION.put("android.permission.WRITE_SETTINGS", 23);
        MIN_SDK_BY_PERMISSION.put("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", 18);
        MIN_SDK_BY_PERMISSION.put("android.permission.PACKAGE_USAGE_STATS", 23);
    }

    /**
     * Empty input returns false, so a request that produced no results is never taken as success.
     * Otherwise every entry must equal PERMISSION_GRANTED.
     */
    public static boolean allGranted(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        int count = grantResults.length;

        for (int index = 0; index < count; ++index) {
            int result = grantResults[index];
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Example: BODY_SENSORS maps to 20, so on SDK 19 this returns false and the checks below skip
     * that permission.
     */
    public static boolean isSdkSupported(String permission) {
        Integer minSdk = MIN_SDK_BY_PERMISSION.get(permission);
        return minSdk == null ? true : Build.VERSION.SDK_INT >= minSdk;
    }

    /**
     * Returns true for an empty list. It stops at the first group whose permissions aren't granted
     * or whose stored grant results don't all pass. A group with no grant results fails, because
     * allGranted treats an empty array as false.
     */
    public static boolean areAllGranted(Activity activity, List<PermissionGroup> groups) {
        Iterator iterator = groups.iterator();

        PermissionGroup group;
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            group = (PermissionGroup) iterator.next();
        } while (isGranted(activity, group.getPermissions()) && allGranted(group.getGrantResults()));

        return false;
    }

    /**
     * Null or empty lists count as granted. Each item counts only when its SDK minimum is met, so
     * an unsupported item never makes this false. Returns false at the first missing permission.
     */
    public static boolean isGranted(Activity activity, List<PermissionItem> permissions) {
        if (permissions != null && !permissions.isEmpty()) {
            Iterator iterator = permissions.iterator();

            while (iterator.hasNext()) {
                PermissionItem permission = (PermissionItem) iterator.next();
                String perm = permission.getName();
                boolean sdkSupported = isSdkSupported(perm);
                if (permission.isSpecial()) {
                    // The special-permission check runs even when the SDK is unsupported, and its
                    // result is then ignored.
                    SpecialPermission appOp = SpecialPermission.forPermission(perm);
                    boolean allow = appOp.isGranted(activity);
                    if (sdkSupported && !allow) {
                        return false;
                    }
                } else {
                    boolean denied = !isPermissionGranted(activity, perm);
                    if (sdkSupported && denied) {
                        return false;
                    }
                }
            }

            return true;
        } else {
            return true;
        }
    }

    /**
     * True when the system asks for a rationale for at least one permission. An empty list gives
     * false.
     */
    public static boolean hasAnyRationale(Activity activity, List<PermissionItem> permissions) {
        Iterator iterator = permissions.iterator();

        PermissionItem permission;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            permission = (PermissionItem) iterator.next();
        } while (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.getName()));

        return true;
    }

    /**
     * Any RuntimeException from checkSelfPermission is reported as not granted instead of being
     * thrown.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= 23 && "".equalsIgnoreCase(Build.MANUFACTURER)) {
            return isAppOpAllowed(context, permission);
        } else {
            try {
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }

    /**
     * A permission with no matching app op passes. Otherwise both the app op mode and the plain
     * permission check must allow it. noteOp also records the operation against this app's uid.
     */
    public static boolean isAppOpAllowed(Context context, String permission) {
        String appop = AppOpsManagerCompat.permissionToOp(permission);
        if (appop == null) {
            return true;
        } else {
            return AppOpsManagerCompat.noteOp(context, appop, Process.myUid(), context.getPackageName()) == AppOpsManagerCompat.MODE_ALLOWED
                    && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Takes the plain string arrays that handleResult receives. An empty array gives false.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        int count = permissions.length;

        for (int index = 0; index < count; ++index) {
            String permission = permissions[index];
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * NORMAL requests test their flat permission list, and other types test their groups. When
     * nothing is missing, the callback gets onGranted and no dialog is created. Callers must
     * therefore handle a null return in that case as well as for null params.
     */
    public static PermissionDialog startRequest(final Activity activity, PermissionRequest params) {
        if (params == null) {
            return null;
        } else {
            PermissionCallback callback = params.getCallback();
            if (params.getType() == RequestType.NORMAL) {
                if (isGranted(activity, params.getPermissions())) {
                    callback.onGranted();
                    return null;
                }
            } else if (getNotGrantedGroups(activity, params.getGroups()).isEmpty()) {
                callback.onGranted();
                return null;
            }

            // The dialog is already showing when it is returned.
            PermissionDialog dialog = new PermissionDialog(activity, params);
            dialog.show();
            return dialog;
        }
    }

    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }

        // Opens this app's details page in the system settings.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets this start from a non-Activity context. The other flags keep the settings
        // screen out of history and recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Same rule as isGranted, but it collects every missing item in input order instead of
     * stopping at the first. Null or empty input gives an empty list.
     */
    public static List<PermissionItem> getUngranted(Activity activity, List<PermissionItem> permissions) {
        List<PermissionItem> ungrantedPermissions = new ArrayList<>();
        if (permissions != null && !permissions.isEmpty()) {
            Iterator iterator = permissions.iterator();

            while (iterator.hasNext()) {
                PermissionItem permission = (PermissionItem) iterator.next();
                String perm = permission.getName();
                boolean sdkSupported = isSdkSupported(perm);
                if (permission.isSpecial()) {
                    SpecialPermission appOp = SpecialPermission.forPermission(perm);
                    boolean allow = appOp.isGranted(activity);
                    if (sdkSupported && !allow) {
                        ungrantedPermissions.add(permission);
                    }
                } else {
                    boolean denied = !isPermissionGranted(activity, perm);
                    if (sdkSupported && denied) {
                        ungrantedPermissions.add(permission);
                    }
                }
            }
        }

        return ungrantedPermissions;
    }

    /**
     * Without a callback nothing is checked or requested. The system request is made only when
     * checkOrRequest returns true, which means no special-permission guide was shown.
     */
    public static void requestIfNeeded(Activity activity, int requestCode, PermissionRequest request) {
        if (request.getCallback() == null) {
            return;
        }
        if (checkOrRequest(activity, request)) {
            requestInternal(activity, request, requestCode);
        }
    }

    public static boolean checkOrRequest(Activity activity, PermissionRequest request) {
        List<PermissionItem> permissions = request.getPermissions();
        // RemainingPermissionsHandler receives the list that is left after granted special
        // permissions are removed.
        PermissionResultCallback callback = new RemainingPermissionsHandler(request);
        return requestMissing(activity, permissions, callback);
    }

    /**
     * Returns true without calling the callback when everything is already granted. If a supported
     * special permission is missing, it shows that permission's guide and returns false. So at
     * most one guide appears per call, and the callback is not reached in that case.
     */
    public static boolean requestMissing(Activity activity, List<PermissionItem> permissions, PermissionResultCallback callback) {
        if (isGranted(activity, permissions)) {
            return true;
        }
        // Granted special permissions are taken out before the rest is passed on.
        List<PermissionItem> grantedSpecialPermissions = new ArrayList<>();
        for (PermissionItem permission : permissions) {
            String perm = permission.getName();
            if (!permission.isSpecial()) {
                continue;
            }

            SpecialPermission appOp = SpecialPermission.forPermission(perm);
            boolean sdkSupported = isSdkSupported(perm);
            boolean allow = appOp.isGranted(activity);
            if (sdkSupported && !allow) {
                // The guide type and guide target both come from the SpecialPermission for this
                // name.
                GuideConfig.Builder builder = new GuideConfig.Builder();
                builder.setGuideType(appOp.getGuideType());
                GuideLauncher.show(activity, builder.build(), appOp.getGuideTarget(activity));
                return false;
            }
            // A special permission reaches this point only when it is granted or unsupported on
            // this SDK.
            grantedSpecialPermissions.add(permission);
        }
        // Modifies the caller's list in place.
        permissions.removeAll(grantedSpecialPermissions);
        callback.onRemainingPermissions(permissions);
        return true;
    }

    public static void requestInternal(Activity activity, PermissionRequest request, int requestCode) {
        showRationaleAndRequest(activity, request.getPermissions(), request.isSkipRationale(), requestCode, request.getCallback());
    }

    /**
     * Checks again first, so permissions granted in the meantime end in onGranted without any
     * dialog.
     */
    public static void showRationaleAndRequest(final Activity activity, final List<PermissionItem> permissions, final boolean skipRationale, final int requestCode, PermissionCallback callback) {
        if (isGranted(activity, permissions)) {
            callback.onGranted();
            return;
        }

        final boolean needToShowRationale = !skipRationale;
        boolean hasRationale = hasAnyRationale(activity, permissions);
        // Names are copied in list order. The same array goes to the rationale's positive button
        // and to the direct request, together with requestCode.
        final String[] permArray = new String[permissions.size()];

        for (int i = 0; i < permissions.size(); ++i) {
            permArray[i] = permissions.get(i).getName();
        }

        // The rationale dialog appears only when the request allows it and the system wants a
        // rationale for at least one permission. Its negative button passes the callback to
        // RationaleCancelListener.
        if (needToShowRationale && hasRationale) {
            Builder builder = new Builder(activity);
            builder.setTitle(R.string.rtp_rationale_dialog_title);
            builder.setMessage(R.string.rtp_rationale_dialog_message);
            builder.addButton(R.string.rtp_rationale_dialog_negative, new RationaleCancelListener(callback));
            builder.addButton(R.string.rtp_rationale_dialog_positive, new RationaleAcceptListener(activity, permArray, requestCode));
            builder.show();
        } else {
            ActivityCompat.requestPermissions(activity, permArray, requestCode);
        }

    }

    /**
     * Any result that isn't granted leads to a denial callback, and an empty grantResults array
     * counts as not granted. When none of the permissions would show a rationale any more, the
     * settings dialog opens and onPermanentlyDenied fires at once, before the user chooses
     * anything in that dialog. Otherwise onDenied fires.
     */
    public static void handleResult(Activity activity, String[] permissions, int[] grantResults, PermissionCallback callback) {
        if (allGranted(grantResults)) {
            callback.onGranted();
        } else {
            if (!shouldShowRationale(activity, permissions)) {
                showSettingsDialog(activity, permissions, callback);
                callback.onPermanentlyDenied();
            } else {
                callback.onDenied();
            }

        }
    }

    /**
     * Keeps the groups that fail either check, in input order. This is the inverse of
     * areAllGranted: an empty result means areAllGranted would return true.
     */
    public static List<PermissionGroup> getNotGrantedGroups(Activity activity, List<PermissionGroup> groups) {
        List<PermissionGroup> groupList = new ArrayList<>();
        Iterator iterator = groups.iterator();

        while (iterator.hasNext()) {
            PermissionGroup group = (PermissionGroup) iterator.next();
            if (!isGranted(activity, group.getPermissions()) || !allGranted(group.getGrantResults())) {
                groupList.add(group);
            }
        }

        return groupList;
    }

    /**
     * Does nothing when any permission is missing, so the callback hears only of success.
     */
    public static void onAllGranted(Activity activity, List<PermissionItem> permissions, PermissionCallback callback) {
        if (isGranted(activity, permissions)) {
            callback.onGranted();
        }

    }

    /**
     * Collects labels only for permissions that are still not granted. The HashSet drops duplicate
     * labels and leaves their order unspecified.
     */
    public static void showSettingsDialog(Activity activity, String[] permissions, PermissionCallback callback) {
        Set<String> permissionNames = new HashSet<>();
        int count = permissions.length;

        for (int index = 0; index < count; ++index) {
            String permission = permissions[index];
            if (!isPermissionGranted(activity, permission)) {
                PermissionLabel label = PermissionLabel.forPermission(permission);
                permissionNames.add(label.getLabel(activity));
            }
        }

        String message = "";

        for (String one : permissionNames) {
            message = message.concat(" ").concat(one).concat(",");
        }

        // Trimming removes the leading space, and the length-2 bound drops the trailing comma. For
        // the single label Camera, " Camera," has length 8, trims to "Camera,", and substring(0,
        // 6) gives Camera. An empty message is left as it is.
        if (message.length() > 2) {
            message = TextUtils.substring(message.trim(), 0, message.length() - 2);
        }

        Builder builder = new Builder(activity);
        builder.setTitle(R.string.rtp_setting_dialog_title);
        builder.setMessageText(activity.getString(R.string.rtp_setting_dialog_body, new Object[]{message}));
        builder.addButton(R.string.rtp_setting_dialog_negative, new StopListener(callback));
        // The positive button's listener receives the builder as well as the activity.
        builder.addButton(R.string.rtp_setting_dialog_positive, new OpenSettingsListener(activity, builder));
        builder.show();
    }

    /**
     * Any exception from the store is printed and reported as false, the same as a missing flag.
     */
    public static boolean isFlagSet(String flagName) {
        try {
            return RuntimePermissionStore.getBoolean(flagName, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Receives the permissions still to be requested after requestMissing removes the granted
     * special ones.
     */
    public interface PermissionResultCallback {
        void onRemainingPermissions(List<PermissionItem> permissions);
    }
}
