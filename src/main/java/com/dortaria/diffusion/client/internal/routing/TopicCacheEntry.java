package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.threads.InboundThreadOnly;

import java8.util.function.Consumer;
import java8.util.function.Predicate;

/**
 * Contains the cache entry for a leaf topic.
 * Subscription type may vary between instances.
 *
 */
@InboundThreadOnly
public interface TopicCacheEntry {

    /**
     * @return topic path
     */
    public abstract String getTopicPath();

    /**
     * @param stream new proxy instance
     * @param streamSnapshot snapshot of streams for iteration
     * @param onStreamError callback handler for stream errors
     * @param onStreamException callback handler for stream exceptions
     */
    public abstract void addStream(
            StreamProxy stream,
            ImmutableSet<StreamProxy> streamSnapshot,
            Consumer<StreamProxy> onStreamError,
            Consumer<StreamProxy> onStreamException);

    /**
     * Notify a stream of a fallback subscription.
     *
     * @param stream new proxy instance
     * @param onStreamException callback handle for stream exceptions
     */
    public abstract void notifyFallbackSubscription(
            StreamProxy stream,
            Consumer<StreamProxy> onStreamException);

    /**
     * Notify the initial streams of a subscription.
     *
     * @param streamSnapshot snapshot of current streams for iteration
     * @param onStreamError callback handler for stream errors
     * @param onStreamException callback handler for stream exceptions
     */
    public abstract void notifyInitialStreamsOfSubscription(
            ImmutableSet<StreamProxy> streamSnapshot,
            Consumer<StreamProxy> onStreamError,
            Consumer<StreamProxy> onStreamException);

    /**
     * @param predicate predicate to identify the StreamProxy instance to
     * find and remove
     * @param streamSnapshot snapshot of streams for iteration
     * @param onStreamException callback handler for stream exceptions
     */
    public abstract void removeStream(
            Predicate<StreamProxy> predicate,
            ImmutableSet<StreamProxy> streamSnapshot,
            Consumer<StreamProxy> onStreamException);

    /**
     * @param reason unsubscription reason
     * @param streamSnapshot snapshot of streams for iteration
     * @param onStreamError
     *            callback handler for stream errors
     * @param onStreamException
     *            callback handler for stream exceptions
     */
    public abstract void notifyStreamsOfUnsubscription(
            Topics.UnsubscribeReason reason,
            ImmutableSet<StreamProxy> streamSnapshot,
            Consumer<StreamProxy> onStreamError,
            Consumer<StreamProxy> onStreamException);

    /**
     * @param value raw value or delta bytes
     * @param streamSnapshot snapshot of stream for iteration
     * @param onStreamError callback handler for stream errors
     * @param onStreamException callback handler for stream exceptions
     */
    public abstract void handleDelta(
            IBytes value,
            ImmutableSet<StreamProxy> streamSnapshot,
            Consumer<StreamProxy> onStreamError,
            Consumer<StreamProxy> onStreamException);

    /**
     * @param value raw value bytes
     * @param streamSnapshot snapshot of stream for iteration
     * @param onStreamError callback handler for stream errors
     * @param onStreamException callback handler for stream exceptions
     */
    public abstract void handleValue(
            IBytes value,
            ImmutableSet<StreamProxy> streamSnapshot,
            Consumer<StreamProxy> onStreamError,
            Consumer<StreamProxy> onStreamException);
}
