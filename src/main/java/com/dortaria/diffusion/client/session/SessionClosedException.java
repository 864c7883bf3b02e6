package com.dortaria.diffusion.client.session;

/**
 * A request was made on a session that is closed, or the session closed before the request completed.
 */
public class SessionClosedException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public SessionClosedException() {
        super("The session is closed");
    }

    /**
     * @param message what happened
     */
    public SessionClosedException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public SessionClosedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public SessionClosedException(Throwable cause) {
        super(cause);
    }
}
