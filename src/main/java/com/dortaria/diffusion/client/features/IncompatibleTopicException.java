package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.SessionException;

/**
 * The topic is of a kind the request can't apply to.
 */
public class IncompatibleTopicException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public IncompatibleTopicException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public IncompatibleTopicException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public IncompatibleTopicException(Throwable cause) {
        super(cause);
    }
}
