package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Fast Android Networking's request with a listener (the library is not served): a
 * GET sent with OkHttp's queue; the answer is handed to the listener on the request's executor, or
 * on the main thread when it has none. An error status gives an ANError with that status; a failed
 * connection an ANError with code 0.
 */
public class ANRequest {

    private final Request request;
    private final Executor executor;

    ANRequest(GetRequestBuilder builder) {
        this.request = new Request.Builder().url(builder.url).build();
        this.executor = builder.executor;
    }

    public void getAsString(final StringRequestListener listener) {
        AndroidNetworking.getClient().newCall(request.newBuilder().url(AndroidNetworking.resolve(request.url())).build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        deliver(() -> listener.onError(new ANError(e)));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try (Response answer = response) {
                            String body = answer.body() == null ? "" : answer.body().string();
                            if (answer.isSuccessful()) {
                                deliver(() -> listener.onResponse(body));
                            } else {
                                deliver(() -> listener.onError(new ANError(answer.code(), body)));
                            }
                        }
                    }
                });
    }

    private void deliver(Runnable answer) {
        if (executor != null) {
            executor.execute(answer);
        } else {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }

    public static class GetRequestBuilder {
        private final String url;
        private Executor executor;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        /** Requests go out in OkHttp's order, so there is no queue to order. */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public GetRequestBuilder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
