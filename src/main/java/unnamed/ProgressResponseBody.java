/*
 * Wraps a response body so its bytes are read through a ProgressSource, while content type and
 * length come straight from the wrapped body. The static accessors give outside code the wrapped
 * body and listener.
 */
package unnamed;

public class ProgressResponseBody extends ResponseBody {

    public final ResponseBody body;
    public ProgressListenerWrapper listener;
    public BufferedSource bufferedSource;

    public ProgressResponseBody(final ResponseBody body, final ProgressListener listener) {
        this.body = body;
        // A null listener leaves the wrapper field null, so readers of getListener must allow for
        // that.
        if (listener != null) {
            this.listener = new ProgressListenerWrapper(listener);
        }
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and cached, so body.source() is wrapped only on the first call.
        if (bufferedSource == null) {
            bufferedSource = TimeUtils.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    public final Source wrapSource(Source source) {
        return new ProgressSource(this, source);
    }

    public static ProgressListenerWrapper getListener(ProgressResponseBody responseBody) {
        return responseBody.listener;
    }

    public static ResponseBody getBody(ProgressResponseBody progressResponseBody) {
        return progressResponseBody.body;
    }
}
