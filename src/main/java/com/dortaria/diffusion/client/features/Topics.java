package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.callbacks.Callback;
import com.dortaria.diffusion.client.callbacks.ContextCallback;
import com.dortaria.diffusion.client.callbacks.ContextStream;
import com.dortaria.diffusion.client.callbacks.Stream;
import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.client.features.control.topics.views.TopicViews;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.client.topics.details.TopicType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import java8.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Session feature that allows the session to subscribe to and fetch topics.
 */
public interface Topics extends TopicUpdate, TopicViews {

    /**
     * Fetches topics that match the given selector.
     *
     * @param selector the selector to use for matching topics.
     * @param stream the stream to receive results that are fetched.
     */
    @Deprecated
    void fetch(TopicSelector selector, FetchStream stream);

    /**
     * Fetches topics that match the given selector.
     *
     * @param selector the selector to use for matching topics.
     * @param context the context that will be given to {@code stream}.
     * @param stream the context stream to receive any results that are fetched.
     * @param <C> the context type.
     */
    @Deprecated
    <C> void fetch(
        TopicSelector selector,
        C context,
        FetchContextStream<C> stream);

    /**
     * Creates a request for fetching topics.
     *
     * @return the fetch request
     */
    FetchRequest<Void> fetchRequest();

    /**
     * Fetches the topics matching the given path.
     *
     * @param path the path of the topic to fetch.
     * @param stream the stream to receive results of the fetch request.
     * @throws IllegalArgumentException if the given path or the stream is
     * invalid.
     */
    @Deprecated
    void fetch(String path, FetchStream stream)
        throws IllegalArgumentException;

    /**
     * Fetches the topics matching the given path.
     *
     * @param path the path of the topic to fetch.
     * @param context the context that will be given to {@code stream}.
     * @param stream the stream to receive results of the fetch request.
     * @param <C> the context type.
     */
    @Deprecated
    <C> void fetch(
        String path,
        C context,
        FetchContextStream<C> stream);


    /*
     * Subscriptions -----------------------------------------
     */

    /**
     * Request subscription for any topics that match the given TopicSelector.
     *
     * @param selector the selector to use for matching topics
     * @param callback the callback to receive notification when the
     * subscription has completed
     */
    void subscribe(TopicSelector selector, CompletionCallback callback);

    /**
     * Request subscription for any topics that match the given TopicSelector.
     *
     * @param selector the selector to use for matching topics
     * @param context the context that will be given to the callback
     * @param callback the context callback to receive notification when the
     * subscription has completed
     * @param <C> the context type.
     */
    <C> void subscribe(
        TopicSelector selector,
        C context,
        CompletionContextCallback<C> callback);

    /**
     * Request subscription for any topics that match the given TopicSelector.
     *
     * @param selector the selector to use for matching topics
     * @return The completion stage is informed when the request has completed.
     */
    CompletableFuture<?> subscribe(TopicSelector selector);

    /**
     * Request subscription for the given topic.
     *
     * @param topicPath the path of the topic
     * @param callback the callback to receive notification when the
     * subscription has completed
     * @throws IllegalArgumentException if the topic path or subscription
     * completion callback is invalid
     */
    void subscribe(String topicPath, CompletionCallback callback)
        throws IllegalArgumentException;

    /**
     * Request subscription for the given topic.
     *
     * @param topicPath the path of the topic
     * @param context the context that will be given to the callback
     * @param callback the context callback to receive notification when the
     * subscription has completed
     * @throws IllegalArgumentException if the topic path or subscription
     * completion callback is invalid
     * @param <C> the context type.
     */
    <C> void subscribe(
        String topicPath,
        C context,
        CompletionContextCallback<C> callback)
        throws IllegalArgumentException;

    /**
     * Request subscription for the given topic.
     *
     * @param topicPath the path of the topic to subscribe with.
     * @return The completion stage is informed when the request has completed.
     */
    CompletableFuture<?> subscribe(String topicPath);

