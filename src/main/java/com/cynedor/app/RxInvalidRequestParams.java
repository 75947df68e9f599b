package com.cynedor.app;

/**
 * A config request that lacks a parameter the server needs; it is refused before any network call.
 */
public class RxInvalidRequestParams extends Exception {
    /**
     * A checked exception, so code building a request must handle it.
     */
    public RxInvalidRequestParams(String message) {
        super(message);
    }
}
