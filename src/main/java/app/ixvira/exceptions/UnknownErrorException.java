package app.ixvira.exceptions;

/** Thrown when an unknown error is triggered. */
public class UnknownErrorException extends Exception {

    public static int lastErrorCode;

    public UnknownErrorException(String message) {
        super(message);
    }
}
