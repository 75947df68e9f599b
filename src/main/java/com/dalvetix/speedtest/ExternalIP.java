/*
 * Looks up the public IP address, IP type and provider with a GET request to a URL kept in the
 * "Settings" preferences, copying those JSON fields and the whole response into a map.
 */
package com.dalvetix.speedtest;

import android.content.Context;

import com.dalvetix.support.ServerRequests;

import java.util.HashMap;

import org.json.JSONObject;

public class ExternalIP {

    public Context context;

    public Boolean cancelled = false;

    public void cancel(){
        cancelled = true;
    }

    private Boolean isCancelled(){
        return cancelled;
    }

    public ExternalIP(Context mContext) {
        context = mContext;
    }

    /**
     * Returns null only when cancelled before the request; a failed request or unparsable reply
     * leaves whatever fields were already put, possibly none.
     */
    public HashMap<String, Object> startExternalIP() {

        // The same service ExternalIPAndLocation asks, under the same setting.
        String url = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("externalIPURL", "https://net.provider.example/isp");

        HashMap<String, Object> result = new HashMap<>();

        try{

            if(isCancelled()){
                return null;
            }

            String responseStr = new ServerRequests().getRequest(url, 2000);

            JSONObject response = new JSONObject(responseStr);

            // isNull is true for both an absent key and a JSON null, so either way the field is
            // skipped.
            if (!response.isNull("query")) {
                result.put("IP", response.get("query"));
            }

            if (!response.isNull("ipType")) {
                result.put("IPType", response.get("ipType"));
            }

            if (!response.isNull("isp")) {
                result.put("ISP", response.get("isp"));
            }

            result.put("ISP_json", response);

        }catch(Exception e){

        }

        return result;
    }

}
