package com.dalvetix.speedtest;

import java.io.IOException;

import unnamed.Bib;
import unnamed.Fkb;
import unnamed.Gib;
import unnamed.Iib;
import unnamed.Yhb;
import unnamed.eib;
import unnamed.jib;
import unnamed.kkb;
import unnamed.mkb;
import unnamed.pkb;
import unnamed.tib;
import unnamed.uib;
import unnamed.xib;
import unnamed.xkb;

public final class OkHttpCallWithProgress {
    public Yhb getCallWithProgress(String url, final ProgressListener listener, final int callId, final jib timeout, final eib host) throws Exception {
        Bib.a builder = new Bib.a();
        // A random query value is added so each request URL differs and no cache can answer it.
        String randomURL = url + "?" + Math.random();
        Bib request = builder.b(randomURL).a();

        xib.a newClientBuilder = new xib.a();

        // wraps every response body so that read progress is reported to the listener
        newClientBuilder.a(new tib() {
            @Override
            public Gib intercept(tib.a chain) throws IOException {
                // Runs the request on to the next stage and then swaps the body for one that
                // reports progress; the headers stay the same.
                Gib originalResponse = chain.a(chain.d());
                Gib.a builder = originalResponse.u();
                builder.a(new ProgressResponseBody(originalResponse, originalResponse.l(), listener, callId));
                return builder.a();
            }
        });

        newClientBuilder.a(timeout);
        newClientBuilder.a(host);

        xib newClient = newClientBuilder.a();
        Yhb call = newClient.a(request);
        return call;
    }

    private static class ProgressResponseBody extends Iib {
        public final ProgressListener listener;
        public final Iib responseBody;
        public mkb bufferedSource; // cache of the transformed response body;
        public final int callId;
        public final Gib response;

        public ProgressResponseBody(Gib response, Iib responseBody, ProgressListener listener, int callId) {
            this.responseBody = responseBody;
            this.listener = listener;
            this.callId = callId;
            this.response = response;
        }

        @Override public long contentLength() {
            return responseBody.contentLength();
        }

        @Override public uib contentType() {
            return responseBody.contentType();
        }

        /**
         * The wrapped source is created once and reused, so progress is counted from a single
         * stream.
         */
        @Override public mkb source() {
            if (bufferedSource == null) {
                bufferedSource = xkb.a(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Fkb wrapSource(Fkb source) {
            return new pkb(source) {
                public long bytesRead = 0L;

                @Override
                public long read(kkb sink, long byteCount) throws IOException {
                    // This local value shadows the field; the value passed on is this call's byte
                    // count, not a running total. A value of -1 marks the end of the stream.
                    long bytesRead = super.read(sink, byteCount);

                    // Called on the sink after every read, before progress is reported.
                    sink.m();

                    // contentLength may be -1 when the length is unknown; the listener is called
                    // even on the final -1 read.
                    listener.onProgress(bytesRead, responseBody.contentLength(), bytesRead == -1, callId, response);
                    return bytesRead;
                }
            };
        }
    }

    interface ProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean done, int callId, Gib response);
    }
}
