/*
 * Describes the running app for update checks: package id, numeric version code, version name,
 * language and creation time in milliseconds. LatestRelease.getCurrentVersionInfo fills it through
 * the four-argument constructor. LatestRelease.isUpdateAvailable compares its id and code with a
 * LatestReleaseInfo from the server. toString renders all five fields as Gson JSON.
 */
package net.valvinex.common.latestrelease;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.Locale;

/**
 * Application Information
 */
public class  AppVersion {

    public String              appId;
    public long                appVersion;
    public String              appVersionName;
    public String              language;
    public long                timestamp;

    /**
     * Placeholder values: an empty id and name, version 0, the device's default language and a
     * timestamp taken now.
     */
    public AppVersion() {
        this.appId = "";
        this.appVersionName = "";
        this.language = Locale.getDefault().getLanguage();
        this.appVersion = 0;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * The timestamp is not a parameter; it is the moment of construction, and setTimestamp changes
     * it later.
     */
    public AppVersion(@NonNull String appId, long appVersion, @NonNull String appVersionName, @NonNull String language) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.appVersionName = appVersionName;
        this.language = language;
        this.timestamp = System.currentTimeMillis();
    }

    public String getAppId() {
        return appId;
    }

    public long getAppVersion() {
        return appVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getLanguage() {
        return language;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(long appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
