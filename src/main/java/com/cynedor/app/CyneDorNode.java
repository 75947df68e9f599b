/*
 * Gives read access to one "app.cynedor.<name>" SharedPreferences file. CyneDorParser uses the
 * same naming when it writes each top-level section, so the node named "node0" reads what the
 * "node0" section of the last parsed config wrote. The typed getters pass straight through to the
 * preferences, while getEString also decrypts with the singleton's app code.
 */
package com.cynedor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Set;

public final class CyneDorNode {
    public SharedPreferences prefs;

    public WeakReference<Context> contextRef;

    /**
     * Getting this node data container
     * @param context the acquired context
     * @param name the node name
     */
    public CyneDorNode(Context context, String name) {
        this.contextRef = new WeakReference<>(context);

        Context newContext = contextRef.get();

        // prefs is assigned only when the context is still reachable and the name is non-empty.
        if (newContext != null  && !TextUtils.isEmpty(name)) {
            this.prefs = newContext.getSharedPreferences("app.cynedor." + name, android.content.Context.MODE_PRIVATE);
        }
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }

    public boolean isEmpty() {
        try {
            // Any exception here, including one from an unassigned prefs, counts as empty.
            return prefs.getAll().isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * The summary of this shared preferences
     *
     * @return summary in JSON format
     */
    public String dump() {
        // The full contents are returned only while debugging or before the singleton exists;
        // otherwise the result is "".
        if (CyneDorApp.get() == null || CyneDorApp.get().debuggable) {
            return new Gson().toJson(prefs.getAll());
        }

        return "";
    }

    /**
     * Need to declare "Encrypted String"
     * @param key the string identifier
     * @return the decrypted original value
     */
    public String getEString(String key) {
        String value = prefs.getString(key, "");

        if(TextUtils.isEmpty(value)) {
            return "";
        }

        String result = "";

        try {
            // replace removes every "E." in the value, not only a leading one, before decryption.
            // The singleton must be initialized to supply the key, and any failure leaves "".
            result = new String(AesCipher.decryptBase64(value.replace("E.", "").trim(), CyneDorApp.get().getAppCode()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBool(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
    
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
    
    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return prefs.getStringSet(key, defValue);
    }
}
