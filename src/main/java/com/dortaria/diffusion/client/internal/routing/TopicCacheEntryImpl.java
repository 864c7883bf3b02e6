package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.threads.InboundThreadOnly;

import java8.util.function.Consumer;
import java8.util.function.Predicate;

/**
 * Common topic cache entry logic shared between different implementations.
 */
@InboundThreadOnly
abstract class TopicCacheEntryImpl implements TopicCacheEntry {

    /**
     * The topic path.
     */
    private final String path;

    // no volatile as only accessed on InboundThread
    private ImmutableSet<StreamProxy> proxies;

    /**
     * Constructor.
     *
     * @param path - the topic path
     * @param specification - the topic specification
     * @param proxies - set of current streams
     */
    TopicCacheEntryImpl(
            String path,
            TopicSpecification specification,
            ImmutableSet<StreamProxy> proxies) {

        this.path = path;
        this.specification = specification;
        this.proxies = proxies;
    }

    @Override
    public final String getTopicPath() {
        return path;
    }

    @Override
    public final void notifyInitialStreamsOfSubscription(
            ImmutableSet<StreamProxy> fallbackStreams,
            Consumer<StreamProxy> removeStreamProxy,
            Consumer<StreamProxy> removeFallbackStreamProxy) {

        // notify initial streams of subscription
        invokeStreams(
                fallbackStreams,
                removeStreamProxy,
                removeFallbackStreamProxy,
                this::notifySubscriptionToProxy);
    }

    @Override
    public final void notifyStreamsOfUnsubscription(
            Topics.UnsubscribeReason reason,
            ImmutableSet<StreamProxy> fallbackStreams,
            Consumer<StreamProxy> removeStreamProxy,
            Consumer<StreamProxy> removeFallbackStreamProxy) {

        invokeStreams(
                fallbackStreams,
                removeStreamProxy,
                removeFallbackStreamProxy,
                proxy -> notifyUnsubscriptionToProxy(
                        reason,
                        proxy));
    }

    @Override
    public final void addStream(
            StreamProxy newProxy,
            ImmutableSet<StreamProxy> fallbackStreams,
            Consumer<StreamProxy> removeStreamProxy,
            Consumer<StreamProxy> removeFallbackStreamProxy) {

        if (isCompatibleStream(newProxy)) {
            boolean notifyUnsubscription = useFallbackStreams();

            if (notifyUnsubscription) {
                // notify fallback streams of unsubscription
                invokeCompatibleFallbackStreams(
                        fallbackStreams,
                        removeFallbackStreamProxy,
                        this::notifyStreamChangeUnsubscription);
            }

            // add to list of streams for update
            final ImmutableSet<StreamProxy> existing = proxies;
            proxies = proxies.with(newProxy);
            if (proxies != existing) {
                // notify stream of subscription to topic
                notifySubscription(newProxy);
                boolean removed = checkClosed(newProxy, removeStreamProxy);
                if (removed) {
                    proxies = existing;
                }
            }
        }
    }

    @Override
    public final void removeStream(
            Predicate<StreamProxy> predicate,
            ImmutableSet<StreamProxy> fallbackStreams,
            Consumer<StreamProxy> removeFallbackStreamProxy) {

        if (!useFallbackStreams()) {
            proxies = proxies.withoutFirst(predicate);
            if (useFallbackStreams()) {
                // notify fallback streams of subscription to topic
                invokeCompatibleFallbackStreams(
                        fallbackStreams,
                        removeFallbackStreamProxy,
                        this::notifySubscription);
            }
        }
    }

    @Override
    public final void notifyFallbackSubscription(
            StreamProxy newProxy,
            Consumer<StreamProxy> removeFallbackStreamProxy) {

        if (useFallbackStreams() &&
                isCompatibleStream(newProxy)) {
            // notify stream of subscription to topic
            notifySubscription(newProxy);

            checkClosed(newProxy, removeFallbackStreamProxy);
        }
    }

    @Override
    public final String toString() {
        return new StringBuilder(128)
                .append(path)
                .append(' ')
                .append(specification)
                .append(" -> ")
                .append(proxies.size())
                .append(" stream(s)")
                .toString();
    }

    /**
     * Notify the streams of a delta.
     *
     * @param deltaBytes
     *            the delta bytes
     * @param delta
     *            the delta
     * @param oldValue
     *            the previous value
     * @param newValue
     *            the new value
     * @param fallbackStreams
     *            set of fallback streams
     * @param removeStreamProxy
     *            called to remove a closed stream
     * @param removeFallbackStreamProxy
     *            called to remove a closed fallback stream
     */
    protected final void notifyDelta(
            IBytes deltaBytes,
            BinaryDelta delta,
            IBytes oldValue,
            IBytes newValue,
            ImmutableSet<StreamProxy> fallbackStreams,
            Consumer<StreamProxy> removeStreamProxy,
            Consumer<StreamProxy> removeFallbackStreamProxy) {

        invokeStreams(
                fallbackStreams,
                removeStreamProxy,
                removeFallbackStreamProxy,
                proxy -> notifyDeltaToProxy(
                        delta,
                        oldValue,
                        newValue,
                        deltaBytes,
                        proxy));
    }

