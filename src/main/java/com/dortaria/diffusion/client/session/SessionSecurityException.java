package com.dortaria.diffusion.client.session;

/**
 * A session could not be opened because the server refused its principal or credentials.
 */
public class SessionSecurityException extends SessionEstablishmentException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public SessionSecurityException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public SessionSecurityException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public SessionSecurityException(Throwable cause) {
        super(cause);
    }
}
