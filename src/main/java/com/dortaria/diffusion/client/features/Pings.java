package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.callbacks.Callback;
import com.dortaria.diffusion.client.callbacks.ContextCallback;
import com.dortaria.diffusion.client.session.Feature;

import java8.util.concurrent.CompletableFuture;

/**
 * Pings the server, measuring the round trip.
 */
public interface Pings extends Feature {

    /**
     * @return completes with the ping's details when the server answers
     */
    CompletableFuture<PingDetails> pingServer();

    /**
     * @param callback notified when the server answers
     */
    void pingServer(PingCallback callback);

    /**
     * @param context handed back to the callback
     * @param callback notified when the server answers
     * @param <C> the context type
     */
    <C> void pingServer(C context, PingContextCallback<C> callback);

    /**
     * The details of an answered ping.
     */
    interface PingDetails {

        /**
         * @return when the ping was sent, in milliseconds since the epoch
         */
        long getTimestamp();

        /**
         * @return the round trip, in milliseconds
         */
        long getRoundTripTime();
    }

    /**
     * Notified of a ping's answer.
     */
    interface PingCallback extends Callback {

        /**
         * @param details the ping's details
         */
        void onPingResponse(PingDetails details);
    }

    /**
     * Notified of a ping's answer, with the context passed to the ping.
     *
     * @param <C> the context type
     */
    interface PingContextCallback<C> extends ContextCallback<C> {

        /**
         * @param context the context passed to the ping
         * @param details the ping's details
         */
        void onPingResponse(C context, PingDetails details);
    }
}
