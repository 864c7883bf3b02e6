package com.dortaria.diffusion.client.internal.streams;

import com.dortaria.diffusion.client.features.Messaging;

/**
 * The request streams of a session, by path.
 */
public interface RequestStreamRegistry {

    /**
     * Sets the request stream of a path, returning the one it replaces, or null.
     */
    <Q, R> Messaging.RequestStream<?, ?> add(
        String path,
        Class<? extends Q> requestType,
        Class<? super R> responseType,
        Messaging.RequestStream<Q, R> requestHandler);

    /**
     * Closes and removes all the request streams.
     */
    void discardAll();

    /**
     * Returns the stream of a path, with its request and response types, or null.
     */
    <Q, R> RequestStreamParameters<Q, R> getStreamToNotify(String topicPath);

    /**
     * Removes the request stream of a path, returning it, or null.
     */
    Messaging.RequestStream<?, ?> remove(String path);
}