    /*
     * Unsubscriptions -----------------------------------------
     */

    /**
     * Request unsubscription from any topics that match the given
     * TopicSelector.
     *
     * @param selector the selector to use for matching topics
     * @return The completion stage is informed when the request has completed.
     */
    CompletableFuture<?> unsubscribe(TopicSelector selector);

    /**
     * Request unsubscription from any topics that match the given
     * TopicSelector.
     *
     * @param selector the selector to use for matching topics
     * @param callback the callback to receive notification when the
     * unsubscription has completed
     */
    void unsubscribe(TopicSelector selector, CompletionCallback callback);

    /**
     * Request unsubscription from any topics that match the given
     * TopicSelector.
     *
     * @param selector the selector to use for matching topics
     * @param context the context that will be given to the callback
     * @param callback the context callback to receive notification when the
     * unsubscription has completed
     * @param <C> the context type.
     */
    <C> void unsubscribe(
        TopicSelector selector,
        C context,
        CompletionContextCallback<C> callback);

    /**
     * Request unsubscription from the given topic.
     *
     * @param topicPath the topic path
     * @return The completion stage is informed when the request has completed.
     */
    CompletableFuture<?> unsubscribe(String topicPath);

    /**
     * Request unsubscription from the given topic.
     *
     * @param topicPath the topic path
     * @param callback the callback to receive notification when the
     * unsubscription has completed
     * @throws IllegalArgumentException if the topic path or unsubscription
     * completion callback is invalid
     */
    void unsubscribe(String topicPath, CompletionCallback callback)
        throws IllegalArgumentException;

    /**
     * Request unsubscription from the given topic.
     *
     * @param topicPath the topic path
     * @param context the context that will be given to the callback
     * @param callback the context callback to receive notification when the
     * unsubscription has completed
     * @throws IllegalArgumentException if the topic path or unsubscription
     * completion callback is invalid
     * @param <C> the context type.
     */
    <C> void unsubscribe(
        String topicPath,
        C context,
        CompletionContextCallback<C> callback)
        throws IllegalArgumentException;


    /*
     * Callback streams -----------------------------------------
     */

    /**
     * Adds a value stream for any topics that match the given
     * TopicSelector.
     *
     * @param selector the TopicSelector used to match events
     * @param topicType the type for the topic event values
     * @param valueStream the stream
     * @param <V> the value type
     */
    <V> void addStream(
        TopicSelector selector,
        Class<? extends V> topicType,
        Topics.ValueStream<V> valueStream);

    /**
     * Adds a fallback value stream for values of the given type.
     *
     * @param topicType the type for the topic event values
     * @param valueStream the stream
     * @param <V> the value type
     */
    <V> void addFallbackStream(
        Class<? extends V> topicType,
        Topics.ValueStream<V> valueStream);

    /**
     * Adds a time series stream for any topics that match the given
     * TopicSelector.
     *
     * @param selector the TopicSelector used to match events
     * @param valueClass the type of the event values
     * @param valueStream the stream
     * @param <V> the value type
     */
    <V> void addTimeSeriesStream(
        TopicSelector selector,
        Class<? extends V> valueClass,
        Topics.ValueStream<TimeSeries.Event<V>> valueStream);

    /**
     * Adds a value stream for any topics that match the given path.
     *
     * @param topicPath the path of the topic.
     * @param valueClass the class of the values
     * @param valueStream the stream
     * @param <V> the value type
     */
    <V> void addStream(
        String topicPath,
        Class<? extends V> valueClass,
        Topics.ValueStream<V> valueStream)
        throws IllegalArgumentException;

    /**
     * Adds a time series stream for topics matching the given path.
     *
     * @param topicPath the path of the topic.
     * @param valueClass the type of the event values
     * @param valueStream the stream
     * @param <V> the value type
     */
    <V> void addTimeSeriesStream(
        String topicPath,
        Class<? extends V> valueClass,
        Topics.ValueStream<TimeSeries.Event<V>> valueStream)
        throws IllegalArgumentException;

