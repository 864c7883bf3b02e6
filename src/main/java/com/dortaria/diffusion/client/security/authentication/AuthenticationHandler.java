package com.dortaria.diffusion.client.security.authentication;

import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.client.types.Credentials;

/**
 * Interface for Authentication Handlers that perform authentication in order to
 * accept or deny connection requests to Diffusion.
 */
@Deprecated
public interface AuthenticationHandler {

    /**
     * Callback to enable the asynchronous allow or deny of an authentication
     * request.
     */
    interface Callback {

        /**
         * Allow the authentication.
         */
        void allow();

        /**
         * Allow the authentication with an
         * {@link AuthenticationResult authentication result}.
         *
         * @param result the authentication result
         */
        void allow(AuthenticationResult result);

        /**
         * Deny the authentication.
         */
        void deny();

        /**
         * Abstain from accepting/rejecting the authentication.
         */
        void abstain();
    }

    /**
     * Authenticate the supplied credentials to allow or deny the connection.
     *
     * @param principal
     *            the provided principal ID
     * @param credentials
     *            the provided credentials
     * @param details
     *            the details of the session
     * @param callback
     *            a callback to report the authentication result
     */
    void authenticate(
            String principal,
            Credentials credentials,
            SessionDetails details,
            Callback callback);
}
