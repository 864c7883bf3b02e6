package com.dortaria.diffusion.comms.websocket;

import com.dortaria.diffusion.io.bytebuffer.serialisation.DeserialisationException;

/**
 * Thrown when a message received is larger than the maximum message size.
 */
public final class MaxMessageSizeException extends DeserialisationException {

    private static final long serialVersionUID = 1L;

    private MaxMessageSizeException(String message, boolean omitStackTrace) {
        super(message, null, omitStackTrace);
    }

    /**
     * @return an exception that is logged without its stack trace
     */
    public static MaxMessageSizeException logWithoutStackTrace(String message) {
        return new MaxMessageSizeException(message, true);
    }
}
