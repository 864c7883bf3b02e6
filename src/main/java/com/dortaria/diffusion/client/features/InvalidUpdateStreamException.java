package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.SessionException;

/**
 * The update stream is no longer valid.
 */
public class InvalidUpdateStreamException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public InvalidUpdateStreamException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public InvalidUpdateStreamException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public InvalidUpdateStreamException(Throwable cause) {
        super(cause);
    }
}
