package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.SessionException;

/**
 * A value was of another data type than the one asked for.
 */
public class IncompatibleDatatypeException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public IncompatibleDatatypeException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public IncompatibleDatatypeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public IncompatibleDatatypeException(Throwable cause) {
        super(cause);
    }
}
