package com.dortaria.diffusion.v4;

import com.dortaria.diffusion.client.session.SessionException;

/**
 * Ends the conversations of a session whose connection was lost.
 */
public final class SessionDisconnectedException extends SessionException {

    private static final long serialVersionUID = 1L;

    public SessionDisconnectedException() {
        super("Session disconnected");
    }
}
