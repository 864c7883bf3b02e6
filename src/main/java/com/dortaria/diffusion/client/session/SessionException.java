package com.dortaria.diffusion.client.session;

/**
 * A failure of a session or of a request made through it.
 */
public class SessionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public SessionException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public SessionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public SessionException(Throwable cause) {
        super(cause);
    }
}
