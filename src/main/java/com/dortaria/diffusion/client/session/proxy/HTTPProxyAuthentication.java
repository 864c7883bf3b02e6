package com.dortaria.diffusion.client.session.proxy;

import com.dortaria.diffusion.client.session.SessionAttributes;

import java.util.Map;

/**
 * How a session authenticates with an HTTP proxy. Made by {@link ProxyAuthenticationFactory}.
 */
public interface HTTPProxyAuthentication {

    /**
     * @param attributes the session's attributes
     * @return a handler for one connection's exchange with the proxy
     */
    ChallengeHandler createHandler(SessionAttributes attributes);

    /**
     * Answers a proxy's authentication challenges for one connection.
     */
    interface ChallengeHandler {

        /**
         * @param responseHeaders the headers of the proxy's challenge
         * @return the headers to add to the next request
         */
        Map<String, String> getResponse(Map<String, String> responseHeaders);

        /**
         * @return how many requests the exchange may take before it fails
         */
        int getMaximumConversations();
    }
}
