package com.dortaria.diffusion.proxy;

import com.dortaria.diffusion.comms.connection.ConnectionException;

/**
 * A session could not authenticate with its HTTP proxy.
 */
public final class ProxyAuthenticationException extends ConnectionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public ProxyAuthenticationException(String message) {
        super(message);
    }
}
