package com.dortaria.diffusion.exceptions;

/**
 * An exception that says how it is logged when it closes a connection.
 */
public interface CustomCloseLogging {

    /**
     * @return whether the log leaves out the stack trace
     */
    boolean getOmitStackTrace();
}
