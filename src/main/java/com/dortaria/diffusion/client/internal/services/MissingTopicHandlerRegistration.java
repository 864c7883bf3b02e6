package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.topics.TopicControl;
import java8.util.concurrent.CompletableFuture;

/**
 * Registers a session's missing topic handlers with the server.
 */
public interface MissingTopicHandlerRegistration {

    CompletableFuture<Registration> register(String topicSelectorExpression, TopicControl.MissingTopicNotificationStream stream);

    void register(String topicSelectorExpression, TopicControl.MissingTopicHandler handler);
}
