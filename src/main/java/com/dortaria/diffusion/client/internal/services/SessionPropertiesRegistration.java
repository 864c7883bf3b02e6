package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.clients.ClientControl;
import java.util.Set;
import java8.util.concurrent.CompletableFuture;

/**
 * Registers a session's session properties listeners with the server.
 */
public interface SessionPropertiesRegistration {

    /**
     * Registers a handler; the future form completes with its registration.
     */
    CompletableFuture<Registration> register(
        Set<String> propertyNames,
        ClientControl.SessionPropertiesStream listener);

    /**
     * Registers a handler; the future form completes with its registration.
     */
    void register(Set<String> propertyNames, ClientControl.SessionPropertiesListener listener);
}
