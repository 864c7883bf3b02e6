package com.dortaria.diffusion.client.security.authentication;

import com.dortaria.diffusion.client.types.Credentials;

import java.util.Map;

/**
 * Decides whether a session may open, and with which properties.
 */
public interface Authenticator {

    /**
     * @param principal the principal the session asks for
     * @param credentials its credentials
     * @param sessionProperties the session's properties
     * @param proposedProperties the properties the session proposes
     * @param callback takes the decision
     */
    void authenticate(
        String principal,
        Credentials credentials,
        Map<String, String> sessionProperties,
        Map<String, String> proposedProperties,
        Callback callback);

    /**
     * Takes an authenticator's decision, once.
     */
    interface Callback {

        /**
         * Allows the session, with no change of properties.
         */
        void allow();

        /**
         * @param properties the properties the session gets
         */
        void allow(Map<String, String> properties);

        /**
         * Denies the session.
         */
        void deny();

        /**
         * Leaves the decision to the next authenticator.
         */
        void abstain();
    }
}
