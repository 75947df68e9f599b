/*
 * Writes a fetched config JSON into SharedPreferences. Each top-level key gets its own file,
 * "app.cynedor.<key>", which is cleared and then filled with the flattened contents of that key's
 * object. Nested objects are flattened by joining keys with "_", and each leaf is stored by its
 * JSON type. For example, {"node0":{"ui":{"color":"red","size":2}}} leaves "ui_color"="red" and
 * "ui_size"=2 in "app.cynedor.node0". Errors are printed and skipped key by key, so one bad value
 * does not stop the rest.
 */
package com.cynedor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CyneDorParser {
    public Context context;

    public CyneDorParser(Context context) {
        this.context = context;
    }

    private Set<String> toStringSet(JSONArray jsonArray) {
        if (jsonArray == null) {
            // A null array yields an empty set.
            return Collections.emptySet();
        }

        Set<String> stringSet = new HashSet<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Object x = jsonArray.get(i);
                // Elements that are not strings, such as numbers or nested objects, are dropped.
                // Duplicates collapse into one entry, and element order is not kept.
                if (x instanceof String) {
                    stringSet.add((String) x);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return stringSet;
    }

    private void writeSection(JSONObject root, String name) {
        // This is null when the section is not a JSON object. writeObject then fails on it, the
        // catch below prints the error, and the file stays cleared.
        JSONObject container = root.optJSONObject(name);

        SharedPreferences prefs = context.getSharedPreferences("app.cynedor." + name, android.content.Context.MODE_PRIVATE);
        // The old contents are removed first, so keys missing from the new config do not survive.
        SharedPreferences.Editor editor = prefs.edit().clear();

        // Clear the stored node before writing
        editor.apply();

        try {
            // writing the new content
            writeObject(container, null, editor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally persists whatever was written, even when writing stopped partway.
            editor.apply();
        }
    }

    private void writeObject(JSONObject obj, String grand, SharedPreferences.Editor editor) {
        Iterator<String> activatedSections = obj.keys();

        while (activatedSections.hasNext()) {
            try {
                String key = activatedSections.next();
                // The key path is built from the prefix: grand "ui" and key "color" give
                // "ui_color", while at the top level grand is null and the key stands alone.
                Object value = obj.get(key);

                // writing to the Shared Preferences file...
                writeValue(obj, TextUtils.isEmpty(grand) ? "" + key : grand + "_" + key, value, editor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void writeValue(JSONObject parent, String key, Object value, SharedPreferences.Editor editor) {
        if (parent == null) {
            return;
        }

        // Values that match none of the branches below, such as JSON null, are not written.
        if (value instanceof JSONObject) {
            JSONObject section = (JSONObject) value;

            try {
                // Recurses with the joined key as the new prefix.
                writeObject(section, key, editor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            try {
                // org.json parses decimals as Double, which makes this cast throw
                // ClassCastException; the catch then stores the narrowed value, so 0.1 becomes
                // 0.1f.
                editor.putFloat(key, (Float) value);
            } catch (Exception e) {
                e.printStackTrace();
                editor.putFloat(key, ((Double) value).floatValue());
            }
        } else if (value instanceof JSONArray) {
            JSONArray arr = ((JSONArray) value);
            // Arrays are stored as string sets built by toStringSet.
            editor.putStringSet(key, toStringSet(arr));
        }
    }

    /***
     * Parsing app configs json
     * @param root the json container
     */
    public void parse(JSONObject root) {
        if (root == null) {
            Log.e("CyneDorParser", "Json data is null");
            return; // error
        }

        try {
            Iterator<String> activatedSections = root.keys();
            while (activatedSections.hasNext()) {
                String sectionName = activatedSections.next();

                // Each top-level key is cleared and written to its own file on its own.
                writeSection(root, sectionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
