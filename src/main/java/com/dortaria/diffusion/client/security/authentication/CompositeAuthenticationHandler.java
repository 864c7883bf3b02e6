package com.dortaria.diffusion.client.security.authentication;

import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.client.types.Credentials;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An authentication handler implementation that uses other authentication
 * handlers to make a decision on whether to allow or deny the authentication.
 *
 * Each authentication handler controlled by this composite handler is called in
 * turn while the previous handlers abstain from the decision. The first handler
 * that allows or denies the authentication decides the result. If every
 * handler abstains, the composite handler abstains.
 *
 * If any handler throws a {@link RuntimeException RuntimeException}, the
 * authentication is denied.
 */
@Deprecated
public class CompositeAuthenticationHandler implements AuthenticationHandler {

    /**
     * Logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(CompositeAuthenticationHandler.class);
    /**
     * Kept exactly as passed, without copying. Later changes to the caller's list affect
     * subsequent authentications.
     */
    private final List<? extends AuthenticationHandler> handlers;

    /**
     * @param handlers
     *            The list of {@link AuthenticationHandler authentication
     *            handlers} to use.
     */
    public CompositeAuthenticationHandler(List<? extends AuthenticationHandler> handlers) {
        this.handlers = handlers; // NOSONAR
    }

    @Override
    public final void authenticate(
            final String principal,
            final Credentials credentials,
            final SessionDetails details,
            final Callback callback) {

        // Each authenticate call gets its own iterator, shared by the whole chain for that call,
        // so concurrent authentications advance independently.
        final Iterator<? extends AuthenticationHandler> iterator = handlers.iterator();

        // Create an object that calls in turn the authenticate() method on each
        // of the authentication handlers, until one allows or denies the
        // authentication
        final Callback childCallback = new Callback() {

            @Override
            public void allow() {
                callback.allow();
            }

            // Each abstain moves to the next handler and passes this callback on, so that
            // handler's own abstain continues the chain. This may happen later on another thread.
            // Handlers that abstain synchronously nest one call deeper each time.
            @Override
            public void abstain() {
                if (iterator.hasNext()) {
                    final AuthenticationHandler next = iterator.next();
                    try {
                        next.authenticate(principal, credentials, details, this);
                    } catch (final RuntimeException e) {
                        LOG.warn(
                            "Authentication handler {} threw an exception, denying authentication to {}.",
                            next,
                            principal,
                            e);
                        callback.deny();
                    }
                }  else {
                    // Every handler abstained, or the list is empty.
                    callback.abstain();
                }
            }

            @Override
            public void deny() {
                callback.deny();
            }

            @Override
            public void allow(AuthenticationResult result) {
                callback.allow(result);
            }
        };

        // Starting the chain through abstain() calls the first handler. An empty list abstains
        // immediately.
        childCallback.abstain();
    }

    /**
     * @return The list of {@link AuthenticationHandler authentication handlers}
     *         used by this composite.
     */
    protected final List<? extends AuthenticationHandler> getHandlers() {
        return handlers;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + handlers.toString();
    }

    /**
     * Constructor.
     *
     * @param handlers
     *            The list of {@link AuthenticationHandler authentication
     *            handlers} to use.
     */
    public CompositeAuthenticationHandler(AuthenticationHandler... handlers) {
        // Arrays.asList wraps the array without copying, so element changes made through the array
        // are seen here.
        this(Arrays.asList(handlers));
    }

}
