/*
 * Authentication failure that, being a FatalConnectionException, stops CascadeDriverImpl's cascade
 * instead of moving to the next connector.
 */
package com.dortaria.diffusion.comms.connection;

/**
 * Denotes an authentication failure.
 *
 */
public final class AuthenticationException extends FatalConnectionException {

    private static final long serialVersionUID = -4454417007070286748L;

    public AuthenticationException(String message) {
        super(message);
    }
}
