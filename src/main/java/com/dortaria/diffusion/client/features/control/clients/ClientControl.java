package com.dortaria.diffusion.client.features.control.clients;

import com.dortaria.diffusion.client.callbacks.Callback;
import com.dortaria.diffusion.client.callbacks.ContextCallback;
import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.callbacks.Stream;
import com.dortaria.diffusion.client.features.control.clients.MessageQueuePolicy.ThrottlerType;
import com.dortaria.diffusion.client.session.Feature;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.session.SessionId;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import java8.util.concurrent.CompletableFuture;

/**
 * Controls other sessions: closes them, throttles and conflates their queues, changes their
 * roles and properties, and listens to their properties and queue events.
 */
public interface ClientControl extends Feature {

    /**
     * Changes the security roles of a session, or of the sessions a filter selects; the filter form
     * completes with the number selected.
     */
    CompletableFuture<?> changeRoles(
        SessionId sessionId,
        Set<String> rolesToRemove,
        Set<String> rolesToAdd) throws IllegalArgumentException;

    /**
     * Closes another session.
     */
    CompletableFuture<?> close(SessionId sessionId);

    /**
     * Gets the properties of another session.
     */
    void getSessionProperties(
        SessionId sessionId,
        Collection<String> requiredProperties,
        SessionPropertiesCallback callback) throws SessionClosedException;

    /**
     * Parses a session id from its string form.
     */
    SessionId sessionIdFromString(String uid) throws IllegalArgumentException;

    /**
     * Switches conflation of a session's queue on or off.
     */
    CompletableFuture<?> setConflated(SessionId sessionId, boolean conflated);

    /**
     * Sets the handler of the queue events of other sessions.
     */
    CompletableFuture<Registration> setQueueEventHandler(QueueEventStream handler);

    /**
     * Changes properties of a session, or of the sessions a filter selects; a null value removes a
     * property.
     */
    CompletableFuture<Map<String, String>> setSessionProperties(
        SessionId sessionId,
        Map<String, String> properties);

    /**
     * Sets the listener of the properties of other sessions, for the named properties.
     */
    CompletableFuture<Registration> setSessionPropertiesListener(
        SessionPropertiesStream listener,
        String... propertyNames);

    /**
     * Throttles a session's queue.
     */
    CompletableFuture<?> setThrottled(SessionId sessionId, ThrottlerType throttler, int limit);

    /**
     * Gets the properties of another session.
     */
    <C> void getSessionProperties(
        SessionId sessionId,
        Collection<String> requiredProperties,
        C context,
        SessionPropertiesContextCallback<C> callback) throws SessionClosedException;

    /**
     * Closes another session.
     */
    void close(SessionId sessionId, ClientCallback callback) throws SessionClosedException;

    /**
     * Switches conflation of a session's queue on or off.
     */
    void setConflated(SessionId sessionId, boolean conflated, ClientCallback callback);

    /**
     * Sets the handler of the queue events of other sessions.
     */
    void setQueueEventHandler(QueueEventHandler handler) throws SessionClosedException;

    /**
     * Changes the security roles of a session, or of the sessions a filter selects; the filter form
     * completes with the number selected.
     */
    CompletableFuture<Integer> changeRoles(
        String filter,
        Set<String> rolesToRemove,
        Set<String> rolesToAdd) throws IllegalArgumentException;

    /**
     * Sets the listener of the properties of other sessions, for the named properties.
     */
    void setSessionPropertiesListener(
        SessionPropertiesListener listener,
        String... propertyNames) throws SessionClosedException;

    /**
     * Throttles a session's queue.
     */
    void setThrottled(
        SessionId sessionId,
        ThrottlerType throttler,
        int limit,
        ClientCallback callback);

    /**
     * Closes another session.
     */
    <C> void close(
        SessionId sessionId,
        C context,
        ClientContextCallback<C> callback) throws SessionClosedException;

    /**
     * Switches conflation of a session's queue on or off.
     */
    <C> void setConflated(
        SessionId sessionId,
        boolean conflated,
        C context,
        ClientContextCallback<C> callback);

    /**
     * Throttles a session's queue.
     */
    <C> void setThrottled(
        SessionId sessionId,
        ThrottlerType throttler,
        int limit,
        C context,
        ClientContextCallback<C> callback);

    /**
     * Changes properties of a session, or of the sessions a filter selects; a null value removes a
     * property.
     */
    CompletableFuture<?> setSessionProperties(String filter, Map<String, String> properties);

