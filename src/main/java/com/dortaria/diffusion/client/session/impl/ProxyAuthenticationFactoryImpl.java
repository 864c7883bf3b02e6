/*
 * Builds Basic authentication for an HTTP proxy. The user name and password are encoded once, and
 * the challenge handler answers every challenge with the same Proxy-Authorization header, whatever
 * the proxy's response headers say.
 */
package com.dortaria.diffusion.client.session.impl;

import com.dortaria.diffusion.client.session.proxy.HTTPProxyAuthentication;
import com.dortaria.diffusion.client.session.proxy.ProxyAuthenticationFactory;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

/**
 * Makes proxy authentication. Basic authentication answers the proxy's challenge once with the
 * user name and password.
 */
public final class ProxyAuthenticationFactoryImpl implements ProxyAuthenticationFactory {

    @Override
    public HTTPProxyAuthentication basic(String username, String password) {
        // Base64 of "username:password" in UTF-8; for example "a" and "b" give "a:b", encoded as
        // "YTpi".
        final String credentials = Base64.getEncoder().encodeToString(
            (username + ":" + password).getBytes(StandardCharsets.UTF_8));
        final HTTPProxyAuthentication.ChallengeHandler handler = new HTTPProxyAuthentication.ChallengeHandler() {
            @Override
            public Map<String, String> getResponse(Map<String, String> responseHeaders) {
                return Collections.singletonMap("Proxy-Authorization", "Basic " + credentials);
            }

            @Override
            public int getMaximumConversations() {
                return 2;
            }
        };
        // Each call to the returned authentication yields this same handler, whatever attributes
        // it is given.
        return attributes -> handler;
    }
}
