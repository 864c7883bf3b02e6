package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.clients.ClientControl;
import java8.util.concurrent.CompletableFuture;

/**
 * Registers a session's queue event handlers with the server.
 */
public interface QueueEventHandlerRegistration {

    /**
     * Registers a queue event handler; the future form completes with its registration.
     */
    CompletableFuture<Registration> registerQueueEventHandler(
        ClientControl.QueueEventStream handler);

    /**
     * Registers a queue event handler; the future form completes with its registration.
     */
    void registerQueueEventHandler(ClientControl.QueueEventHandler newHandler);
}
