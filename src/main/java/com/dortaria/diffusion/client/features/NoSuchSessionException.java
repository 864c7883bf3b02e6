package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.SessionException;

/**
 * There is no session with the given id.
 */
public class NoSuchSessionException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public NoSuchSessionException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public NoSuchSessionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public NoSuchSessionException(Throwable cause) {
        super(cause);
    }
}
