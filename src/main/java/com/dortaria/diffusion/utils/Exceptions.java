package com.dortaria.diffusion.utils;

import java.io.EOFException;
import java.io.IOException;
import java.net.BindException;

/**
 * Utilities for handling exceptions.
 */
public final class Exceptions {
    /**
     * Each entry is matched against the start or the end of an IOException message. A message with
     * extra text on the other side still counts as an acceptable close.
     */
    private static final String[] ACCEPTABLE_CLOSE_DESCRIPTIONS = {
            "An existing connection was forcibly closed by the remote host",
            "Connection reset by peer",
            "Broken pipe",
            "An established connection was aborted by the software in your host machine",
            "Connection refused",
            "Inbound closed before receiving peer's close_notify: possible truncation attack?"
    };

    private Exceptions() {
        // prevent instantiation
    }

    /**
     * Check if a given throwable is acceptable close.
     *
     * @param throwable to check.
     * @return {@code null} if {@code throwable} exception is not an acceptable close, otherwise a non-null description
     * of acceptable close
     */
    public static String acceptableCloseDescription(Throwable throwable) {
        // Only the first IOException in the cause chain is tested. If it does not match, the
        // search resumes from its cause, so a deeper IOException can still match.
        IOException cs = firstInstanceOf(throwable, IOException.class);

        if (cs == null) {
            return null;
        }

        if (cs instanceof EOFException) {
            return "EOF";
        }

        final String messageString = cs.getMessage();
        if (messageString != null) {
            for (final String s : ACCEPTABLE_CLOSE_DESCRIPTIONS) {
                if (messageString.startsWith(s) || messageString.endsWith(s)) {
                    // The matching message itself is returned, not the table entry.
                    return messageString;
                }
            }
        }
        return acceptableCloseDescription(cs.getCause());
    }

    /**
     * Locate the first instance of a given exception type in a chain.
     *
     * @param throwable  the start of the chain.
     * @param throwableClass the class to locate.
     * @return the cast exception or null if not found.
     */
    private static  <T extends Throwable> T firstInstanceOf(Throwable throwable, Class<T> throwableClass) {
        Throwable t = throwable;

        // Walks getCause links starting with the given throwable itself. A null input gives null.
        while (t != null) {
            if (throwableClass.isInstance(t)) {
                return throwableClass.cast(t);
            }

            t = t.getCause();
        }

        return null;
    }

    /**
     * Check if {@code throwable} exception is an acceptable close.
     *
     * @param throwable to check.
     * @return {@code true} if {@code throwable} exception is an acceptable close.
     */
    public static boolean isAcceptableClose(Throwable throwable) {
        return acceptableCloseDescription(throwable) != null;
    }

    /**
     * Check if a given {@link Exception} was caused by {@link java.net.BindException}.
     *
     * @param e the exception.
     * @return {@code true} if a given {@link Exception} was caused by {@link java.net.BindException}.
     */
    public static boolean isBindException(Exception e) {
        Throwable ex = e;
        // The whole cause chain is searched, not only the top exception.
        while (ex != null) {
            if (ex instanceof BindException) {
                return true;
            }
            ex = ex.getCause();
        }
        return false;
    }
}
