package com.dalvetix.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Blocking HTTP calls of the engine's JSON services; callers run them off the main thread.
 */
public class ServerRequests {

    /**
     * GET; the body of a 2xx answer, else null.
     */
    public String getRequest(String url, int timeoutMs) {
        HashMap<String, Object> result = request("GET", url, timeoutMs, null);
        Integer code = (Integer) result.get("ResponseCode");
        // code / 100 == 2 accepts any status from 200 to 299.
        return code != null && code / 100 == 2 ? (String) result.get("Response") : null;
    }

    /**
     * POST of a JSON object; the body of a 2xx answer, the status code as text otherwise (callers
     * look for "404"), null when the server cannot be reached.
     */
    public String postJsonRequestWithResponse(String url, int timeoutMs, JSONObject body) {
        HashMap<String, Object> result = postJsonRequestWithResponseMap(url, timeoutMs, body);
        Integer code = (Integer) result.get("ResponseCode");
        if (code == null) {
            return null;
        }
        // Any status outside 2xx comes back as its code in text, e.g. "404".
        return code / 100 == 2 ? (String) result.get("Response") : String.valueOf(code);
    }

    /**
     * POST of a JSON object; "ResponseCode" (Integer, missing when unreachable) and "Response"
     * (the body).
     */
    public HashMap<String, Object> postJsonRequestWithResponseMap(String url, int timeoutMs, JSONObject body) {
        return request("POST", url, timeoutMs, body == null ? null : body.toString());
    }

    /**
     * POST of a JSON array; true on a 2xx answer.
     */
    public boolean sendJSONArryViaPostForIPServer(String url, JSONArray body, int timeoutMs) {
        // False for any non-2xx answer and for an unreachable server.
        Integer code = (Integer) request("POST", url, timeoutMs, body == null ? null : body.toString()).get("ResponseCode");
        return code != null && code / 100 == 2;
    }

    /**
     * Never throws for network or URL problems; they leave the map without ResponseCode.
     */
    private HashMap<String, Object> request(String method, String url, int timeoutMs, String json) {
        HashMap<String, Object> result = new HashMap<>();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            if (json != null) {
                // Encoded once so the declared length matches the bytes sent.
                byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Sends Content-Length and streams the body without buffering it again.
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = connection.getResponseCode();
            result.put("ResponseCode", code);
            // getInputStream throws on 4xx and 5xx, so the error body comes from getErrorStream,
            // which can be null.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                // Decoded as UTF-8 whatever charset the server declares.
                result.put("Response", bytes.toString("UTF-8"));
            }
        } catch (IOException | RuntimeException e) {
            // unreachable server or unusable URL: no ResponseCode
        } finally {
            if (connection != null) {
                // Runs on every path, including failures.
                connection.disconnect();
            }
        }
        return result;
    }
}
