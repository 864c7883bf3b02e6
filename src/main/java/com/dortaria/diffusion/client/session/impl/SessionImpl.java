/*
 * Exposes a connected session to application code by forwarding state, identity, listeners and
 * close to an InternalSession. Features, attributes and lock support are looked up by type in the
 * session-scoped container. Listeners are wrapped in SessionListenerAdapter so that removal finds
 * the same wrapper that was added. Lock requests go to ClientSessionLocks, and cancelling the
 * returned future is passed back to the lock request.
 */
package com.dortaria.diffusion.client.session.impl;

import com.dortaria.diffusion.client.internal.session.ClientSessionLocks;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.Feature;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.session.SessionAttributes;
import com.dortaria.diffusion.client.session.SessionId;
import com.dortaria.diffusion.java7.Functions;
import org.picocontainer.PicoContainer;
import org.picocontainer.injectors.AbstractInjector;

import java8.util.Objects;
import java8.util.concurrent.CompletableFuture;
import java8.util.function.BiConsumer;

/**
 * A session with a server.
 * <p>
 * Delegates to an {@link InternalSession} and looks up features from the session-scoped dependencies.
 */
public final class SessionImpl implements Session {

    /**
     * Session-scoped container: feature(), getAttributes() and lock() resolve their components
     * from it on each call.
     */
    private final PicoContainer sessionDependencies;
    /**
     * Owns state, identity and listener registration; close() is forwarded to it.
     */
    private final InternalSession internalSession;

    /**
     * Constructor.
     *
     * @param internalSession the {@link Session}'s internal session object
     * @param sessionDependencies the session-scoped dependencies
     */
    public SessionImpl(PicoContainer sessionDependencies, InternalSession internalSession) {
        this.sessionDependencies = sessionDependencies;
        this.internalSession = internalSession;
    }

    @Override
    public void addListener(Listener listener) {
        // Each call adds a new wrapper; removeListener can still remove it because wrappers
        // compare equal by the wrapped listener.
        internalSession.addListener(new SessionListenerAdapter(this, Objects.requireNonNull(listener, "listener is null")));
    }

    @Override
    public void close() {
        internalSession.close();
    }

    @Override
    public <T extends Feature> T feature(Class<T> featureInterface) throws IllegalArgumentException,
            UnsupportedOperationException {

        Objects.requireNonNull(featureInterface, "featureInterface is null");

        // Only interface types are accepted, so passing a feature implementation class fails here
        // before any container lookup.
        if (!featureInterface.isInterface()) {
            throw new IllegalArgumentException("Feature interface is not an interface");
        }

        final T result;
        try {
            // A lookup that the container cannot satisfy is rethrown as IllegalStateException.
            result = sessionDependencies.getComponent(featureInterface);
        } catch (AbstractInjector.UnsatisfiableDependenciesException e) {
            //Should only happen if the session dependencies aren't configured correctly
            throw new IllegalStateException(
                    "Could not get feature " + featureInterface.getSimpleName() + " due to a dependency issue",
                    e);
        }

        // A null from the container means no component is registered for that interface, which is
        // reported as UnsupportedOperationException.
        if (result == null) {
            throw new UnsupportedOperationException("Feature " + featureInterface.getSimpleName() + " unavailable");
        }

        return result;
    }

    /**
     * Access the session attributes.
     *
     * @return the session attributes held by the session dependencies
     */
    @Override
    public SessionAttributes getAttributes() {
        // Not cached, so each call asks the container again.
        return sessionDependencies.getComponent(SessionAttributes.class);
    }

    /**
     * Package-private access to the internal session.
     */
    InternalSession getInternalSession() {
        return internalSession;
    }

    @Override
    public String getPrincipal() {
        return internalSession.getPrincipal();
    }

    @Override
    public SessionId getSessionId() {
        return internalSession.getSessionId();
    }

    @Override
    public State getState() {
        return internalSession.getState();
    }

    @Override
    public java8.util.concurrent.CompletableFuture<SessionLock> lock(String lockName) {
        // Defaults the scope to UNLOCK_ON_SESSION_LOSS.
        return lock(lockName, SessionLockScope.UNLOCK_ON_SESSION_LOSS);
    }

    @Override
    public void removeListener(Listener listener) {
        // A new wrapper is built only to be matched by equality against the one addListener
        // registered.
        internalSession.removeListener(new SessionListenerAdapter(this, Objects.requireNonNull(listener, "listener is null")));
    }

    @Override
    public String toString() {
        // Produces "<" + session id + " " + state + ">", reading the state at the time of the
        // call.
        return "<" + getSessionId() + " " + getState() + ">";
    }

    @Override
    public java8.util.concurrent.CompletableFuture<SessionLock> lock(String lockName, SessionLockScope scope) {
        // The lock component is looked up on each call.
        final ClientSessionLocks clientSessionLocks = sessionDependencies.getComponent(ClientSessionLocks.class);
        final java8.util.concurrent.CompletableFuture<? extends SessionLock> completableFuture =
                clientSessionLocks.lock(lockName, scope);
        // Changes the wildcard type to CompletableFuture<SessionLock> as a dependent stage of the
        // lock request.
        final CompletableFuture<SessionLock> result = completableFuture.thenApply(Functions.<SessionLock>identity());
        result.whenComplete(new BiConsumer<SessionLock, Throwable>() {

            @Override
            public void accept(SessionLock lock, Throwable throwable) {
                // Cancelling the dependent stage completes it, which runs this handler, and the
                // handler then cancels the underlying lock request; without it, cancelling the
                // returned future would leave the request running.
                if (result.isCancelled()) {
                    completableFuture.cancel(true);
                }
            }
        });
        return result;
    }

}
