package com.dortaria.diffusion.client.types;

/**
 * An error found in a script or expression sent to the server, with where it was found.
 */
public interface ErrorReport {

    /**
     * @return what is wrong
     */
    String getMessage();

    /**
     * @return the line, from 1, or 0 if not known
     */
    int getLine();

    /**
     * @return the column, from 1, or 0 if not known
     */
    int getColumn();
}
