package com.dortaria.diffusion.client.internal.session;

import com.dortaria.diffusion.client.session.Session;

/**
 * A session error with a message and, where there is one, the exception behind it.
 */
public final class SessionErrorImpl implements Session.SessionError {

    private final String message;
    private final Throwable cause;

    /**
     * Constructor.
     *
     * @param message what happened
     * @param cause the exception behind it, or null
     */
    public SessionErrorImpl(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * @return the exception behind the error, or null
     */
    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return message;
    }
}
