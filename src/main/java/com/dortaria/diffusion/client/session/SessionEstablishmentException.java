package com.dortaria.diffusion.client.session;

/**
 * A session could not be opened.
 */
public class SessionEstablishmentException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public SessionEstablishmentException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public SessionEstablishmentException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public SessionEstablishmentException(Throwable cause) {
        super(cause);
    }
}
