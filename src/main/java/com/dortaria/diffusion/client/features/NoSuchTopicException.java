package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.SessionException;

/**
 * There is no topic at the given path.
 */
public class NoSuchTopicException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public NoSuchTopicException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public NoSuchTopicException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public NoSuchTopicException(Throwable cause) {
        super(cause);
    }
}
