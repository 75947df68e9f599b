/*
 * Saves a whole JSONObject to an app-private file named after the given name plus .json, replacing
 * any earlier content, and reads it back by joining the file's lines and parsing them.
 */
package com.dalvetix.support;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectToFile {

    public JSONObject readJSONObjectFromFile(Context context, String file_name) {
        try {
            FileInputStream fin = context.openFileInput(file_name + ".json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) sb.append(line);
            fin.close();
            String jsonString = sb.toString();
            return new JSONObject(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null, not an empty object, signals a missing file, read error or unparsable content, so
        // callers must check for it.
        return null;
    }

    public void writeJSONObjectToFile(Context context, String file_name, JSONObject store) {
        String jsonString = store.toString();
        try {
            // MODE_PRIVATE truncates the file, so each write replaces the whole stored object.
            FileOutputStream fos = context.openFileOutput(file_name + ".json", Context.MODE_PRIVATE);
            fos.write(jsonString.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
