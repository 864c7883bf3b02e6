package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.topics.TopicControl;
import java8.util.concurrent.CompletableFuture;

/**
 * Registers a session's topic event listeners with the server.
 */
public interface TopicEventListenerRegistration {

    /**
     * Registers a handler; the future form completes with its registration.
     */
    CompletableFuture<Registration> register(
        String topicSelector,
        TopicControl.TopicEventStream handler);

    /**
     * Registers a handler; the future form completes with its registration.
     */
    void register(String topicSelector, TopicControl.TopicEventListener handler);
}
