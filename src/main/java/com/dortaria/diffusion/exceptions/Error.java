package com.dortaria.diffusion.exceptions;

/**
 * Base of the SDK's own errors: failures that callers are not expected to catch as exceptions.
 */
public class Error extends java.lang.Error {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public Error(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public Error(String message, Throwable cause) {
        super(message, cause);
    }
}
