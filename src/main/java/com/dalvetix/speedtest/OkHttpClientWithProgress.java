/*
 * Wraps every response of an OkHttp client so that reading its body reports a running byte count
 * to a listener. newClientWithProgress installs an interceptor that swaps each response body for a
 * ProgressResponseBody. That body wraps the original source, on first use, in a ForwardingSource
 * that adds each read's count to a total, passes the total to the listener and empties the read
 * buffer. Content length and type come unchanged from the original body.
 */
package com.dalvetix.speedtest;

import java.io.IOException;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public final class OkHttpClientWithProgress {

    interface ProgressListener {

        /**
         * Receives the cumulative count, not the size of the latest read, and is called again with
         * the same total when the source reports exhaustion.
         */
        void onProgress(long totalBytes);
    }

    /**
     * Builds a client whose every response body reports cumulative bytes read to the listener; the
     * dispatcher is set on the builder before the client is built.
     */
    public OkHttpClient newClientWithProgress(Dispatcher dispatcher, final ProgressListener listener) {

        OkHttpClient.Builder  clientBuilder = new OkHttpClient.Builder();

        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {

                // The request goes out unchanged and status and headers are kept from the original
                // response; only the body object is replaced.
                Response originalResponse = chain.proceed(chain.request());
                Response.Builder  responseBuilder = originalResponse.newBuilder();
                responseBuilder.body(new ProgressResponseBody(originalResponse.body(), listener));

                return responseBuilder.build();
            }
        });

        clientBuilder.dispatcher(dispatcher);
        return clientBuilder.build();
    }

    private static class ProgressResponseBody extends ResponseBody {

        public final ResponseBody delegate;
        public final ProgressListener listener;
        /**
         * Built on the first source() call and then reused, so every reader goes through one
         * counting wrapper and the running total is never restarted.
         */
        public BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(delegate.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                // Running total for this one wrapped source; it starts at zero when source() first
                // builds the wrapper.
                public long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // The sink here is the buffer that the buffered source reads into, so clearing
                    // it drops the bytes just read along with anything still buffered; only their
                    // count is kept.
                    sink.clear();
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // The listener runs on every read, including the final -1 read. Example: reads
                    // of 8192, 8192 and 100 bytes, then -1, report 8192, 16384, 16484 and again
                    // 16484.
                    listener.onProgress(totalBytesRead);
                    return bytesRead;
                }
            };
        }
    }
}
