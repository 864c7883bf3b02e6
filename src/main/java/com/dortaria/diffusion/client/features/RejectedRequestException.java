package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.SessionException;

/**
 * The server rejected the request.
 */
public class RejectedRequestException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public RejectedRequestException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public RejectedRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public RejectedRequestException(Throwable cause) {
        super(cause);
    }
}
