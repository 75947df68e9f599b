/*
 * Keeps a JSON array in an app-private file named after the given name plus .json, stored without
 * its closing bracket so single objects can be appended. A full write stores the array minus its
 * last character, an append adds a comma and the object, and a read puts the bracket back before
 * parsing. Read and write failures are printed and swallowed.
 */
package com.dalvetix.support;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayToFile {

    public void addJsonObjectToJSONArrayFile(Context context, String file_name, JSONObject data) {
        // The file holds an array without its closing bracket, so new entries are appended after a comma
        String jsonArrayValue = "," + data.toString();
        try {
            // MODE_APPEND adds to the end of existing content, after the opening bracket left by
            // writeJSONArrayToFile.
            FileOutputStream fos = context.openFileOutput(file_name + ".json", Context.MODE_APPEND);
            fos.write(jsonArrayValue.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONArray readJSONArrayFromFile(Context context, String file_name) {
        Log.e("readJSONArray", "start");
        try {
            FileInputStream fin = context.openFileInput(file_name + ".json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) sb.append(line);
            fin.close();
            // Example: a stored [{"a":1} with {"b":2} appended reads as [{"a":1},{"b":2}, and
            // adding the bracket makes a valid array.
            String jsonString = sb.toString() + "]";
            // An array stored empty is followed directly by the comma of the first appended entry
            if (jsonString.startsWith("[,")) jsonString = "[" + jsonString.substring(2);
            JSONArray jsonArray = new JSONArray(jsonString);
            Log.e("readJSONArray", "" + jsonArray);
            return jsonArray;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when the file is missing or unreadable or its content does not parse, so callers
        // always get a non-null array.
        return new JSONArray();
    }

    public void writeJSONArrayToFile(Context context, String file_name, JSONArray store) {
        // For an empty array the stored text is just the opening bracket.
        String jsonString = store.toString();

        Log.e("writeJSONArray", "" + jsonString);
        // Drop the closing bracket so further objects can be appended
        String subStr = jsonString.substring(0, jsonString.length() - 1);
        Log.e("writeJSONArray", "" + subStr);
        try {
            FileOutputStream fos = context.openFileOutput(file_name + ".json", Context.MODE_PRIVATE);
            fos.write(subStr.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
