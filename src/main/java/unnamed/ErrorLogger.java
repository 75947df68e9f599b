/*
 * Error consumer that always prints the stack trace and then reports the throwable to the owner's
 * logger as a non-fatal error.
 */
package unnamed;

public class ErrorLogger implements ThrowableConsumer<Throwable> {

    public final LogOwner owner;

    public ErrorLogger(LogOwner owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Throwable throwable) {
        int i = MessagePayload.loggingMode;
        throwable.printStackTrace();
        // In logging mode 0 the report is skipped when the owner has no logger. In other modes the
        // logger is not checked.
        if (i == 0) {
            if (LogOwner.getLogger(this.owner) == null) {
                return;
            }
        }
        LogOwner.getLogger(this.owner).logNonFatal(throwable);
    }
}