    /**
     * Notify the streams of a value.
     *
     * @param rawValue
     *            the raw value
     * @param previousValue
     *            the previous value
     * @param value
     *            the new value
     * @param fallbackStreams
     *            set of fallback streams
     * @param removeStreamProxy
     *            called to remove a closed stream
     * @param removeFallbackStreamProxy
     *            called to remove a closed fallback stream
     */
    protected final void notifyValue(
            IBytes rawValue,
            IBytes previousValue,
            IBytes value,
            ImmutableSet<StreamProxy> fallbackStreams,
            Consumer<StreamProxy> removeStreamProxy,
            Consumer<StreamProxy> removeFallbackStreamProxy) {

        invokeStreams(
                fallbackStreams,
                removeStreamProxy,
                removeFallbackStreamProxy,
                proxy -> notifyValueToProxy(
                        rawValue,
                        previousValue,
                        value,
                        proxy));
    }

    /**
     * Notify the streams of an error.
     *
     * @param fallbackStreams
     *            set of fallback streams
     * @param removeStreamProxy
     *            called to remove a closed stream
     * @param removeFallbackStreamProxy
     *            called to remove a closed fallback stream
     * @param error
     *            the error reason
     */
    protected final void notifyError(
            ImmutableSet<StreamProxy> fallbackStreams,
            Consumer<StreamProxy> removeStreamProxy,
            Consumer<StreamProxy> removeFallbackStreamProxy,
            ErrorReason error) {

        invokeStreams(
                fallbackStreams,
                removeStreamProxy,
                removeFallbackStreamProxy,
                proxy -> proxy.onError(error));
    }

    /**
     * Notify the streams of this entry, or the compatible fallback streams if
     * there are none.
     *
     * @param fallbackStreams
     *            set of fallback streams
     * @param removeStreamProxy
     *            called to remove a closed stream
     * @param removeFallbackStreamProxy
     *            called to remove a closed fallback stream
     * @param notification
     *            notification
     */
    private void invokeStreams(
            ImmutableSet<StreamProxy> fallbackStreams,
            Consumer<StreamProxy> removeStreamProxy,
            Consumer<StreamProxy> removeFallbackStreamProxy,
            Consumer<StreamProxy> notification) {

        if (useFallbackStreams()) {

            invokeCompatibleFallbackStreams(
                    fallbackStreams,
                    removeFallbackStreamProxy,
                    notification);

        } else {
            boolean removed = false;

            for (StreamProxy proxy : proxies) {
                notification.accept(proxy);
                removed |= checkClosed(proxy, removeStreamProxy);
            }
            if (removed) {
                proxies = proxies.without(
                        StreamProxy::isClosed);
            }
        }
    }

    /**
     * @param fallbackStreams
     *            set of fallback streams
     * @param removeFallbackStreamProxy
     *            called to remove a closed fallback stream
     * @param handler
     *            notification
     */
    private void invokeCompatibleFallbackStreams(
            ImmutableSet<StreamProxy> fallbackStreams,
            Consumer<StreamProxy> removeFallbackStreamProxy,
            Consumer<StreamProxy> handler) {

        for (StreamProxy proxy : fallbackStreams) {
            if (isCompatibleStream(proxy)) {
                handler.accept(proxy);

                checkClosed(proxy, removeFallbackStreamProxy);
            }
        }
    }

    /**
     * Check if the proxy is compatible with the entry.
     *
     * @param proxy
     *            {@link StreamProxy}
     * @return
     *      {@code true} if compatible
     */
    private boolean isCompatibleStream(StreamProxy proxy) {
        if (proxy instanceof ValueStreamProxy) {
            return isCompatibleStream(
                    (ValueStreamProxy<?>) proxy,
                    specification);
        }

        return true;
    }

    /**
     * Handle notifying a proxy of subscription, followed by the current value
     * if there is one.
     *
     * @param proxy
     *            {@link StreamProxy}
     */
    private void notifySubscription(
            StreamProxy proxy) {
        proxy.onSubscription(
                path,
                specification);

        IBytes value = currentValue();

        if (value != null) {
            if (proxy instanceof ValueStreamProxy) {
                valueStreamOnValue(
                        (ValueStreamProxy<?>) proxy,
                        path,
                        specification,
                        null,
                        value);
            }
        }
    }