    /**
     * Why a session closed.
     */
    enum CloseReason {
        /** The connection was lost. */
        CONNECTION_LOST,
        /** An I/O error. */
        IO_EXCEPTION,
        /** The client did not answer. */
        CLIENT_UNRESPONSIVE,
        /** The session's queue reached its limit. */
        MESSAGE_QUEUE_LIMIT_REACHED,
        /** The client closed the session. */
        CLOSED_BY_CLIENT,
        /** A message was too large. */
        MESSAGE_TOO_LARGE,
        /** An error in the server. */
        INTERNAL_ERROR,
        /** A message from the client could not be read. */
        INVALID_INBOUND_MESSAGE,
        /** The session was aborted. */
        ABORTED,
        /** Messages were lost. */
        LOST_MESSAGES,
        /** The server is closing. */
        SERVER_CLOSING,
        /** Another session closed it. */
        CLOSED_BY_CONTROLLER,
        /** The session failed over to another server. */
        FAILED_OVER
    }

    /**
     * Notified when a request on another session completes.
     */
    interface ClientCallback extends Callback {

        /**
         * Notifies that the request completed.
         */
        void onComplete();
    }

    /**
     * Notified when a request on another session completes, with the request's context.
     *
     * @param <C> the context type
     */
    interface ClientContextCallback<C> extends ContextCallback<C> {

        /**
         * @param context the context passed with the request
         */
        void onComplete(C context);
    }

    /**
     * Receives the properties asked for of another session.
     */
    interface SessionPropertiesCallback {

        /**
         * @param sessionId the session
         * @param properties its properties
         */
        void onReply(SessionId sessionId, Map<String, String> properties);

        /**
         * @param sessionId a session that does not exist
         */
        void onUnknownSession(SessionId sessionId);

        /**
         * @param errorReason why the request failed
         */
        void onError(ErrorReason errorReason);
    }

    /**
     * Receives the properties asked for of another session, with the request's context.
     *
     * @param <C> the context type
     */
    interface SessionPropertiesContextCallback<C> {

        /**
         * @param context the context passed with the request
         * @param sessionId the session
         * @param properties its properties
         */
        void onReply(C context, SessionId sessionId, Map<String, String> properties);

        /**
         * @param context the context passed with the request
         * @param sessionId a session that does not exist
         */
        void onUnknownSession(C context, SessionId sessionId);

        /**
         * @param context the context passed with the request
         * @param errorReason why the request failed
         */
        void onError(C context, ErrorReason errorReason);
    }

    /**
     * Notified of the queue events of other sessions.
     */
    interface QueueEventStream extends Stream {

        /**
         * @param sessionId the session
         * @param policy its queue's policy
         */
        void onUpperThresholdCrossed(SessionId sessionId, MessageQueuePolicy policy);

        /**
         * @param sessionId the session
         * @param policy its queue's policy
         */
        void onLowerThresholdCrossed(SessionId sessionId, MessageQueuePolicy policy);
    }

    /**
     * Notified of the queue events of other sessions, once registered.
     */
    interface QueueEventHandler extends QueueEventStream {

        /**
         * @param registration removes the handler when closed
         */
        void onActive(Registration registration);
    }

    /**
     * Notified of other sessions opening, closing and changing their properties.
     */
    interface SessionPropertiesStream extends Stream {

        /**
         * @param sessionId the session
         * @param properties its properties
         */
        void onSessionOpen(SessionId sessionId, Map<String, String> properties);

        /**
         * @param sessionId the session
         * @param eventType what happened
         * @param properties its properties now
         * @param previousValues the values before of the properties that changed
         */
        void onSessionEvent(
            SessionId sessionId,
            EventType eventType,
            Map<String, String> properties,
            Map<String, String> previousValues);

        /**
         * @param sessionId the session
         * @param properties its properties when it closed
         * @param closeReason why it closed
         */
        void onSessionClose(
            SessionId sessionId,
            Map<String, String> properties,
            CloseReason closeReason);

        /**
         * What happened to a session.
         */
        enum EventType {
            /** Its properties changed. */
            UPDATED,
            /** It reconnected. */
            RECONNECTED,
            /** It failed over to another server. */
            FAILED_OVER,
            /** It lost its connection. */
            DISCONNECTED
        }
    }

    /**
     * Like {@link SessionPropertiesStream}, also told of its registration.
     */
    interface SessionPropertiesListener extends Stream {

        /**
         * @param registration removes the listener when closed
         */
        void onRegistered(Registration registration);

        /**
         * @param sessionId the session
         * @param properties its properties
         */
        void onSessionOpen(SessionId sessionId, Map<String, String> properties);

        /**
         * @param sessionId the session
         * @param eventType what happened
         * @param properties its properties now
         * @param previousValues the values before of the properties that changed
         */
        void onSessionEvent(
            SessionId sessionId,
            EventType eventType,
            Map<String, String> properties,
            Map<String, String> previousValues);

        /**
         * @param sessionId the session
         * @param properties its properties when it closed
         * @param closeReason why it closed
         */
        void onSessionClose(
            SessionId sessionId,
            Map<String, String> properties,
            CloseReason closeReason);

        /**
         * What happened to a session.
         */
        enum EventType {
            /** Its properties changed. */
            UPDATED,
            /** It reconnected. */
            RECONNECTED,
            /** It failed over to another server. */
            FAILED_OVER,
            /** It lost its connection. */
            DISCONNECTED
        }
    }
}
