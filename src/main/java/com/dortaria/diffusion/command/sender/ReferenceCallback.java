package com.dortaria.diffusion.command.sender;

/**
 * Receives the outcome of a command sent through a {@link ServiceReference}.
 *
 * @param <R> the response type
 */
public interface ReferenceCallback<R> {

    /**
     * @param response the server's response
     */
    void onResponse(R response);

    /**
     * @param cause why the command failed
     */
    void onFailure(Throwable cause);
}
