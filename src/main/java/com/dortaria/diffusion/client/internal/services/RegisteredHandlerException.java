package com.dortaria.diffusion.client.internal.services;

/**
 * A handler that the session registered with the server threw an exception.
 */
public final class RegisteredHandlerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param cause what the handler threw
     */
    public RegisteredHandlerException(Throwable cause) {
        super(cause);
    }
}
