package com.dortaria.diffusion.client.session.reconnect;

/**
 * Decides when a session that lost its connection tries to reconnect, or gives up.
 */
public interface ReconnectionStrategy {

    /**
     * Called each time the session is ready for a reconnection attempt. The strategy calls
     * {@link ReconnectionAttempt#start()} when it wants the attempt made, now or later, or
     * {@link ReconnectionAttempt#abort()} to give up and close the session.
     *
     * @param reconnectionAttempt the attempt
     */
    void performReconnection(ReconnectionAttempt reconnectionAttempt);

    /**
     * One reconnection attempt.
     */
    interface ReconnectionAttempt {

        /**
         * Tries to reconnect.
         */
        void start();

        /**
         * Gives up and closes the session.
         */
        void abort();
    }
}
