package com.dortaria.diffusion.comms.connection;

/**
 * A connection failure that no other server or retry can mend; it ends the cascade.
 */
public class FatalConnectionException extends ConnectionException {

    private static final long serialVersionUID = 1L;

    public FatalConnectionException(String message) {
        super(message);
    }
}
