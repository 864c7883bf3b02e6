package com.dortaria.diffusion.client.internal.streams;

import com.dortaria.diffusion.client.features.Messaging;

/**
 * The request streams of a session, by path.
 */
public interface RequestStreamRegistry {

    <Q, R> Messaging.RequestStream<?, ?> add(String path, Class<? extends Q> requestType, Class<? super R> responseType, Messaging.RequestStream<Q, R> requestHandler);

    void discardAll();

    <Q, R> RequestStreamParameters<Q, R> getStreamToNotify(String topicPath);

    Messaging.RequestStream<?, ?> remove(String path);
}
