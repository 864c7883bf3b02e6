package com.dortaria.diffusion.command.sender;

/**
 * A command was sent to a service that the session's protocol version does not support.
 */
public final class UnsupportedServiceRequestException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public UnsupportedServiceRequestException() {
        super("The service is not supported by the server");
    }
}
