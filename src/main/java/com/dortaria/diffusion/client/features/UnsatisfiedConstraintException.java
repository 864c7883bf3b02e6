package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.SessionException;

/**
 * The update's constraint was not met.
 */
public class UnsatisfiedConstraintException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public UnsatisfiedConstraintException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public UnsatisfiedConstraintException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public UnsatisfiedConstraintException(Throwable cause) {
        super(cause);
    }
}
