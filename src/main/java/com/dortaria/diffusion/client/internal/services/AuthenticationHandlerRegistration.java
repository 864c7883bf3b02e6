package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.client.features.control.clients.AuthenticationControl;
import java.util.Set;

/**
 * Registers a session's authentication handlers with the server.
 */
public interface AuthenticationHandlerRegistration {

    /**
     * Registers an authentication handler under a name, asking for the given session details.
     */
    void registerAuthenticationHandler(
        String handlerName,
        Set<SessionDetails.DetailType> types,
        AuthenticationControl.ControlAuthenticationHandler handler);
}
