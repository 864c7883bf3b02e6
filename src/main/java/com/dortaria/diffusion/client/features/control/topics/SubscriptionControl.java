package com.dortaria.diffusion.client.features.control.topics;

import com.dortaria.diffusion.client.callbacks.Callback;
import com.dortaria.diffusion.client.callbacks.ContextCallback;
import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.callbacks.Stream;
import com.dortaria.diffusion.client.session.Feature;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.session.SessionId;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.client.types.ErrorReport;

import java.util.Collection;

import java8.util.concurrent.CompletableFuture;

/**
 * Subscribes and unsubscribes other sessions, and routes subscriptions to routing topics.
 */
public interface SubscriptionControl extends Feature {

    /**
     * Adds the handler that routes subscriptions to the routing topics of a path.
     */
    CompletableFuture<Registration> addRoutingSubscriptionHandler(
        String topicPath,
        RoutingSubscriptionRequest.RoutingHandler handler);

    /**
     * Subscribes another session to the selected topics.
     */
    CompletableFuture<?> subscribe(
        SessionId sessionId,
        String topicPattern) throws IllegalArgumentException, SessionClosedException;

    /**
     * Subscribes the sessions a filter selects to the selected topics.
     */
    CompletableFuture<SubscriptionByFilterResult> subscribeByFilter(
        String sessionFilter,
        String topicPattern) throws IllegalArgumentException;

    /**
     * Unsubscribes another session from the selected topics.
     */
    CompletableFuture<?> unsubscribe(
        SessionId sessionId,
        String topicPattern) throws IllegalArgumentException, SessionClosedException;

    /**
     * Unsubscribes the sessions a filter selects from the selected topics.
     */
    CompletableFuture<SubscriptionByFilterResult> unsubscribeByFilter(
        String sessionFilter,
        String topicPattern) throws IllegalArgumentException;

    /**
     * Subscribes another session to the selected topics.
     */
    CompletableFuture<?> subscribe(
        SessionId sessionId,
        TopicSelector topics) throws SessionClosedException;

    /**
     * Subscribes the sessions a filter selects to the selected topics.
     */
    CompletableFuture<SubscriptionByFilterResult> subscribeByFilter(
        String sessionFilter,
        TopicSelector topics);

    /**
     * Unsubscribes another session from the selected topics.
     */
    CompletableFuture<?> unsubscribe(
        SessionId sessionId,
        TopicSelector topics) throws SessionClosedException;

    /**
     * Unsubscribes the sessions a filter selects from the selected topics.
     */
    CompletableFuture<SubscriptionByFilterResult> unsubscribeByFilter(
        String sessionFilter,
        TopicSelector topics);

    /**
     * Adds the handler that routes subscriptions to the routing topics of a path.
     */
    void addRoutingSubscriptionHandler(
        String topicPath,
        RoutingSubscriptionRequest.Handler handler) throws SessionClosedException;

    /**
     * Subscribes the sessions a filter selects to the selected topics.
     */
    void subscribeByFilter(
        String sessionFilter,
        String topicPattern,
        SubscriptionByFilterCallback callback)
        throws IllegalArgumentException, SessionClosedException;

    /**
     * Unsubscribes the sessions a filter selects from the selected topics.
     */
    void unsubscribeByFilter(
        String sessionFilter,
        String topics,
        SubscriptionByFilterCallback callback)
        throws IllegalArgumentException, SessionClosedException;

    /**
     * Subscribes another session to the selected topics.
     */
    void subscribe(
        SessionId sessionId,
        String topicPattern,
        SubscriptionCallback callback) throws IllegalArgumentException, SessionClosedException;

    /**
     * Unsubscribes another session from the selected topics.
     */
    void unsubscribe(
        SessionId sessionId,
        String topicPattern,
        SubscriptionCallback callback) throws IllegalArgumentException, SessionClosedException;

    /**
     * Subscribes the sessions a filter selects to the selected topics.
     */
    void subscribeByFilter(
        String sessionFilter,
        TopicSelector topics,
        SubscriptionByFilterCallback callback) throws SessionClosedException;

    /**
     * Unsubscribes the sessions a filter selects from the selected topics.
     */
    void unsubscribeByFilter(
        String sessionFilter,
        TopicSelector topics,
        SubscriptionByFilterCallback callback) throws SessionClosedException;

    /**
     * Subscribes another session to the selected topics.
     */
    void subscribe(
        SessionId sessionId,
        TopicSelector topics,
        SubscriptionCallback callback) throws SessionClosedException;

    /**
     * Unsubscribes another session from the selected topics.
     */
    void unsubscribe(
        SessionId sessionId,
        TopicSelector topics,
        SubscriptionCallback callback) throws SessionClosedException;

    /**
     * Subscribes the sessions a filter selects to the selected topics.
     */
    <C> void subscribeByFilter(
        String sessionFilter,
        String topicPattern,
        C context,
        SubscriptionByFilterContextCallback<C> callback)
        throws IllegalArgumentException, SessionClosedException;

    /**
     * Unsubscribes the sessions a filter selects from the selected topics.
     */
    <C> void unsubscribeByFilter(
        String sessionFilter,
        String topicPattern,
        C context,
        SubscriptionByFilterContextCallback<C> callback)
        throws IllegalArgumentException, SessionClosedException;

