package com.dalvetix.speedtest;

import java.io.IOException;

import unnamed.Fkb;
import unnamed.Gib;
import unnamed.Iib;
import unnamed.jib;
import unnamed.kkb;
import unnamed.mkb;
import unnamed.pkb;
import unnamed.tib;
import unnamed.uib;
import unnamed.xib;
import unnamed.xkb;

public final class OkHttpClientWithProgress {

    interface ProgressListener {

        void onProgress(long totalBytes);
    }

    /**
     * Builds a client whose every response body reports cumulative bytes read to the listener; the
     * cache is set on the builder before the client is built.
     */
    public xib newClientWithProgress(jib cache, final ProgressListener listener) {

        xib.a  okHttpClient = new xib.a();

        okHttpClient.a(new tib() {
            @Override
            public Gib intercept(tib.a chain) throws IOException {

                // The body is swapped after the call completes, so only downloading of the body is
                // counted, not headers.
                Gib originalResponse = chain.a(chain.d());
                Gib.a  newResponse = originalResponse.u();
                newResponse.a(new ProgressResponseBody(originalResponse.l(), listener));

                return newResponse.a();
            }
        });

        okHttpClient.a(cache);
        return okHttpClient.a();
    }

    private static class ProgressResponseBody extends Iib {

        public final Iib delegate;
        public final ProgressListener listener;
        public mkb bufferedSource;

        public ProgressResponseBody(Iib delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public uib contentType() {
            return delegate.contentType();
        }

        @Override
        public mkb source() {
            if (bufferedSource == null) {
                // Wrapped and buffered once and then reused, so repeated source() calls share one
                // byte count and one buffer.
                bufferedSource = xkb.a(wrapSource(delegate.source()));
            }
            return bufferedSource;
        }

        private Fkb wrapSource(Fkb source) {
            return new pkb(source) {
                public long totalBytesRead = 0L;

                @Override
                public long read(kkb sink, long byteCount) throws IOException {
                    // The listener fires on every read, including the final one that returns -1,
                    // so it always sees the last total once more.
                    long bytesRead = super.read(sink, byteCount);
                    sink.m();
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    listener.onProgress(totalBytesRead);
                    return bytesRead;
                }
            };
        }
    }
}
