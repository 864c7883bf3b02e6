package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.SessionException;

/**
 * No handler took the message sent.
 */
public class UnhandledMessageException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public UnhandledMessageException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public UnhandledMessageException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public UnhandledMessageException(Throwable cause) {
        super(cause);
    }
}
