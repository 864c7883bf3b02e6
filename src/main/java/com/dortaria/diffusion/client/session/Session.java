package com.dortaria.diffusion.client.session;

import java8.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A client session with a server, opened by a {@link SessionFactory}. Its features are obtained
 * with {@link #feature(Class)}.
 */
public interface Session extends AutoCloseable {

    /**
     * Closes the session. Closing a closed session does nothing.
     */
    @Override
    void close();

    /**
     * Returns the feature of this session that implements the given interface.
     *
     * @param featureInterface the feature's interface
     * @param <T> the feature type
     * @return the feature, the same instance on each call
     * @throws IllegalArgumentException if the class is not a feature interface
     */
    <T extends Feature> T feature(Class<T> featureInterface);

    /**
     * @return the attributes the session was opened with
     */
    SessionAttributes getAttributes();

    /**
     * @return the principal the session was opened with
     */
    String getPrincipal();

    /**
     * @return the session's id, given by the server
     */
    SessionId getSessionId();

    /**
     * @return the session's state
     */
    State getState();

    /**
     * Adds a listener for the session's state changes.
     *
     * @param listener the listener
     */
    void addListener(Listener listener);

    /**
     * Removes a listener added with {@link #addListener(Listener)}.
     *
     * @param listener the listener
     */
    void removeListener(Listener listener);

    /**
     * Acquires a named session lock, released when the session is lost.
     *
     * @param lockName the lock's name
     * @return completes with the lock once acquired
     */
    CompletableFuture<SessionLock> lock(String lockName);

    /**
     * Acquires a named session lock.
     *
     * @param lockName the lock's name
     * @param scope when the lock is released
     * @return completes with the lock once acquired
     */
    CompletableFuture<SessionLock> lock(String lockName, SessionLockScope scope);

    /**
     * The states of a session.
     */
    enum State {
        /** Opening the connection. */
        CONNECTING(false, false, false),
        /** Connected and working. */
        CONNECTED_ACTIVE(true, false, false),
        /** The connection was lost and the session tries to reconnect. */
        RECOVERING_RECONNECT(false, true, false),
        /** Closed by this client. */
        CLOSED_BY_CLIENT(false, false, true),
        /** Closed by the server. */
        CLOSED_BY_SERVER(false, false, true),
        /** Closed because the connection failed or could not be recovered. */
        CLOSED_FAILED(false, false, true);

        private final boolean connected;
        private final boolean recovering;
        private final boolean closed;

        State(boolean connected, boolean recovering, boolean closed) {
            this.connected = connected;
            this.recovering = recovering;
            this.closed = closed;
        }

        /**
         * @return true when the session is connected and working
         */
        public boolean isConnected() {
            return connected;
        }

        /**
         * @return true while the session tries to reconnect
         */
        public boolean isRecovering() {
            return recovering;
        }

        /**
         * @return true when the session is closed, for whatever reason
         */
        public boolean isClosed() {
            return closed;
        }
    }

    /**
     * Listener for a session's state changes.
     */
    interface Listener {

        /**
         * Notifies a change of state.
         *
         * @param session the session
         * @param oldState the state before
         * @param newState the state now
         */
        void onSessionStateChanged(Session session, State oldState, State newState);

        /**
         * Default implementation: logs the change.
         */
        class Default implements Listener {

            private static final Logger LOG = LoggerFactory.getLogger(Default.class);

            @Override
            public void onSessionStateChanged(Session session, State oldState, State newState) {
                LOG.debug("{} - {} state changed from {} to {}", this, session, oldState, newState);
            }
        }
    }

    /**
     * An error reported for a session that does not belong to a single request.
     */
    interface SessionError {

        /**
         * @return what happened
         */
        String getMessage();
    }

    /**
     * Handler of a session's errors.
     */
    interface ErrorHandler {

        /**
         * Notifies an error.
         *
         * @param session the session
         * @param sessionError the error
         */
        void onError(Session session, SessionError sessionError);

        /**
         * Default implementation: logs the error.
         */
        class Default implements ErrorHandler {

            private static final Logger LOG = LoggerFactory.getLogger(Default.class);

            @Override
            public void onError(Session session, SessionError sessionError) {
                LOG.error("{} - {} error: {}", this, session, sessionError.getMessage());
            }
        }
    }

    /**
     * When a session lock is released other than by unlocking it.
     */
    enum SessionLockScope {
        /** Released when the session closes. */
        UNLOCK_ON_SESSION_LOSS,
        /** Released when the session loses its connection, even if it then recovers. */
        UNLOCK_ON_CONNECTION_LOSS
    }

    /**
     * A named lock held by a session.
     */
    interface SessionLock {

        /**
         * @return the lock's name
         */
        String getName();

        /**
         * @return the sequence number the server gave this acquisition
         */
        long getSequence();

        /**
         * @return whether this session still holds the lock
         */
        boolean isOwned();

        /**
         * @return when the lock is released other than by unlocking it
         */
        SessionLockScope getScope();

        /**
         * Releases the lock.
         *
         * @return completes with true if the lock was held and is now released
         */
        CompletableFuture<Boolean> unlock();
    }
}
