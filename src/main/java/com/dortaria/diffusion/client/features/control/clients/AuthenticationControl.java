package com.dortaria.diffusion.client.features.control.clients;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.security.authentication.AuthenticationHandler;
import com.dortaria.diffusion.client.security.authentication.Authenticator;

/**
 * Registers authenticators that decide whether sessions may open.
 */
public interface AuthenticationControl {

    /**
     * An authenticator registered with the server.
     */
    interface ControlAuthenticator extends Authenticator {

        /**
         * Notifies that the registration is closed.
         */
        void onClose();

        /**
         * @param errorReason why the registration failed
         */
        void onError(ErrorReason errorReason);
    }

    /**
     * An authentication handler registered with the server.
     */
    @Deprecated
    interface ControlAuthenticationHandler extends AuthenticationHandler {

        /**
         * @param registration removes the handler when closed
         */
        void onActive(Registration registration);

        /**
         * Notifies that the registration is closed.
         */
        void onClose();
    }
}
