package com.dortaria.diffusion.command.sender;

import java8.util.concurrent.CompletableFuture;

/**
 * A service of the server, obtained from a {@link ServiceLocator}, through which a session sends
 * commands.
 *
 * @param <C> the command type
 * @param <R> the response type
 */
public interface ServiceReference<C, R> {

    /**
     * Sends a command.
     *
     * @param command the command
     * @return completes with the response, or exceptionally with the failure
     */
    CompletableFuture<R> sendCommand(C command);

    /**
     * Sends a command.
     *
     * @param command the command
     * @param callback receives the response or the failure
     */
    void sendCommand(C command, ReferenceCallback<R> callback);
}
