package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.clients.ClientControl;
import java8.util.concurrent.CompletableFuture;

/**
 * Registers a session's queue event handlers with the server.
 */
public interface QueueEventHandlerRegistration {

    CompletableFuture<Registration> registerQueueEventHandler(ClientControl.QueueEventStream handler);

    void registerQueueEventHandler(ClientControl.QueueEventHandler newHandler);
}
