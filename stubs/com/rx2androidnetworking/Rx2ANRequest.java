package com.rx2androidnetworking;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.google.gson.Gson;

import java.io.IOException;

import io.reactivex.Single;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Fast Android Networking's RxJava 2 request (the library is not served): a GET
 * sent with OkHttp when the Single is subscribed. An error status gives an ANError with that
 * status; a failed connection an ANError with code 0.
 */
public class Rx2ANRequest {

    private final Request request;

    Rx2ANRequest(GetRequestBuilder builder) {
        this.request = builder.request.url(builder.url.build()).tag(builder.tag).build();
    }

    public Single<String> getStringSingle() {
        return Single.create(emitter -> {
            Call call = AndroidNetworking.getClient().newCall(
                    request.newBuilder().url(AndroidNetworking.resolve(request.url())).build());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    emitter.onSuccess(body);
                } else {
                    emitter.tryOnError(new ANError(response.code(), body));
                }
            } catch (IOException e) {
                emitter.tryOnError(new ANError(e));
            }
        });
    }

    public <T> Single<T> getObjectSingle(Class<T> objectClass) {
        return getStringSingle().map(body -> new Gson().fromJson(body, objectClass));
    }

    public static class GetRequestBuilder {
        private final HttpUrl.Builder url;
        private final Request.Builder request = new Request.Builder();
        private Object tag;

        public GetRequestBuilder(String url) {
            this.url = HttpUrl.get(url).newBuilder();
        }

        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Each request runs on its subscriber's RxJava scheduler, so there is no queue to order. */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        /** A header without a value (as http.agent gives on the JVM) is left out. */
        public GetRequestBuilder addHeaders(String key, String value) {
            if (value != null) {
                request.addHeader(key, value);
            }
            return this;
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }
}
