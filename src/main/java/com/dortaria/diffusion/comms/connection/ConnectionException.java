package com.dortaria.diffusion.comms.connection;

import java.io.IOException;

/**
 * Thrown to indicate an error in connecting.
 *
 */
public class ConnectionException extends IOException {

    private static final long serialVersionUID = 6095393330211961931L;

    /**
     * @param reason String describing exception
     */
    public ConnectionException(String reason) {
        // An explicit null cause fixes the cause as null, so a later initCause call throws
        // IllegalStateException.
        super(reason, null);
    }

    /**
     * @param reason String describing exception
     * @param cause underlying cause for this exception
     */
    public ConnectionException(String reason, Throwable cause) {
        super(reason, cause);
    }
}
