package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/** This device's id for the push filters: the Android id, upper case; ready once it is known. */
public final class DeviceInfoProvider {
    private final Context context;

    private DeviceInfoProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call makes a new instance, which holds only the application context.
     */
    public static DeviceInfoProvider getInstance(Context context) {
        return new DeviceInfoProvider(context);
    }

    @SuppressLint("HardwareIds")
    public String getId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The id is read afresh on every call, and null stays null. isReady() treats null and
        // empty alike.
        return id == null ? null : id.toUpperCase();
    }

    public boolean isReady() {
        return !TextUtils.isEmpty(getId());
    }
}
