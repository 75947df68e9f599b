package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the system's part around the program in Robolectric, as a device would: it starts the
 * activities the program asks for (keeping a back stack, singleTask included, and handing results
 * back), runs the services it starts, brings a Wi-Fi network up, answers permission requests, lets
 * real time pass while the main looper runs, and finds, taps and reads the views on the screen by
 * their id names.
 */
public final class Device {
    /**
     * One activity on the back stack and the request code it was started with; below 0, no result
     * is handed back when it finishes.
     */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The head (peek, push, pop) is the activity on screen; iteration runs from top to bottom.
     */
    private final Deque<Entry> stack = new ArrayDeque<>();
    /**
     * Started services other than IntentServices, kept after their start command.
     */
    private final List<Service> services = new ArrayList<>();
    /** The intents the program sent to other apps (store, mail, share, settings), in order. */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * Start ids handed to startCommand, increasing from 1 across all services.
     */
    private int serviceStartId;
    /**
     * Robolectric keeps returning the last request, so the one already answered counts as none.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Real time of the last step; the shadow clock is moved by what has passed since.
     */
    private long lastStep = System.nanoTime();

    /**
     * Frames are drawn as real time passes (Robolectric's default draws the next frame at once,
     * which never ends for an endless animation).
     */
    public Device() {
        ShadowChoreographer.setPaused(true);
        // a new device has answered no permission prompt (Robolectric keeps these across tests)
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ShadowPackageManager.class, "permissionRationaleMap")).clear();
    }

    /** Starts the activity as the launcher does, and lets the program settle. */
    public Activity launch(Class<? extends Activity> activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(intent, -1);
        settle();
        return current();
    }

    public Activity current() {
        // Null once every activity has finished; Launcher relies on this to stop.
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Runs the main looper for about {@code millis} of real time, doing the system's part meanwhile. */
    public void run(long millis) {
        // At least one step even for 0 ms, and one more after the deadline; steps come about every
        // 10 ms of sleep, so run(300) does at most about 30.
        long end = System.nanoTime() + millis * 1_000_000L;
        do {
            step();
            sleep(10);
        } while (System.nanoTime() < end);
        step();
    }

    /** Lets the program settle: a short run. */
    public void settle() {
        run(300);
    }

    /** Runs until the condition holds; fails after {@code timeoutMillis}. */
    public void waitFor(String what, BooleanSupplier condition, long timeoutMillis) {
        // The condition is checked before each step; the extra step after it holds lets what the
        // program posted on that change run too.
        long end = System.nanoTime() + timeoutMillis * 1_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("Timed out waiting for " + what + "; screen: " + texts());
            }
            step();
            sleep(20);
        }
        step();
    }

    private void step() {
        long now = System.nanoTime();
        // Whole milliseconds of real time since the last step.
        long passed = (now - lastStep) / 1_000_000L;
        lastStep = now;
        // While RealTimeSystemClock runs, advancing the shadow clock is left to it.
        if (passed > 0 && !RealTimeSystemClock.running()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(passed));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The non-short-circuit | runs services even in a round where activities changed; at most
        // 20 rounds, ending at the first round that changes nothing.
        for (int i = 0; i < 20 && followActivities() | runServices(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean followActivities() {
        // Robolectric records each start twice (with and without its request code), newest first.
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null) {
            // Adding at the front turns the newest-first order around, so activities start in the
            // order they were asked for.
            started.add(0, next);
        }
        // Clears the other record too, or the next step would see the same starts again.
        ReflectionHelpers.callInstanceMethod(instrumentation, "clearNextStartedActivities");
        boolean changed = !started.isEmpty();
        for (ShadowActivity.IntentForResult intent : started) {
            start(intent.intent, intent.requestCode);
        }
        // Finishing activities are popped from the top down; the one below gets its result before
        // restart and resume, in the order Android uses.
        while (!stack.isEmpty() && current().isFinishing()) {
            Entry done = stack.pop();
            Activity finished = done.controller.get();
            done.controller.pause().stop().destroy();
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> back = stack.peek().controller;
                if (done.requestCode >= 0) {
                    ShadowActivity shadow = shadowOf(finished);
                    shadowOf(back.get()).callOnActivityResult(done.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                back.restart().resume();
            }
            changed = true;
        }
        return changed;
    }

    private void start(Intent intent, int requestCode) {
        // Implicit intents are resolved through the package manager; null when nothing resolves.
        ComponentName component = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(app.getPackageManager());
        // Anything outside this app's package is recorded in outside instead of started.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            // the system's permission prompt is answered with answerPermissions
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                outside.add(intent);
            }
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException ignored) {
            // not in the manifest: a standard activity
        }
        // singleTask, singleInstance and FLAG_ACTIVITY_CLEAR_TOP reuse the topmost instance of the
        // same class.
        boolean reuse = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if (reuse) {
            for (Entry entry : stack) {
                if (entry.controller.get().getClass() == cls) {
                    // Everything above it is destroyed without handing back results.
                    while (stack.peek() != entry) {
                        stack.pop().controller.pause().stop().destroy();
                    }
                    // setIntent makes getIntent return the new intent, then onNewIntent and resume
                    // run.
                    entry.controller.get().setIntent(intent);
                    entry.controller.newIntent(intent).resume();
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            // The old top is paused and stopped before the new activity is built, as when it gets
            // covered.
            stack.peek().controller.pause().stop();
        }
        stack.push(new Entry(Robolectric.buildActivity(cls, intent).setup(), requestCode));
    }

    private boolean runServices() {
        boolean ran = false;
        Intent intent;
        // Drains every service start; each is created and then given one start command with flags
        // 0.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                // A service intent must name its class; an implicit one would throw here.
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Service service = Robolectric.buildService(cls, intent).create().startCommand(0, ++serviceStartId).get();
                if (!(service instanceof IntentService)) {
                    services.add(service);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            ran = true;
        }
        return ran;
    }

    /**
     * A Wi-Fi network is up and connected, with the given SSID (bare or quoted) and BSSID, on the
     * host's own network: this device has the host's address, and the host's gateway is the router.
     */
    public void wifiUp(String ssid, String bssid) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Code reading getTypeName() sees "WIFI".
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        // Quotes are stripped, so "\"HomeWifi\"" and "HomeWifi" give the same network.
        String bare = ssid.replace("\"", "");
        InetAddress address = hostAddress();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(bare); // the device quotes it, as Android does
        shadowOf(wifiInfo).setBSSID(bssid);
        shadowOf(wifiInfo).setRssi(-55);
        shadowOf(wifiInfo).setInetAddress(address);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConfiguration saved = new WifiConfiguration(); // the saved network, secured with WPA2
        saved.SSID = "\"" + bare + "\"";
        saved.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // addNetwork returns the saved network's id, so the connection info points at a
        // configuration with WPA2 key management.
        shadowOf(wifiInfo).setNetworkId(wifi.addNetwork(saved));
        shadowOf(wifi).setConnectionInfo(wifiInfo);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = littleEndian(address);
        dhcp.netmask = 0x00ffffff; // 255.255.255.0
        dhcp.gateway = hostGateway();
        // The router is also the DHCP and DNS server.
        dhcp.serverAddress = dhcp.gateway;
        dhcp.dns1 = dhcp.gateway;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** The host's first IPv4 address that is not a loopback one (else 127.0.0.1). */
    private static InetAddress hostAddress() {
        try {
            // The first match in the order NetworkInterface lists them wins, whichever interface
            // it is on.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address;
                    }
                }
            }
            return InetAddress.getByName("127.0.0.1");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host's default gateway, as Android's DhcpInfo holds it (from /proc/net/route; 0 if none). */
    private static int hostGateway() {
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/net/route"))) {
                // Fields are Iface, Destination and Gateway; a destination of 00000000 is the
                // default route, and the gateway is hex in the host's byte order, which on
                // little-endian hosts matches DhcpInfo: "0101A8C0" is 192.168.1.1.
                String[] fields = line.trim().split("\\s+");
                if (fields.length > 2 && fields[1].equals("00000000")) {
                    return Integer.parseUnsignedInt(fields[2], 16);
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // no routing table to read: no gateway
        }
        return 0;
    }

    private static int littleEndian(InetAddress address) {
        byte[] b = address.getAddress();
        // The 0xff masks undo Java's signed bytes: byte 0xC0 would otherwise spread to -64 and
        // fill the high bits.
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    /** No network at all. */
    public void networkDown() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is cleared; wifiUp brings the same network back.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /**
     * Answers the permission request on the screen as the user would: {@code allow}, {@code deny},
     * or {@code never} (deny and don't ask again).
     */
    public void answerPermissions(String answer) {
        Activity activity = current();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            throw new AssertionError("No permission request is on the screen");
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            // Any answer other than "allow" denies.
            if (answer.equals("allow")) {
                shadowOf(app).grantPermissions(permission);
                results[i] = PackageManager.PERMISSION_GRANTED;
            } else {
                shadowOf(app).denyPermissions(permission);
                // The rationale flag is true for "deny", so the app may ask again, and false for
                // "never".
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, answer.equals("deny"));
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        // back through the activity's result path, as the system's prompt returns it (this also ends
        // the request in flight, so that the activity may ask again)
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Android's Activity routes results with this who prefix to onRequestPermissionsResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
        settle();
    }

    /** The view with this id name on the screen: in a shown dialog first, then in the current activity. */
    public View find(String idName) {
        // The app's ids first, then the platform's, for the buttons of a standard dialog.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        if (id == 0) {
            throw new AssertionError("No id named " + idName);
        }
        for (View root : roots()) {
            View view = root.findViewById(id);
            // A hidden view with the id in a higher window is skipped in favour of a shown one
            // below.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("No view " + idName + " shown; screen: " + texts());
    }

    /**
     * An unknown id name also gives false.
     */
    public boolean isShown(String idName) {
        try {
            find(idName);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Taps the view with this id name, as a finger would (not through a dialog), and lets the program settle. */
    public void tap(String idName) {
        tap(find(idName), idName);
    }

    /** Taps the N-th child (from 1) of the view with this id name, as a finger would, and lets the program settle. */
    public void tap(String idName, int child) {
        View view = ((ViewGroup) find(idName)).getChildAt(child - 1);
        if (view == null) {
            throw new AssertionError(idName + " has no child " + child);
        }
        tap(view, idName + "#" + child);
    }

    private void tap(View view, String idName) {
        // roots() lists the topmost window first, so only views in it can be tapped.
        if (view.getRootView() != roots().get(0)) {
            throw new AssertionError("A dialog covers " + idName + "; screen: " + texts());
        }
        if (!view.performClick()) {
            view.callOnClick();
        }
        settle();
    }

    /** Taps the link with this text inside the text view with this id name, and lets the program settle. */
    public void tapLink(String idName, String linkText) {
        TextView view = (TextView) find(idName);
        CharSequence text = view.getText();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                // The link is matched by the exact text its span covers.
                if (spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString().equals(linkText)) {
                    link.onClick(view);
                    settle();
                    return;
                }
            }
        }
        throw new AssertionError("No link \"" + linkText + "\" in " + idName + ": " + text);
    }

    /** The back key: to the dialog on top of the current activity, else to the activity. */
    public void back() {
        List<View> roots = roots();
        View top = roots.get(0);
        // Activity acts on back at the up event that follows a tracked down, so both are sent.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (top == current().getWindow().getDecorView()) {
                current().dispatchKeyEvent(key);
            } else {
                top.dispatchKeyEvent(key);
            }
        }
        settle();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Shown dialogs are listed oldest first, so going backwards puts the topmost first; only
        // showing dialogs of the current activity count.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.getWindow() != null && activityOf(dialog.getContext()) == current()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    private static Activity activityOf(Context context) {
        // Unwraps theme and other wrappers down to the activity; a dialog on a non-activity
        // context gives null and is left out.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The texts on the screen, each as "id: text", dialogs first, then the latest toast. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            texts.add("toast: " + toast);
        }
        return texts;
    }

    private void collect(View view, List<String> texts) {
        // GONE and INVISIBLE subtrees are skipped whole.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            texts.add("web page: " + ((WebView) view).getUrl());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id are named by their class.
            String name = view.getId() > 0 ? idName(view.getId()) : view.getClass().getSimpleName();
            texts.add(name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private String idName(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return Integer.toString(id);
        }
    }

    /** Writes the current window as a PNG (needs Robolectric's native graphics). */
    public void screenshot(File file) throws IOException {
        View root = current().getWindow().getDecorView();
        // At least 1×1, since createBitmap rejects a zero size before the first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        for (View dialogRoot : roots()) {
            if (dialogRoot != root) {
                Canvas canvas = new Canvas(bitmap);
                // Dialogs are drawn centred over the activity.
                canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
                dialogRoot.draw(canvas);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
