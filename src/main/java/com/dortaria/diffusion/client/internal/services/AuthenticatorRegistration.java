package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.clients.AuthenticationControl;
import java8.util.concurrent.CompletableFuture;

/**
 * Registers a session's authenticators with the server.
 */
public interface AuthenticatorRegistration {

    /**
     * Registers a handler; the future form completes with its registration.
     */
    CompletableFuture<Registration> register(
        String name,
        AuthenticationControl.ControlAuthenticator handler);
}
