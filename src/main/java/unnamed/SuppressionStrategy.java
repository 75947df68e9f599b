/*
 * Abstract hooks for adding, fetching and printing suppressed throwables, plus a shared
 * zero-length Throwable array.
 */
package unnamed;

import java.io.PrintWriter;

public abstract class SuppressionStrategy {
    public static final Throwable[] EMPTY_THROWABLES;

    public abstract void addSuppressed(Throwable throwable, Throwable th);

    public abstract void getSuppressed(Throwable throwable);

    public abstract void printSuppressed(Throwable throwable, PrintWriter printWriter);

    static {
        EMPTY_THROWABLES = new Throwable[0];
    }
}
