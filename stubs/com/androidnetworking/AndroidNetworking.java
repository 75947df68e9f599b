package com.androidnetworking;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Stand-in for Fast Android Networking's entry class (the library is not served), built on
 * OkHttp: the shared client and cancel(tag).
 *
 * Setting: the system property {@value #BASE_URL_PROPERTY}, when set (for example
 * "http://127.0.0.1:8089"), sends every request, at the time it is sent, to that scheme, host and
 * port, keeping the request's own path and query, so that a stand-in server on this machine
 * answers it.
 */
public final class AndroidNetworking {

    public static final String BASE_URL_PROPERTY = "androidnetworking.baseUrl";

    private static final OkHttpClient client = new OkHttpClient();

    private AndroidNetworking() {
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /** The address to send to: moved to the base URL of {@value #BASE_URL_PROPERTY} when set. */
    public static HttpUrl resolve(HttpUrl url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        HttpUrl baseUrl = HttpUrl.get(base);
        return url.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();
    }

    /** Cancels the queued and running requests that carry this tag. */
    public static void cancel(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
