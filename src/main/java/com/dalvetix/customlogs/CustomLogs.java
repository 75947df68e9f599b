/*
 * Keeps a rolling log on the device. addLogEntry stamps each message with date, time and epoch
 * millis, appends it to the stored list, caps the list at the newest 500 entries and writes the
 * whole list back as one JSON string in private shared preferences. getLogs reads and parses that
 * string, getLogsAsText formats it as one line per entry, and sendLogEmail hands that text to a
 * send chooser. Each save sends a local "LogUpdate" broadcast so listeners can reread the logs.
 */
package com.dalvetix.customlogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvetix.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CustomLogs {

    /**
     * Used both to serialise in addLogEntry and to parse in getLogs; when parsing, Gson turns JSON
     * numbers held as Object into Double, so the millis value comes back as a Double.
     */
    public Gson gson = new Gson();

    private void broadcastLogUpdate(Context context){

     // The intent carries no extras, so receivers have to call getLogs to see the new content.
     LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("LogUpdate"));
    }

    private String getLogsAsText(Context context){

        if(context==null){
            return null;
        }

        String text="";
        //get all logs
         ArrayList<HashMap<String,Object>> logs;

         logs = getLogs(context);

        // Each entry becomes one line of the form date-time : message; a missing key prints as
        // "null".
        for (HashMap<String,Object> log : logs) {
            String string = log.get("SimpleTestDate") + "-" + log.get("Time") + " : " + log.get("Log") + "\n";
            text=text+string;
        }

        return text;
    }

    @SuppressLint("SimpleDateFormat")
    public void addLogEntry(Context context, String logEntry){

        if(context==null){
            return;
        }

        // When this resource flag is false, nothing is stored and no broadcast is sent.
        if(context.getResources().getBoolean(R.bool.settingsLogsActive)==false){
            return;
        }

        HashMap<String,Object> logEntryMap = new HashMap<String, Object>();

        Date d = new Date();

        // The millis value and the two formatted strings come from separate clock reads, so at a
        // second boundary they can differ slightly.
        Long millis = System.currentTimeMillis();

        String currentDateSimple = new SimpleDateFormat("yyyy-MM-dd").format(d);
        String currentTime = new SimpleDateFormat("HH:mm:ss").format(new Date());

        logEntryMap.put("TestDateInMillis",millis);
        logEntryMap.put("SimpleTestDate",currentDateSimple);
        logEntryMap.put("Time",currentTime);
        logEntryMap.put("Log", logEntry);

        // The whole saved list is reloaded for every entry, so the new entry goes after all saved
        // ones and the list stays oldest-first.
        List<HashMap<String,Object>> logs = getLogs(context);
        logs.add(logEntryMap);

       //Remove entries past the max logs
        if(logs.size()>500){

            // Example: 500 saved plus 1 new gives 501; reversing puts the new entry first,
            // subList(0, 500) keeps the 500 newest and drops the oldest, and the second reverse
            // restores oldest-first order.
            try {
                Collections.reverse(logs);
                logs = logs.subList(0, 500);
                Collections.reverse(logs);
            }catch(Exception e){
                //Trimming failed, fall back to the saved logs plus the new entry
                logs = getLogs(context);
                // In this branch the list is saved with more than 500 entries.
                logs.add(logEntryMap);
            }
        }

        //Add our new logs (total) and save to shared preferences
        try {
          SharedPreferences sp = context.getSharedPreferences("SpeedSpotLogs",Context.MODE_PRIVATE);
          String logsString=  gson.toJson(logs);
            // apply() writes to disk in the background, but the in-memory preferences change at
            // once, so a getLogs call right after already sees the new list.
            sp.edit().putString("Logs", logsString).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //let interested parties know a save has been made
        broadcastLogUpdate(context);

    }
    public void clearLog(Context context){

        if(context==null){
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("SpeedSpotLogs",Context.MODE_PRIVATE);
        // clear() removes every key in this preferences file, not only "Logs", and sends no
        // broadcast.
        sp.edit().clear().apply();

    }

    /**
     * Returns a new empty list when the context is null or nothing has been saved yet; otherwise
     * it returns the parsed list, oldest entry first.
     */
    public ArrayList<HashMap<String,Object>> getLogs(Context context){

         ArrayList<HashMap<String,Object>> emptyLogs =  new  ArrayList<HashMap<String,Object>>();

        if(context==null){
            return emptyLogs;
        }

        SharedPreferences logs = context.getSharedPreferences("SpeedSpotLogs",Context.MODE_PRIVATE);

        String logsString = logs.getString("Logs",null);

        if(logsString==null){
            return emptyLogs;
        }

        // The TypeToken keeps the generic element type, so Gson builds a list of maps rather than
        // untyped objects.
        Type type = new TypeToken< ArrayList<HashMap<String,Object>>>() {}.getType();

        ArrayList<HashMap<String,Object>> logEntries = (ArrayList<HashMap<String, Object>>) gson.fromJson(logsString, type);

        return logEntries;
    }

    public void sendLogEmail(Activity activity){

        if(activity==null){
            return;
        }

            try {
                //get all logs and send current logs
                getLogs(activity);
               // This is null only for a null context, which is excluded above; an empty log gives
               // an empty body.
               String emailText = getLogsAsText(activity);

                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("plain/text");
                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"logs@mail.example"});
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "SpeedAnalytics-Test-Log");
                i.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
                // Any failure here, such as no activity able to handle the send, is caught and
                // printed, so the method does not throw.
                activity.startActivity(Intent.createChooser(i, ""));

            }catch(Exception e){
                e.printStackTrace();
            }

    }
}
