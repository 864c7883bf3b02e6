package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.SessionException;

/**
 * The topic's state does not allow the request.
 */
public class IncompatibleTopicStateException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public IncompatibleTopicStateException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public IncompatibleTopicStateException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public IncompatibleTopicStateException(Throwable cause) {
        super(cause);
    }
}
