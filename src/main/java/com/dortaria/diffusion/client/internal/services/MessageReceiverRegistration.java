package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.topics.MessagingControl;
import java.util.List;
import java8.util.concurrent.CompletableFuture;

/**
 * Registers a session's message receivers with the server.
 */
public interface MessageReceiverRegistration {

    /**
     * Registers a message handler for a path; the future form completes with its registration.
     */
    CompletableFuture<Registration> registerMessageHandler(
        String pathPrefix,
        MessagingControl.MessageHandlerStream handler,
        List<String> selectorList);

    /**
     * Registers a message handler for a path; the future form completes with its registration.
     */
    void registerMessageHandler(
        String pathPrefix,
        MessagingControl.MessageHandler handler,
        List<String> selectorList);
}
