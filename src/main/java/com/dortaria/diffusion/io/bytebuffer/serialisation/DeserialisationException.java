package com.dortaria.diffusion.io.bytebuffer.serialisation;

import com.dortaria.diffusion.exceptions.CustomCloseLogging;

import java.io.IOException;

/**
 *         Exception thrown when an error occurs attempting to deserialise bytes from a {@link java.nio.ByteBuffer}.
 *
 */
public class DeserialisationException extends IOException implements CustomCloseLogging {

    private static final long serialVersionUID = -3152924449006343904L;

    /**
     * Reported through CustomCloseLogging so close-time logging can leave out the stack trace.
     */
    private final boolean omitStackTrace;

    /**
     * @param message error information
     */
    public DeserialisationException(String message) {
        // The public constructors always keep the stack trace. Only logWithoutStackTrace sets the
        // flag.
        this(message, null, false);
    }

    /**
     * @param message error information
     * @return deserialization exception that will be logged without a stack trace.
     */
    public static DeserialisationException logWithoutStackTrace(String message) {
        return new DeserialisationException(message, null, true);
    }

    @Override
    public boolean getOmitStackTrace() {
        return omitStackTrace;
    }

    public DeserialisationException(String message, Throwable cause) {
        this(message, cause, false);
    }

    /**
     * Protected so subclasses can choose the flag together with a cause.
     */
    protected DeserialisationException(String message, Throwable cause, boolean omitStackTrace) {
        super(message, cause);
        this.omitStackTrace = omitStackTrace;
    }
}
