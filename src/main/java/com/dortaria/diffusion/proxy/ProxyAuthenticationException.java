package com.dortaria.diffusion.proxy;

import java.io.IOException;

/**
 * A session could not authenticate with its HTTP proxy.
 */
public final class ProxyAuthenticationException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public ProxyAuthenticationException(String message) {
        super(message);
    }
}