    /**
     * Removes the given stream.
     *
     * @param stream the stream to remove.
     */
    void removeStream(com.dortaria.diffusion.client.callbacks.Stream stream);

    /**
     * The builder used to construct requests to fetch topics.
     *
     * @param <V> the return value type
     */
    interface FetchRequest<V> {

        /**
         * All {@link TopicType}s that can be fetched.
         */
        Set<TopicType> ALL_TYPES = Collections.unmodifiableSet(
            EnumSet.of(
                TopicType.JSON,
                TopicType.BINARY,
                TopicType.RECORD_V2,
                TopicType.DOUBLE,
                TopicType.INT64,
                TopicType.STRING,
                TopicType.TIME_SERIES));

        /**
         * Filters for topics after and excluding the given path.
         *
         * @param path the topic path.
         * @return the fetch request
         */
        FetchRequest<V> after(String path);

        /**
         * Filters for topics before and excluding the given path.
         *
         * @param path the topic path.
         * @return the fetch request
         */
        FetchRequest<V> before(String path);


        /**
         * Limits the number of results returned for deep branches.
         *
         * @param deepBranchDepth the depth at which branches are limited.
         * @param deepBranchLimit the limit for each deep branch.
         * @return the fetch request
         */
        FetchRequest<V> limitDeepBranches(int deepBranchDepth, int deepBranchLimit);

        /**
         * Filters for topics from and including the given path.
         *
         * @param path the topic path.
         * @return the fetch request
         */
        FetchRequest<V> from(String path);

        /**
         * Filters for topics up to and including the given path.
         *
         * @param path the topic path.
         * @return the fetch request
         */
        FetchRequest<V> to(String path);

        /**
         * Limits the {@link TopicType}s that are fetched.
         *
         * @param types the {@link TopicType}s.
         * @return the fetch request
         */
        FetchRequest<V> topicTypes(Set<TopicType> types);

        /**
         * Includes properties for each topic.
         *
         * @return the fetch request
         */
        FetchRequest<V> withProperties();

        /**
         * Includes values of the given type.
         *
         * @param valueClass the type of value.
         * @param <T> the return value type
         * @return a fetch request with the given type
         */
        <T> FetchRequest<T> withValues(Class<? extends T> valueClass);

        /**
         * Limits the fetch to the first {@code number} topics.
         *
         * @param number the number of topics.
         * @return the fetch request
         */
        FetchRequest<V> first(int number);

        /**
         * Limits the fetch to the last {@code number} topics.
         *
         * @param number the number of topics.
         * @return the fetch request
         */
        FetchRequest<V> last(int number);

        /**
         * Limits the maximum size of the fetch result.
         *
         * @param maximumSize the maximum size.
         * @return the fetch request
         */
        FetchRequest<V> maximumResultSize(int maximumSize);

        /**
         * Fetches topics that match the given selector expression.
         *
         * @param topics the selector expression to use for matching
         * topics.
         * @return the result of the fetch
         */
        CompletableFuture<FetchResult<V>> fetch(
            String topics);

        /**
         * Fetches topics that match the given selector.
         *
         * @param topics the selector to use for matching
         * topics.
         * @return the result of the fetch
         */
        CompletableFuture<FetchResult<V>> fetch(
            TopicSelector topics);
    }

    /**
     * The results of a topic fetch request.
     *
     * @param <V> the return value type
     */
    interface FetchResult<V> {

        /**
         * @return the list of results.
         */
        List<TopicResult<V>> results();

        /**
         * @return the number of items in the result set.
         */
        int size();

        /**
         * @return <code>true</code> if there are more topics available to fetch.
         */
        boolean hasMore();

