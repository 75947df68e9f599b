/*
 * Forwarding sink that, on close, closes the associated DiskLruCache editor first and then the
 * delegate sink; if the editor close throws, the delegate stays open.
 */
package unnamed;

import java.io.IOException;

public class WrappedSink extends ForwardingSink {
    public final Sink2.Source source;
    public final DiskLruCache.Editor editor;

    public WrappedSink(Sink2.Source source, Sink delegate, DiskLruCache.Editor editor) {
        super(delegate);
        this.source = source;
        this.editor = editor;
    }

    @Override
    public void close() throws IOException {
        editor.close();
        super.close();
    }
}
