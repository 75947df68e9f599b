package com.androidnetworking.error;

/**
 * Stand-in for Fast Android Networking's request error (the library is not served): the HTTP
 * status of an error response, or 0 when no response came (connection failed or cancelled).
 */
public class ANError extends Exception {

    private final int errorCode;

    public ANError(Throwable cause) {
        super(cause);
        this.errorCode = 0;
    }

    public ANError(int errorCode, String errorBody) {
        super("HTTP " + errorCode + ": " + errorBody);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