        /**
         * @return <code>true</code> if there are no results.
         */
        boolean isEmpty();

        /**
         * Result for a single fetched topic.
         *
         * @param <V> the return value type
         */
        interface TopicResult<V> {

            /**
             * @return the path of the topic.
             */
            String path();

            /**
             * @return the topic specification.
             */
            TopicSpecification specification();

            /**
             * @return the topic type
             */
            TopicType type();

            /**
             * @return the value of the topic that was fetched.
             */
            V value();
        }
    }

    /**
     * Callback stream for topic fetch requests.
     */
    @Deprecated
    interface FetchStream extends Stream {

        /**
         * Notifies the client of a reply for a topic fetch.
         *
         * @param path the path of the topic
         * @param content the fetched content
         */
        void onFetchReply(String path, Content content);

        /**
         * Default implementation of {@link Topics.FetchStream}.
         */
        abstract class Default extends Stream.Default
            implements Topics.FetchStream {
        }
    }

    /**
     * Context callback stream for topic fetch requests.
     *
     * @param <C> context type.
     */
    @Deprecated
    interface FetchContextStream<C> extends ContextStream<C> {

        /**
         * Notifies the client of a reply for a topic fetch.
         *
         * @param context the context passed to the request.
         * @param path the path of the topic
         * @param content the fetched content
         */
        void onFetchReply(C context, String path, Content content);

        /**
         * Default implementation of {@link FetchContextStream}.
         *
         * @param <C> the context type.
         */
        abstract class Default<C>
            extends ContextStream.Default<C>
            implements FetchContextStream<C> {
        }
    }

    /**
     * Stream that receives values of subscribed topics.
     *
     * @param <V> the value type
     */
    interface ValueStream<V> extends SubscriberStream {

        /**
         * Notifies the client of a topic value.
         *
         * @param path the path of the topic updated
         * @param topicSpecification topic properties
         * @param oldValue the previous value
         * @param value the new value
         */
        void onValue(
            String path,
            TopicSpecification topicSpecification,
            V oldValue,
            V value);

        /**
         * Default implementation of Topics.ValueStream.
         *
         * @param <V> the value type.
         */
        class Default<V>
            extends SubscriberStream.Default
            implements ValueStream<V> {

            /**
             * This logger is private, so it does not clash with the LOG in
             * SubscriberStream.Default. Value events log under a name ending in
             * Topics$ValueStream$Default. Inherited subscription events log under one ending in
             * Topics$SubscriberStream$Default, so enable both to see all of a stream's activity.
             */
            private static final Logger LOG =
                LoggerFactory.getLogger(ValueStream.Default.class);

            /**
             * This is the only method this class adds; subscription and unsubscription handling
             * come from SubscriberStream.Default. That parent is abstract but this class is not,
             * so it can be instantiated as a stream that only logs.
             */
            @Override
            public void onValue(
                String path,
                TopicSpecification topicSpecification,
                V oldValue,
                V value) {

                // Both values are passed as arguments, so SLF4J formats them only when debug is
                // enabled.
                LOG.debug(
                    "{} - Value received for topic {} : {} {}",
                    this,
                    path,
                    oldValue,
                    value);
            }
        }
    }

    /**
     * Stream notified of topic subscriptions and unsubscriptions.
     */
    interface SubscriberStream extends com.dortaria.diffusion.client.callbacks.Stream {

        /**
         * Notifies the client that a topic has been subscribed to.
         *
         * @param path the topic path
         * @param topicSpecification the specification of the topic.
         */
        void onSubscription(
            String path,
            TopicSpecification topicSpecification);

        /**
         * Notifies the client when a topic has been unsubscribed.
         *
         * @param path the topic path
         * @param topicSpecification the specification of the topic.
         * @param reason the reason for the unsubscription.
         */
        void onUnsubscription(
            String path,
            TopicSpecification topicSpecification,
            UnsubscribeReason reason);

