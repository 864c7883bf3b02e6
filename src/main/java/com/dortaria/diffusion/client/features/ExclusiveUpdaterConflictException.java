package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.SessionException;

/**
 * Another session is the exclusive updater of the topic.
 */
public class ExclusiveUpdaterConflictException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public ExclusiveUpdaterConflictException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public ExclusiveUpdaterConflictException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public ExclusiveUpdaterConflictException(Throwable cause) {
        super(cause);
    }
}
