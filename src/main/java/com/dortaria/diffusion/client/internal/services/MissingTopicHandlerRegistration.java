package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.topics.TopicControl;
import java8.util.concurrent.CompletableFuture;

/**
 * Registers a session's missing topic handlers with the server.
 */
public interface MissingTopicHandlerRegistration {

    /**
     * Registers a handler; the future form completes with its registration.
     */
    CompletableFuture<Registration> register(
        String topicSelectorExpression,
        TopicControl.MissingTopicNotificationStream stream);

    /**
     * Registers a handler; the future form completes with its registration.
     */
    void register(String topicSelectorExpression, TopicControl.MissingTopicHandler handler);
}
