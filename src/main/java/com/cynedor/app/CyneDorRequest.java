/*
 * Holds the query parameters of one config request; CyneDorApp fills it and
 * CyneDorClient.fetchFromNetwork reads it.
 */
package com.cynedor.app;

public final class CyneDorRequest {
    public String appId;
    public String appCode;
    public String versionName;
    /**
     * Boxed so that null means unset; fetchFromNetwork rejects a request whose versionCode is
     * null.
     */
    public Integer versionCode;
    public String language;
    /**
     * Milliseconds since the epoch; a null value is replaced by the current time when the request
     * is sent.
     */
    public Long timestamp;

    public String getLanguage() {
        return language;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
