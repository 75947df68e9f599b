/*
 * Models one history entry as a JSON object. The setters normalise loosely typed input into JSON
 * values, and the getters read them back as text or numbers. SpeedTestDAO copies a few of these
 * values into indexed columns and stores the whole object as text. The id field is the table row
 * id and is kept outside the JSON.
 */
package com.dalvetix.database;

import android.location.Location;

import java.util.Collection;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One speed test of the history. The setters take the raw values of a result map or of a server
 * answer; every value is kept in a JSON object, which is what the database stores.
 */
public class SpeedTest {
    public Integer id;
    public JSONObject values = new JSONObject();

    /**
     * A null value removes the key rather than storing it, so a field can be cleared. Collections
     * become JSON arrays and dates become epoch milliseconds. A value that JSONObject rejects,
     * such as a NaN or infinite double, drops the key instead of throwing to the caller.
     */
    private void put(String key, Object value) {
        try {
            if (value == null) {
                values.remove(key);
            } else if (value instanceof Collection) {
                values.put(key, new JSONArray((Collection<?>) value));
            } else if (value instanceof Date) {
                values.put(key, ((Date) value).getTime());
            } else {
                values.put(key, value);
            }
        } catch (JSONException e) {
            values.remove(key);
        }
    }

    /**
     * Reads a key as a Double whatever type was stored: a number is used directly, and anything
     * else is parsed from its text. So "12.5" gives 12.5, while "fast" or a missing key gives
     * null.
     */
    private Double number(String key) {
        Object v = values.opt(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return v == null ? null : Double.valueOf(v.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setSSID(Object v) { put("ssid", v); }
    public void setBSSID(Object v) { put("bssid", v); }
    public void setPing(Object v) { put("ping", v); }
    public void setDownload(Object v) { put("download", v); }
    public void setUpload(Object v) { put("upload", v); }
    public void setDownloadHistogram(Object v) { put("downloadHistogram", v); }
    public void setUploadHistogram(Object v) { put("uploadHistogram", v); }
    public void setDownloadedData(Object v) { put("downloadedData", v); }
    public void setUploadedData(Object v) { put("uploadedData", v); }
    public void setIp(Object v) { put("ip", v); }
    public void setIpType(Object v) { put("ipType", v); }
    public void setInternalIp(Object v) { put("internalIp", v); }
    public void setConnectionType(Object v) { put("connectionType", v); }
    public void setConnectionSub(Object v) { put("connectionSub", v); }
    public void setSignalStrength(Object v) { put("signalStrength", v); }
    public void setEncryptionType(Object v) { put("encryptionType", v); }
    public void setCarrier(Object v) { put("carrier", v); }
    public void setLatitude(Object v) { put("latitude", v); }
    public void setLongitude(Object v) { put("longitude", v); }
    public void setComment(Object v) { put("comment", v); }
    public void setDevice(Object v) { put("device", v); }
    public void setOs(Object v) { put("os", v); }
    public void setOsVersion(Object v) { put("osVersion", v); }
    public void setVersion(Object v) { put("version", v); }
    public void setTestDateInMillis(Object v) { put("testDateInMillis", v); }
    public void setTestType(Object v) { put("testType", v); }
    public void setProvider(Object v) { put("provider", v); }
    public void setUserId(Object v) { put("userId", v); }
    public void setDatabaseId(Object v) { put("databaseId", v); }
    public void setLocalTest(boolean v) { put("localTest", v); }
    public void setSymbol(String v) { put("symbol", v); }

    /**
     * A date also gives the test time in milliseconds when that is not set yet.
     */
    public void setTestDate(Object v) {
        put("testDate", v);
        // The millisecond field is filled only when it is absent, so an explicitly set value wins
        // even if the date is set afterwards. A value that is not a Date is stored but leaves the
        // milliseconds untouched.
        if (v instanceof Date && !values.has("testDateInMillis")) {
            put("testDateInMillis", ((Date) v).getTime());
        }
    }

    /**
     * Takes latitude and longitude from an android Location; false for anything else.
     */
    public boolean setLocation(Object v) {
        // Anything that is not a Location, including null, leaves the latitude and longitude
        // unchanged.
        if (!(v instanceof Location)) {
            return false;
        }
        put("latitude", ((Location) v).getLatitude());
        put("longitude", ((Location) v).getLongitude());
        return true;
    }

    /**
     * Goes through number(), so a value stored as text or as a double is truncated to a long. A
     * missing or unparsable value gives null.
     */
    public Long getTestDateInMillis() {
        Double v = number("testDateInMillis");
        return v == null ? null : v.longValue();
    }

    /**
     * optString turns a stored number into its text, and a missing key gives the null fallback.
     */
    public String getConnectionType() { return values.optString("connectionType", null); }
    public String getSSID() { return values.optString("ssid", null); }
    public String getSymbol() { return values.optString("symbol", null); }
    public String getComment() { return values.optString("comment", null); }
    public Double getPing() { return number("ping"); }
    public Double getDownload() { return number("download"); }
    public Double getUpload() { return number("upload"); }

    /**
     * intValue truncates a fractional value, so 7.9 reads as 7.
     */
    public Integer getDatabaseId() {
        Double v = number("databaseId");
        return v == null ? null : v.intValue();
    }

    public Integer getUserId() {
        Double v = number("userId");
        return v == null ? null : v.intValue();
    }
}
