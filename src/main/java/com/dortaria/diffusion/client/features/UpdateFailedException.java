package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.SessionException;

/**
 * The update failed.
 */
public class UpdateFailedException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public UpdateFailedException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public UpdateFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public UpdateFailedException(Throwable cause) {
        super(cause);
    }
}
