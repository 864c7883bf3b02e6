package com.dortaria.diffusion.client.internal.services.wills;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.callbacks.TopicTreeHandler;
import java8.util.concurrent.CompletableFuture;

/**
 * Registers a session's wills with the server: actions the server takes when the session closes.
 */
public interface SessionWillRegistration {

    CompletableFuture<Registration> registerRemoveTopics (String topicPath);

    /**
     * Registers a will that removes the topics of a path when the session closes.
     */
    void registerRemoveTopics(String topicPath, TopicTreeHandler registrationHandler);
}
