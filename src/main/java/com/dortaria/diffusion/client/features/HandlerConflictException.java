package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.SessionException;

/**
 * A handler is already registered for the path or name.
 */
public class HandlerConflictException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public HandlerConflictException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public HandlerConflictException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public HandlerConflictException(Throwable cause) {
        super(cause);
    }
}
