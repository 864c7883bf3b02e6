package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.topics.SubscriptionControl;
import java8.util.concurrent.CompletableFuture;

/**
 * Registers a session's routing subscription handlers with the server.
 */
public interface RoutingSubscriptionHandlerRegistration {

    /**
     * Registers a routing subscription handler; the future form completes with its registration.
     */
    CompletableFuture<Registration> registerRoutingSubscriptionHandler(
        String topicSelector,
        SubscriptionControl.RoutingSubscriptionRequest.RoutingHandler handler);

    /**
     * Registers a routing subscription handler; the future form completes with its registration.
     */
    void registerRoutingSubscriptionHandler(
        String topicSelector,
        SubscriptionControl.RoutingSubscriptionRequest.Handler handler);
}
