/*
 * Wraps one private SharedPreferences file per node name and reads it through typed getters that
 * take caller defaults. The file is opened only when the context is still alive and the name is
 * non-empty; otherwise prefs stays null and isEmpty reports true through its catch. getEString
 * strips a marker from the stored text and decrypts it with ConfigCipher, keyed by the singleton's
 * app code, returning an empty string on any failure. dump returns an empty string for a
 * non-debuggable configuration, and otherwise all entries as JSON through Gson.
 */
package com.mivonia.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Set;

public final class AsConfigNode {
    public static final String[] constants;
    public WeakReference<Context> contextRef;
    public SharedPreferences prefs;

    static {
        String[] table = new String[3];
        unpack("", 2, 22, table, 0);
        constants = table;
    }

    // Decodes a packed run of strings into the table and returns the next free index.
    private static int unpack(String data, int length, int limit, String[] table, int index) {
        int start = 0;
        while (true) {
            char[] chars = data.substring(start, start + length).toCharArray();
            int position = 0;
            do {
                int step = position % 7;
                int mask = step == 0 ? 97 : step == 1 ? 120 : step == 2 ? 124 : step == 3 ? 21
                        : step == 4 ? 96 : step == 5 ? 29 : 105;
                chars[position] = (char) (chars[position] ^ mask);
                position++;
            } while (position < chars.length);
            table[index++] = new String(chars).intern();
            int end = start + length;
            if (end >= limit) {
                return index;
            }
            length = data.charAt(end);
            start = end + 1;
        }
    }

    public AsConfigNode(Context context,
                        String nodeName) {
        contextRef = new WeakReference<>(context);
        final Context cxt = contextRef.get();
        if (!(cxt == null || TextUtils.isEmpty(nodeName))) {
            // Each node name gets its own file, made by joining a fixed prefix with the name.
            prefs = cxt.getSharedPreferences(constants[2] + nodeName, Context.MODE_PRIVATE);
        }
    }

    public void clearAll() {
        // Removes every key in this node's file only; the write is applied asynchronously.
        prefs.edit().clear().apply();
    }

    public String dump() {
        AsConfig config = AsConfig.get();
        if ((AsConfig.flowFlag != 0 || config != null) && !config.debuggable) {
            return "";
        }
        return new Gson().toJson(prefs.getAll());
    }

    public boolean getBool(String key, boolean dfValue) {
        return prefs.getBoolean(key, dfValue);
    }

    public String getEString(String key) {
        String value = prefs.getString(key, "");
        // With flowFlag non-zero the stored text is returned unchanged.
        if (AsConfig.flowFlag != 0) {
            return value;
        }
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String result = "";
        try {
            // The marker is removed wherever it occurs, then surrounding whitespace is trimmed
            // before decryption.
            String encoded = value.replace(constants[0], "").trim();
            // Needs AsConfig initialized, because the decryption key is the app code; the bytes
            // are decoded with a charset name from constants.
            result = new String(ConfigCipher.decrypt(encoded, AsConfig.get().getAppCode()), constants[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public float getFloat(String key, float dfValue) {
        return prefs.getFloat(key, dfValue);
    }

    public int getInt(String key, int dfValue) {
        return prefs.getInt(key, dfValue);
    }

    public long getLong(String key, long dfValue) {
        return prefs.getLong(key, dfValue);
    }

    public String getString(String key, String dfValue) {
        return prefs.getString(key, dfValue);
    }

    public Set<String> getStringSet(String key, Set<String> dfValue) {
        return prefs.getStringSet(key, dfValue);
    }

    public boolean isEmpty() {
        try {
            // A null or unreadable file counts as empty, which makes mustFetch request a fetch.
            return prefs.getAll().isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