    /**
     * Subscribes another session to the selected topics.
     */
    <C> void subscribe(
        SessionId sessionId,
        String topicPattern,
        C context,
        SubscriptionContextCallback<C> callback)
        throws IllegalArgumentException, SessionClosedException;

    /**
     * Unsubscribes another session from the selected topics.
     */
    <C> void unsubscribe(
        SessionId sessionId,
        String topicPattern,
        C context,
        SubscriptionContextCallback<C> callback)
        throws IllegalArgumentException, SessionClosedException;

    /**
     * Subscribes the sessions a filter selects to the selected topics.
     */
    <C> void subscribeByFilter(
        String sessionFilter,
        TopicSelector topics,
        C context,
        SubscriptionByFilterContextCallback<C> callback) throws SessionClosedException;

    /**
     * Unsubscribes the sessions a filter selects from the selected topics.
     */
    <C> void unsubscribeByFilter(
        String sessionFilter,
        TopicSelector topics,
        C context,
        SubscriptionByFilterContextCallback<C> callback) throws SessionClosedException;

    /**
     * Subscribes another session to the selected topics.
     */
    <C> void subscribe(
        SessionId sessionId,
        TopicSelector topics,
        C context,
        SubscriptionContextCallback<C> callback) throws SessionClosedException;

    /**
     * Unsubscribes another session from the selected topics.
     */
    <C> void unsubscribe(
        SessionId sessionId,
        TopicSelector topics,
        C context,
        SubscriptionContextCallback<C> callback) throws SessionClosedException;

    /**
     * The outcome of subscribing or unsubscribing the sessions a filter selects.
     */
    interface SubscriptionByFilterResult {

        /**
         * @return the number of sessions the filter selected
         */
        int numberSelected();
    }

    /**
     * Notified when a subscription request completes.
     */
    interface SubscriptionCallback extends Callback {

        /**
         * Notifies that the request completed.
         */
        void onComplete();
    }

    /**
     * Notified when a subscription request completes, with the request's context.
     *
     * @param <C> the context type
     */
    interface SubscriptionContextCallback<C> extends ContextCallback<C> {

        /**
         * @param context the context passed with the request
         */
        void onComplete(C context);
    }

    /**
     * Notified of the outcome of a subscription request by filter.
     */
    interface SubscriptionByFilterCallback {

        /**
         * @param numberSelected the number of sessions the filter selected
         */
        void onComplete(int numberSelected);

        /**
         * @param errors what is wrong with the filter
         */
        void onRejected(Collection<ErrorReport> errors);

        /**
         * @param errorReason why the request failed
         */
        void onError(ErrorReason errorReason);
    }

    /**
     * Notified of the outcome of a subscription request by filter, with the request's context.
     *
     * @param <C> the context type
     */
    interface SubscriptionByFilterContextCallback<C> {

        /**
         * @param context the context passed with the request
         * @param numberSelected the number of sessions the filter selected
         */
        void onComplete(C context, int numberSelected);

        /**
         * @param context the context passed with the request
         * @param errors what is wrong with the filter
         */
        void onRejected(C context, Collection<ErrorReport> errors);

        /**
         * @param context the context passed with the request
         * @param errorReason why the request failed
         */
        void onError(C context, ErrorReason errorReason);
    }

    /**
     * A session's subscription to a routing topic, waiting to be routed to a real topic.
     */
    interface RoutingSubscriptionRequest {

        /**
         * @return the session subscribing
         */
        SessionId getSessionId();

        /**
         * @return the routing topic's path
         */
        String getTopicPath();

        /**
         * @param topicPath the topic to route the subscription to
         * @return completes when routed
         */
        CompletableFuture<?> route(String topicPath);

        /**
         * @param topicPath the topic to route the subscription to
         * @param callback notified when routed
         * @throws SessionClosedException if the session is closed
         */
        void route(String topicPath, SubscriptionCallback callback);

        /**
         * @param topicPath the topic to route the subscription to
         * @param context handed back to the callback
         * @param callback notified when routed
         * @param <C> the context type
         * @throws SessionClosedException if the session is closed
         */
        <C> void route(String topicPath, C context, SubscriptionContextCallback<C> callback);

        /**
         * Leaves the session unsubscribed.
         *
         * @return completes when done
         */
        CompletableFuture<?> defer();

        /**
         * Routes the subscriptions to the routing topics of a path.
         */
        interface RoutingHandler extends Stream {

            /**
             * @param request the subscription to route
             */
            void onSubscriptionRequest(RoutingSubscriptionRequest request);
        }

        /**
         * Routes the subscriptions to the routing topics of a path, once registered.
         */
        interface Handler {

            /**
             * @param topicPath the path the handler is registered for
             * @param registration removes the handler when closed
             */
            void onActive(String topicPath, Registration registration);

            /**
             * @param topicPath the path the handler was registered for
             */
            void onClose(String topicPath);

            /**
             * @param request the subscription to route
             */
            void onSubscriptionRequest(RoutingSubscriptionRequest request);
        }
    }
}
