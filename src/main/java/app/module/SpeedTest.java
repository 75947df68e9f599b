/*
 * Holds one speed test's values, which are fixed once constructed, and moves them through a
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order: ten strings,
 * then the int strength, then encryption. A field added or moved on only one side shifts every
 * later read. CREATOR, a SpeedTestCreator, is how Android rebuilds instances from a Parcel.
 */
package app.module;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SpeedTestCreator;

/**
 * One finished speed test as it is saved and shown: speeds are numeric strings in Mbps, the ping
 * in ms; type is the engine's connection ("WiFi", "Cellular" ...).
 */
public class SpeedTest implements Parcelable {

    /**
     * Parcelable requires a static field named CREATOR to rebuild objects from a Parcel.
     */
    public static final Parcelable.Creator<SpeedTest> CREATOR = new SpeedTestCreator();

    private final String type;
    private final String createdAt;
    private final String ping;
    private final String download;
    private final String upload;
    private final String externalIp;
    private final String provider;
    private final String ssid;
    private final String bssid;
    private final String internalIp;
    private final int strength;
    private final String encryption;

    public SpeedTest(String type, String createdAt, String ping, String download, String upload,
                     String externalIp, String provider, String ssid, String bssid,
                     String internalIp, int strength, String encryption) {
        this.type = type;
        this.createdAt = createdAt;
        this.ping = ping;
        this.download = download;
        this.upload = upload;
        this.externalIp = externalIp;
        this.provider = provider;
        this.ssid = ssid;
        this.bssid = bssid;
        this.internalIp = internalIp;
        this.strength = strength;
        this.encryption = encryption;
    }

    /**
     * Java evaluates arguments left to right, so the reads follow the constructor's order: type,
     * createdAt, ping, download, upload, externalIp, provider, ssid, bssid, internalIp, strength,
     * encryption.
     */
    public SpeedTest(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readInt(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ten strings in constructor order. strength and encryption follow separately
        // because strength is an int written between them.
        for (String value : new String[]{type, createdAt, ping, download, upload, externalIp,
                provider, ssid, bssid, internalIp}) {
            dest.writeString(value);
        }
        dest.writeInt(strength);
        dest.writeString(encryption);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getType() {
        return type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPing() {
        return ping;
    }

    /**
     * The history screen parses this Mbps string with Float.parseFloat, so it must hold a plain
     * number.
     */
    public String getDownload() {
        return download;
    }

    public String getUpload() {
        return upload;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public String getProvider() {
        return provider;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getInternalIp() {
        return internalIp;
    }

    public int getStrength() {
        return strength;
    }

    public String getEncryption() {
        return encryption;
    }
}
