package com.dortaria.diffusion.command.receiver;

import com.dortaria.diffusion.client.callbacks.ErrorReason;

/**
 * A service that this side offers: it handles the commands that the other side sends to it.
 *
 * @param <C> the command type
 * @param <R> the response type
 * @param <S> the type of the session the command comes from
 */
public interface CommandService<C, R, S> {

    /**
     * Handles a command. The service answers through the callback, exactly once.
     *
     * @param session the session the command comes from
     * @param request the command
     * @param callback takes the response or the failure
     */
    void onRequest(S session, C request, ServiceCallback<R> callback);

    /**
     * Takes a service's answer to one command.
     *
     * @param <R> the response type
     */
    interface ServiceCallback<R> {

        /**
         * @param response the response
         */
        void respond(R response);

        /**
         * @param errorReason why the command failed
         * @param description details, or null
         */
        void fail(ErrorReason errorReason, String description);
    }
}
