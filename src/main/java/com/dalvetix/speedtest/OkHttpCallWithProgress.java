/*
 * Builds OkHttp calls whose download progress goes to a listener, one report per read from the
 * response body. Each call gets a fresh client that uses the Dispatcher and ConnectionPool passed
 * in, plus an interceptor that wraps every response body in ProgressResponseBody. Reports come
 * only while the body is read, and each carries the bytes of that single read, the content length,
 * a done flag, the caller's callId and the response. The caller is left to execute or enqueue the
 * returned call and consume its body.
 */
package com.dalvetix.speedtest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public final class OkHttpCallWithProgress {
    public Call getCallWithProgress(String url, final ProgressListener listener, final int callId, final Dispatcher dispatcher, final ConnectionPool connectionPool) throws Exception {
        Request.Builder builder = new Request.Builder();
        // A random query is added so every request URL is different. For example, "…/file" becomes
        // "…/file?0.4821…", and caches cannot answer repeated requests.
        String randomURL = url + "?" + Math.random();
        Request request = builder.url(randomURL).build();

        OkHttpClient.Builder newClientBuilder = new OkHttpClient.Builder();

        // wraps every response body so that read progress is reported to the listener
        newClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                Response.Builder builder = originalResponse.newBuilder();
                builder.body(new ProgressResponseBody(originalResponse, originalResponse.body(), listener, callId));
                return builder.build();
            }
        });

        // Handing in the same dispatcher and pool lets several of these per-call clients share
        // request limits and reuse connections.
        newClientBuilder.dispatcher(dispatcher);
        newClientBuilder.connectionPool(connectionPool);

        OkHttpClient newClient = newClientBuilder.build();
        Call call = newClient.newCall(request);
        return call;
    }

    private static class ProgressResponseBody extends ResponseBody {
        public final ProgressListener listener;
        public final ResponseBody responseBody;
        /**
         * Built on the first source() call and reused afterwards, so the underlying source is
         * wrapped only once.
         */
        public BufferedSource bufferedSource; // cache of the transformed response body;
        public final int callId;
        public final Response response;

        public ProgressResponseBody(Response response, ResponseBody responseBody, ProgressListener listener, int callId) {
            this.responseBody = responseBody;
            this.listener = listener;
            this.callId = callId;
            this.response = response;
        }

        @Override public long contentLength() {
            return responseBody.contentLength();
        }

        @Override public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                public long bytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);

                    // The bytes just read are thrown away at once, so the body is only counted,
                    // never kept. Anything reading from this body gets no content.
                    sink.clear();

                    // bytesRead is the size of this one read, not a running total. It is -1 at the
                    // end of the stream, which sets done. The content length can be -1 when the
                    // server does not send one.
                    listener.onProgress(bytesRead, responseBody.contentLength(), bytesRead == -1, callId, response);
                    return bytesRead;
                }
            };
        }
    }

    /**
     * Called on whichever thread reads the body, once per read, including the final read that
     * reports done.
     */
    interface ProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean done, int callId, Response response);
    }
}
