package com.dortaria.diffusion.message;

import com.dortaria.diffusion.io.bytebuffer.serialisation.DeserialisationException;

/**
 * Thrown if an error occured while trying to parse a message.
 */
public class ParseMessageException extends DeserialisationException {

    /**
     * Serial version UID
     */
    private static final long serialVersionUID = -268351860661152236L;

    /**
     * Create an exception with a message.
     *
     * @param message description of the message
     */
    public ParseMessageException(String message) {
        // No cause is attached, and the stack trace is kept.
        this(message, null, false);
    }

    /**
     * Returns an exception without stack trace
     *
     * @param message description of the message
     * @return new instance of ParseMessageException
     */
    public static ParseMessageException logWithoutStackTrace(String message) {
        // true is passed to the superclass as the without-stack-trace flag. This is the only path
        // that sets it.
        return new ParseMessageException(
            message,
            null,
            true);
    }

    /**
     * Create an exception with message and cause
     *
     * @param message description of the message
     * @param cause the cause of the exception
     */
    public ParseMessageException(String message, Exception cause) {
        this(message, cause, false);
    }

    /**
     * Every public constructor and factory ends up here.
     */
    private ParseMessageException(String message, Exception cause, boolean withoutStackTrace) {
        super(message, cause, withoutStackTrace);
    }
}