    /**
     * Handle notifying a proxy of delta.
     *
     * @param delta
     *            the delta applied
     * @param oldValue
     *            previous value
     * @param newValue
     *            new value
     * @param deltaBytes
     *            the delta bytes
     * @param proxy
     *            {@link StreamProxy}
     */
    private void notifyDeltaToProxy(
            BinaryDelta delta,
            IBytes oldValue,
            IBytes newValue,
            IBytes deltaBytes,
            StreamProxy proxy) {
        if (proxy instanceof ValueStreamProxy) {
            valueStreamOnDelta(
                    (ValueStreamProxy<?>) proxy,
                    path,
                    specification,
                    delta,
                    oldValue,
                    newValue);
        } else {
            IBytes value = new ArrayIBytes(
                    deltaBytes.toByteArray());
            ((TopicStreamProxy) proxy).onDelta(
                    path,
                    specification,
                    value);
        }
    }

    /**
     * Handle notifying a proxy of value.
     *
     * @param rawValue
     *            the raw value
     * @param previousValue
     *            the previous value
     * @param value
     *            the new value
     * @param proxy
     *            the proxy
     */
    private void notifyValueToProxy(
            IBytes rawValue,
            IBytes previousValue,
            IBytes value,
            StreamProxy proxy) {

        if (proxy instanceof ValueStreamProxy) {
            valueStreamOnValue(
                    (ValueStreamProxy<?>) proxy,
                    path,
                    specification,
                    previousValue,
                    value);
        } else {
            ((TopicStreamProxy) proxy).onValue(
                    path,
                    specification,
                    rawValue);
        }
    }

    /**
     * Handle notifying a proxy of subscription.
     *
     * @param proxy
     *            {@link StreamProxy}
     */
    private void notifySubscriptionToProxy(
            StreamProxy proxy) {

        proxy.onSubscription(
                path,
                specification);
    }

    /**
     * Handle notifying a proxy of unsubscription.
     *
     * @param reason
     *            the unsubscription reason
     * @param proxy
     *            {@link StreamProxy}
     */
    private void notifyUnsubscriptionToProxy(
            Topics.UnsubscribeReason reason,
            StreamProxy proxy) {

        proxy.onUnsubscription(
                path,
                specification,
                reason);
    }

    /**
     * Handle notifying a proxy of unsubscription due to a stream change.
     *
     * @param proxy
     *            {@link StreamProxy}
     */
    private void notifyStreamChangeUnsubscription(
            StreamProxy proxy) {

        proxy.onUnsubscription(
                path,
                specification,
                Topics.UnsubscribeReason.STREAM_CHANGE);
    }

    /**
     * Check if the stream has closed and if so deregister.
     *
     * @param proxy
     *            the stream proxy
     * @param removeStreamProxy
     *            called to remove the stream if it is closed
     * @return {@code true} if the stream is closed
     */
    private static boolean checkClosed(
            StreamProxy proxy,
            Consumer<StreamProxy> removeStreamProxy) {

        if (proxy.isClosed()) {
            removeStreamProxy.accept(proxy);

            return true;
        }
        return false;
    }

    /**
     * @return if any fallback streams should be used
     */
    private boolean useFallbackStreams() {
        return proxies.isEmpty();
    }

    /**
     * Get the current value, if possible.
     *
     * @return The current value
     */
    protected abstract IBytes currentValue();

    /**
     * Check if a value stream proxy is compatible with the entry.
     *
     * @param proxy
     *            The proxy
     * @param specification
     *            The current specification
     *
     * @return {@code true} if compatible
     */
    protected abstract <V> boolean isCompatibleStream(
            ValueStreamProxy<V> proxy,
            TopicSpecification specification);

    /**
     * Inform a stream of a value change.
     *
     * @param proxy
     *            The stream proxy
     * @param path
     *            The path of the topic
     * @param specification
     *            The topic specification
     * @param previousValue
     *            The old value
     * @param value
     *            The new value
     */
    protected abstract <V> void valueStreamOnValue(
            ValueStreamProxy<V> proxy,
            String path,
            TopicSpecification specification,
            IBytes previousValue,
            IBytes value);


    /**
     * Inform a stream of a delta update.
     *
     * @param proxy
     *            The stream proxy
     * @param path
     *            The path of the topic
     * @param specification
     *            The topic specification
     * @param delta
     *            The delta
     * @param previousValue
     *            The old value
     * @param value
     *            The new value
     */
    protected abstract <V> void valueStreamOnDelta(
            ValueStreamProxy<V> proxy,
            String path,
            TopicSpecification specification,
            BinaryDelta delta,
            IBytes previousValue,
            IBytes value);

    /**
     * The currently cached topic specification.
     */
    private final TopicSpecification specification;
}
