/*
 * Gson model of the server's answer to an update check: app id, language, version name, HTML
 * release notes, an update target and the numeric version code. SerializedName ties each field to
 * its JSON key. LatestRelease.isUpdateAvailable uses appId and version to decide whether the
 * installed app is older.
 */
package net.valvinex.common.latestrelease;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Response from server when check for new update
 */
public class LatestReleaseInfo {

    @SerializedName("appId")
    public String appId;

    /**
     * ISO language
     */
    @SerializedName("language")
    public String language;

    /**
     * ex: "1.0.0"
     */
    @SerializedName("versionName")
    public String versionName;

    /**
     * HTML text describing the recent changes
     */
    @SerializedName("recentChangesHtml")
    public String recentChangesHtml;

    @SerializedName("updateUrl")
    public String updateUrl;

    /**
     * version code of the release
     */
    @SerializedName("version")
    public int version;

    /**
     * Gson uses this no-argument constructor, so keys missing from the JSON keep these defaults. A
     * missing version stays -1, which isUpdateAvailable never treats as newer than a real version
     * code.
     */
    public LatestReleaseInfo() {
        this.appId = "";
        this.language = "";
        this.versionName = "";
        this.recentChangesHtml = "";
        this.updateUrl = "";
        this.version = -1;
    }

    public String getAppId() {
        return appId;
    }

    public String getLanguage() {
        return language;
    }

    public String getRecentChangesHtml() {
        return recentChangesHtml;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRecentChangesHtml(String recentChangesHtml) {
        this.recentChangesHtml = recentChangesHtml;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // Serializes all six fields as JSON.
        return new Gson().toJson(this);
    }
}