        /**
         * Default implementation of {@link Topics.SubscriberStream}.
         */
        abstract class Default extends com.dortaria.diffusion.client.callbacks.Stream.Default
            implements Topics.SubscriberStream {

            /**
             * Subclasses that inherit these methods, such as ValueStream.Default, still log under
             * this class's logger name.
             */
            private static final Logger LOG =
                LoggerFactory.getLogger(Default.class);

            /**
             * This logs at debug and does nothing else; extend it to react to a subscription.
             */
            @Override
            public void onSubscription(
                String path,
                TopicSpecification details) {

                // The specification is formatted through its toString only when debug is on.
                LOG.debug(
                    "{} - Topic {} subscribed : {}",
                    this,
                    path,
                    details);
            }

            /**
             * ValueStream.Default inherits this unchanged.
             */
            @Override
            public void onUnsubscription(
                String path,
                TopicSpecification details,
                Topics.UnsubscribeReason reason) {

                // This logs the reason but not the specification. The reason is what separates
                // REQUESTED from REMOVAL, AUTHORIZATION, BACK_PRESSURE and the other causes.
                LOG.debug(
                    "{} - Topic {} unsubscribed : {}",
                    this,
                    path,
                    reason);
            }
        }
    }

    /**
     * Reason for an unsubscription.
     */
    enum UnsubscribeReason {
        /**
         * Requested by the session.
         */
        REQUESTED,
        /**
         * Caused by a control action.
         */
        CONTROL,
        /**
         * The topic was removed.
         */
        REMOVAL,
        /**
         * The session is no longer authorized.
         */
        AUTHORIZATION,
        /**
         * Caused by a subscription refresh.
         */
        SUBSCRIPTION_REFRESH,
        /**
         * Caused by a stream change.
         */
        STREAM_CHANGE,
        /**
         * The reason is unknown.
         */
        UNKNOWN_UNSUBSCRIBE_REASON,
        /**
         * Caused by back pressure.
         */
        BACK_PRESSURE;
    }

    /**
     * A callback for subscription and unsubscription completion events.
     */
    interface CompletionCallback extends Callback {

        /**
         * Notifies the client that the operation completed.
         */
        void onComplete();

        /**
         * Default implementation of {@link CompletionCallback}.
         */
        class Default
            extends Callback.Default
            implements CompletionCallback {

            /**
             * This logger is separate from the one in CompletionContextCallback.Default, since the
             * logger name carries the enclosing type.
             */
            private static final Logger LOG =
                LoggerFactory.getLogger(Default.class);

            /**
             * One callback type serves both subscribe and unsubscribe, so this notification does
             * not say which operation finished.
             */
            @Override
            public void onComplete() {
                // The message names both operations because this callback cannot tell them apart.
                LOG.debug("{} - Completed subscribe/unsubscribe", this);
            }
        }
    }

    /**
     * A context callback for subscription and unsubscription completion events.
     *
     * @param <C> context type.
     */
    interface CompletionContextCallback<C> extends ContextCallback<C> {

        /**
         * Notifies the client that the operation completed.
         *
         * @param context the context passed to the request.
         */
        void onComplete(C context);

        /**
         * Default implementation of {@link CompletionContextCallback}.
         *
         * @param <C> the context type.
         */
        class Default<C>
            extends ContextCallback.Default<C>
            implements CompletionContextCallback<C> {

            /**
             * This logger is separate from the one in CompletionCallback.Default.
             */
            private static final Logger LOG =
                LoggerFactory.getLogger(Default.class);

            /**
             * The same as CompletionCallback.Default, except that the request's context is also
             * logged.
             */
            @Override
            public void onComplete(C context) {
                // The context is what distinguishes one request from another here. It is formatted
                // only when debug is enabled.
                LOG.debug(
                    "{} - Completed subscribe/unsubscribe, context={}",
                    this,
                    context);
            }
        }
    }

}
