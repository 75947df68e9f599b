/*
 * Error subclass that can carry another Error as its cause.
 */
package unnamed;

public final class WrappedError extends Error {

    public WrappedError() {
    }

    public WrappedError(Error throwable) {
        super(throwable);
    }
}
