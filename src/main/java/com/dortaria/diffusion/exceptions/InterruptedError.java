package com.dortaria.diffusion.exceptions;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

/**
 * Error to be used in place of an InterruptedException.
 *
 */
public class InterruptedError extends Error {
    private static final long serialVersionUID = 824310831336558206L;

    /**
     * Handles an InterruptedException.
     *
     * @param interruptedException the cause
     */
    public InterruptedError(InterruptedException interruptedException) {
        super("Thread interrupted", interruptedException);
    }

    /**
     * Handles InterruptedIOException. Note that SocketTimeoutException (a subclass) is NOT
     * treated as an error.
     *
     * @param exception the exception to check
     */
    public static void ioException(IOException exception) {
        // A socket timeout is an InterruptedIOException but signals a read timeout, not an
        // interrupted thread, so it is left to the caller. Any other IOException returns normally.
        if (exception instanceof InterruptedIOException && !(exception instanceof SocketTimeoutException)) {
            throw new InterruptedError((InterruptedIOException)exception);
        }
    }

    /**
     * Constructor.
     */
    public InterruptedError() {
        // The cast selects the public constructor, so the cause is null.
        this((InterruptedException)null);
    }

    /**
     * Private, so only ioException creates this variant.
     */
    private InterruptedError(InterruptedIOException ioException) {
        super("Thread interrupted due to IO exception", ioException);
    }
}
