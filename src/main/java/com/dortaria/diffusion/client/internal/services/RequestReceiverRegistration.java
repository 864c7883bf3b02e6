package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.topics.MessagingControl;
import java.util.List;
import java8.util.concurrent.CompletableFuture;

/**
 * Registers a session's request handlers with the server.
 */
public interface RequestReceiverRegistration {

    /**
     * Registers a request handler for a path, completing with its registration.
     */
    <T, R> CompletableFuture<Registration> registerRequestReceiver(
        String path,
        Class<? extends T> requestType,
        Class<? super R> responseType,
        MessagingControl.RequestHandler<T, R> handler,
        List<String> propertyNames);
}
