package com.dortaria.diffusion.io.http;

import com.dortaria.diffusion.io.bytebuffer.serialisation.DeserialisationException;

/**
 * Used to represent failure during the process of parsing the HTTP-based
 * requests and responses.
 */
public final class ParseHTTPException extends DeserialisationException {

    private static final long serialVersionUID = -873612190125231306L;

    /**
     * Constructor.
     * 
     * @param message
     *            the message
     */
    public ParseHTTPException(String message) {
        // Exceptions made this way are logged with their stack trace.
        this(message, false);
    }

    /**
     * Create an exception that is logged without a stack trace.
     */
    public static ParseHTTPException logWithoutStackTrace(String message) {
        // This is the only route to suppressed logging, because the boolean constructor is
        // private.
        return new ParseHTTPException(message, true);
    }

    /**
     * Constructor.
     * 
     * @param message
     *            the message
     * @param cause
     *            the cause
     */
    public ParseHTTPException(String message, Throwable cause) {
        // Exceptions with a cause always keep logging enabled.
        super(message, cause, false);
    }

    private ParseHTTPException(String message, boolean suppressLogging) {
        super(message, null, suppressLogging);
    }

}
