/*
 * A challenge handler that allows a single conversation and refuses to answer any challenge,
 * shared through one instance.
 */
package com.dortaria.diffusion.proxy;

import com.dortaria.diffusion.client.session.proxy.HTTPProxyAuthentication;

import java.util.Map;

/**
 * Implementation of {@link HTTPProxyAuthentication.ChallengeHandler} which
 * does not support challenge authentication.
 *
 */
public final class NullChallengeHandler
        implements HTTPProxyAuthentication.ChallengeHandler {
    /**
     * The singleton instance.
     */
    public static final HTTPProxyAuthentication.ChallengeHandler INSTANCE =
            new NullChallengeHandler();

    private NullChallengeHandler() {
        // NOP
    }

    @Override
    public Map<String, String> getResponse(
            final Map<String, String> responseHeaders) {
        // With a maximum of one conversation, HTTPProxyNegotiator stops at its attempt-limit check
        // before it would call this.
        throw new IllegalStateException("Does not support challenges");
    }

    @Override
    public int getMaximumConversations() {
        // One conversation means only the initial CONNECT request is sent.
        return 1;
    }
}
