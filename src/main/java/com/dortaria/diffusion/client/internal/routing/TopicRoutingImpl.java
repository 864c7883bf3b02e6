package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Stream;
import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.client.features.TimeSeries;
import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.features.impl.InternalTopics;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.internal.session.SessionErrorImpl;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.collections.InternSet;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.threads.InboundThreadOnly;
import com.dortaria.diffusion.topics.details.UniversalTopicDetails;
import com.dortaria.diffusion.util.concurrent.threads.CommonThreadPools;
import com.dortaria.diffusion.util.concurrent.threads.ExecutionPool;
import org.picocontainer.Disposable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import java8.util.function.Predicate;
import java8.util.function.Supplier;

import org.slf4j.Logger;

/**
 * Routing of subscription notifications for topics to the appropriate streams.
 * <P>
 * Streams may be attached to multiple topics, the
 * {@link TopicRoutingImpl} holds the topic to stream mappings internally and
 * routes subscription notifications from the server to the correct callback
 * streams.
 * <P>
 * Methods should be called on the inbound thread so that registration and
 * routing operations are synchronized.
 */
public class TopicRoutingImpl implements TopicRouting, Disposable {

    /**
     * Logger.
     */
    private static final Logger LOG =
        I18nLogger.getLogger(TopicRoutingImpl.class);

    /**
     * The initial capacity of the topics ID map, taken from a system property
     * and defaulting to 1024.
     */
    static final int INITIAL_CAPACITY =
            Integer.getInteger("diffusion.topic_routing.initial_capacity", 1024);

    /**
     * Mapping of topic ID to per-topic stream allocation.
     */
    @InboundThreadOnly
    private final Map<Integer, TopicCacheEntry> byId =
        new HashMap<>(
            TopicRoutingImpl.INITIAL_CAPACITY,
            0.75F);

    /**
     * Streams being routed.
     */
    @InboundThreadOnly
    private final Map<
            TopicSelector,
            ImmutableSet<StreamProxy>> streamProxies =
                new HashMap<>();

    /**
     * Fallback streams.
     */
    @InboundThreadOnly
    private ImmutableSet<StreamProxy> fallbackProxies =
            ImmutableSet.empty();

    /**
     * Reusable working set of streams.
     */
    @InboundThreadOnly
    private final Set<StreamProxy> temporaryHashSet =
            new HashSet<>();

    /**
     * Data types.
     */
    private final DataTypes dataTypes;

    /**
     * Topic specification interner.
     */
    private final InternSet<TopicSpecification> internedSpecifications;

    /**
     * Inbound thread pool.
     */
    private final ExecutionPool inboundThreadPool;

    /**
     * Whether topic value cache is disabled.
     */
    private volatile boolean cacheDisabled;

    /**
     * Flag indicating if this instance has shutdown.
     */
    private volatile boolean closed;

    /**
     * Constructor.
     *
     * @param dataTypes
     *            the data types for the client
     * @param threadPools
     *            thread pools
     * @param specificationInterner
     *            topic specification interner
     */
    public TopicRoutingImpl(
            DataTypes dataTypes,
            CommonThreadPools threadPools,
            InternSet<TopicSpecification> specificationInterner) {

        closed = false;

        // variable initialisation
        cacheDisabled = Boolean.getBoolean("diffusion.disabletopicvaluecache");

        this.dataTypes = dataTypes;
        this.internedSpecifications = specificationInterner;
        this.inboundThreadPool = threadPools.getDefaultInboundThreadPool();
    }

    @Override
    public final <V> void addFallbackStream(
            Class<? extends V> type,
            Topics.ValueStream<V> stream) {

        addFallbackStreamProxy(
                () -> createValueStreamProxy(
                        type,
                        stream));
    }

    @Override
    public final void addStream(
            TopicSelector selector,
            InternalTopics.TopicStream stream) {

        addStreamProxy(
                selector,
                () -> new TopicStreamProxy(
                        stream));
    }

    @Override
    public final <V> void addStream(
            TopicSelector selector,
            Class<? extends V> type,
            Topics.ValueStream<V> stream) {

        addStreamProxy(
                selector,
                () -> createValueStreamProxy(
                        type,
                        stream));
    }

    @Override
    public final <V> void addTimeSeriesStream(
            TopicSelector selector,
            Class<? extends V> type,
            Topics.ValueStream<TimeSeries.Event<V>> stream) {

        addStreamProxy(
                selector,
                () -> new TimeSeriesEventStreamProxy<>(
                        type,
                        stream));
    }

    @Override
    public final void disableValueCaching() {
        cacheDisabled = true;
    }

    @Override
    public final void dispose() {
        runIfNotClosed(this::shutdown);
    }

    /**
     * @param topicId
     *            the topic id
     * @return the cached value
     */
    @InboundThreadOnly
    protected final TopicCacheEntry getCached(
            int topicId) {
        return byId.get(
                new Integer(topicId));
    }

    @Override
    @InboundThreadOnly
    public final void notifyDelta(
            InternalSession session,
            int topicId,
            IBytes deltaBytes) {

        if (closed) {
            // already shutdown
            return;
        }

        TopicCacheEntry cached = getCached(topicId);
        if (cached == null) {
            SessionErrorImpl error =
                    new SessionErrorImpl(
                            "Data loss on topic with ID " +
                                    topicId + " - " +
                                    "possibly due to reconnection " +
                            ": session closing",
                            null);
            session.getErrorHandler().notifyError(error);
            session.close();
            return;
        }

        handleDelta(deltaBytes, cached);
    }

    @Override
    @InboundThreadOnly
    public final void notifySubscription(
            int topicId,
            String topicPath,
            TopicSpecification specification) {

        final TopicSpecification interned =
                internedSpecifications.intern(specification);

        ImmutableSet<StreamProxy> currentStreams =
                streamsForTopicPath(topicPath);

        TopicCacheEntry entry;
        TopicType type = interned.getType();
        if (cacheDisabled ||
            !UniversalTopicDetails.TOPIC_TYPES.contains(type)) {

            entry = new NoConversionTopicCacheEntry(
                    topicPath,
                    interned,
                    currentStreams);
        } else if (type == TopicType.TIME_SERIES) {
            String eventTypeName = (String)
                    interned.getProperties().get(
                            "TIME_SERIES_EVENT_VALUE_TYPE");

            DataType eventDataType =
                    dataTypes.getByName(eventTypeName);

            entry = new TimeSeriesTopicCacheEntry<>(
                    topicPath,
                    interned,
                    eventDataType,
                    currentStreams);
        } else {
            DataType datatype =
                    dataTypes.getByName(type.name().toLowerCase(Locale.ROOT));

            entry = new DataTypeTopicCacheEntry<>(
                    topicPath,
                    interned,
                    datatype,
                    currentStreams);
        }

        final TopicCacheEntry existing =
            putCached(
                topicId,
                entry);

        if (existing != null) {
            throw new IllegalStateException(
                "Existing entry " +
                existing +
                " found for id " +
                topicId +
                " when adding " +
                entry);
        }

        entry.notifyInitialStreamsOfSubscription(
                fallbackProxies,
                this::removeStreamProxy,
                this::removeFallbackStreamProxy);
    }

    @Override
    @InboundThreadOnly
    public final void notifyUnsubscription(
            int topicId,
            Topics.UnsubscribeReason reason) {

        final TopicCacheEntry cache =
                removeCached(topicId);

        if (cache != null) {
            notifyStreamsOfUnsubscription(cache, reason);
        }
    }

    @Override
    public final void notifyUnsubscriptionOfAllTopics() {
        runIfNotClosed(
                this::unsubscribeAllEntries);
    }

    @Override
    @InboundThreadOnly
    public final void notifyValue(
            InternalSession session,
            int topicId,
            IBytes newValue) {

        if (closed) {
            // already shutdown
            return;
        }

        TopicCacheEntry cached = getCached(topicId);
        if (cached == null) {
            SessionErrorImpl error =
                    new SessionErrorImpl(
                            "Data loss on topic with ID " +
                            topicId + " - " +
                            "possibly due to reconnection " +
                            ": session closing",
                            null);

            session.getErrorHandler().notifyError(error);
            session.close();

            return;
        }

        handleValue(newValue, cached);
    }

    /**
     * @param topicId
     *            the topic id
     * @param entry
     *            the cache value
     * @return the previous cache value
     */
    @InboundThreadOnly
    protected TopicCacheEntry putCached(
            int topicId,
            TopicCacheEntry entry) {

        return byId.put(new Integer(topicId), entry);
    }

    /**
     * @param topicId
     *            the topic id
     * @return the removed cache value
     */
    @InboundThreadOnly
    protected TopicCacheEntry removeCached(
            int topicId) {

        return byId.remove(
                new Integer(topicId));
    }

    @Override
    public final void removeStream(
            Stream stream) {

        final Predicate<StreamProxy> proxyPredicate =
                proxy -> proxy.isProxyFor(stream);

        runIfNotClosed(
                () -> removeStreamAndClose(proxyPredicate, stream));
    }


    /**
     * @param supplier
     *            creates the fallback stream proxy
     */
    private void addFallbackStreamProxy(
            Supplier<StreamProxy> supplier) {

        runIfNotClosed(
                () -> registerFallbackStreamProxy(supplier));
    }

    /**
     * @param selector
     *            the topic selector
     * @param createProxy
     *            creates the stream proxy
     */
    private void addStreamProxy(
            TopicSelector selector,
            Supplier<StreamProxy> createProxy) {

        runIfNotClosed(
                () -> registerStreamProxy(selector, createProxy));
    }

    /**
     * @param type
     *            the value type
     * @param stream
     *            the value stream
     * @return the {@link StreamProxy}
     */
    private static <V> StreamProxy createValueStreamProxy(
            Class<? extends V> type,
            Topics.ValueStream<V> stream) {

        if (type == Content.class) {
            return new ValueStreamProxy<>(
                    IBytes.class,
                    new ContentValueStreamAdapter((Topics.ValueStream<Content>) stream));
        } else {
            return new ValueStreamProxy<>(
                    type,
                    stream);
        }
    }

    /**
     * @param supplier
     *            creates the fallback stream proxy
     */
    private void registerFallbackStreamProxy(
            Supplier<StreamProxy> supplier) {

        final ImmutableSet<StreamProxy> existing =
                fallbackProxies;

        StreamProxy newProxy = supplier.get();
        ImmutableSet<StreamProxy> result =
                existing.with(
                        newProxy);

        if (result == existing) {
            // no stream to add
            return;
        }

        fallbackProxies = result;

        // ensure newly registered fallback stream has a subscription
        // notification if it has already been subscribed to topics
        // while using fallback streams
        for (TopicCacheEntry cacheEntry : byId.values()) {
            cacheEntry.notifyFallbackSubscription(
                    newProxy,
                    this::removeFallbackStreamProxy);
        }
    }

    /**
     * @param selector
     *            the topic selector
     * @param supplier
     *            creates the stream proxy
     */
    private void registerStreamProxy(
            TopicSelector selector,
            Supplier<StreamProxy> supplier) {

        final ImmutableSet<StreamProxy> existing =
                streamProxies.get(
                        selector);

        ImmutableSet<StreamProxy> result;
        StreamProxy newProxy = supplier.get();

        if (existing == null) {
            // creates a new set for the selector
            result = ImmutableSet.of(
                    newProxy);
        } else {
            result = existing.with(
                    newProxy);

            if (result == existing) {
                // no stream to add
                return;
            }
        }

        streamProxies.put(
                selector,
                result);

        // add stream to any existing and matching topic entries
        for (TopicCacheEntry entry : byId.values()) {
            if (selector.selects(entry.getTopicPath())) {
                entry.addStream(
                        newProxy,
                        fallbackProxies,
                        this::removeStreamProxy,
                        this::removeFallbackStreamProxy);
            }
        }
    }

    /**
     * @param deltaBytes
     *            the delta bytes
     * @param entry
     *            the cache value
     */
    private void handleDelta(
            IBytes deltaBytes,
            TopicCacheEntry entry) {

        entry.handleDelta(
                deltaBytes,
                fallbackProxies,
                this::removeStreamProxy,
                this::removeFallbackStreamProxy);
    }

    /**
     * @param newValue
     *            the value bytes
     * @param entry
     *            the cache value
     */
    private void handleValue(
            IBytes newValue,
            TopicCacheEntry entry) {

        entry.handleValue(
                newValue,
                fallbackProxies,
                this::removeStreamProxy,
                this::removeFallbackStreamProxy);
    }

    private void shutdown() {
        closed = true;

        byId.clear();

        Set<StreamProxy> allStreams =
                temporaryHashSet;

        allStreams.addAll(
                fallbackProxies);

        for (Set<StreamProxy> streams : streamProxies.values()) {
            allStreams.addAll(streams);
        }

        for (StreamProxy stream : allStreams) {
            stream.onError(ErrorReason.SESSION_CLOSED);
        }

        allStreams.clear();

        streamProxies.clear();
        fallbackProxies = ImmutableSet.empty();
    }

    /**
     * Notify the streams of every entry of unsubscription and clear the
     * entries.
     */
    private void unsubscribeAllEntries() {
        for (TopicCacheEntry entry : byId.values()) {
            notifyStreamsOfUnsubscription(
                    entry,
                    Topics.UnsubscribeReason.SUBSCRIPTION_REFRESH);
        }
        byId.clear();
    }

    /**
     * @param entry
     *            the cache value
     * @param reason
     *            the unsubscription reason
     */
    private void notifyStreamsOfUnsubscription(
            TopicCacheEntry entry,
            Topics.UnsubscribeReason reason) {

        entry.notifyStreamsOfUnsubscription(
                reason,
                fallbackProxies,
                this::removeStreamProxy,
                this::removeFallbackStreamProxy);
    }

    /**
     * @param proxyPredicate
     *            selects the proxy to remove
     * @param closeHandler
     *            the stream to notify when removed
     */
    private void removeStreamAndClose(
            Predicate<StreamProxy> proxyPredicate,
            Stream closeHandler) {

        boolean streamRemoved =
                removeFallbackStreamProxy(proxyPredicate);

        if (removeStreamProxy(proxyPredicate)) {
            streamRemoved = true;

            // remove from any existing entries
            for (TopicCacheEntry entry : byId.values()) {
                entry.removeStream(
                        proxyPredicate,
                        fallbackProxies,
                        this::removeFallbackStreamProxy);
            }
        }

        if (streamRemoved) {
            try {
                // notify that a stream has been removed
                closeHandler.onClose();
            } catch (Exception e) {
                LOG.error("TOPICS_STREAM_EXCEPTION", closeHandler, e);
            }
        }
    }

    /**
     * @param toRemove
     *            the stream proxy to remove
     */
    @InboundThreadOnly
    private void removeFallbackStreamProxy(
            StreamProxy toRemove) {

        removeFallbackStreamProxy(proxy -> proxy == toRemove);
    }

    /**
     * @param predicate
     *            selects the proxy to remove
     * @return {@code true} if the registered fallback streams have changed
     */
    @InboundThreadOnly
    private boolean removeFallbackStreamProxy(
            Predicate<StreamProxy> predicate) {

        ImmutableSet<StreamProxy> existing =
                fallbackProxies;

        ImmutableSet<StreamProxy> result =
                existing.withoutFirst(predicate);

        if (result == existing) {
            // removed item did not exist
            return false;
        }

        fallbackProxies = result;
        return true;
    }

    /**
     * @param toRemove proxy to remove
     */
    @InboundThreadOnly
    private void removeStreamProxy(
            StreamProxy toRemove) {

        removeStreamProxy(proxy -> proxy == toRemove);
    }

    /**
     * @param predicate
     *            selects the proxy to remove
     * @return {@code true} if a {@link StreamProxy} has been removed
     */
    @InboundThreadOnly
    private boolean removeStreamProxy(Predicate<StreamProxy> predicate) {
        boolean removed = false;

        Iterator<Map.Entry<TopicSelector, ImmutableSet<StreamProxy>>> iterator =
                streamProxies.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<TopicSelector, ImmutableSet<StreamProxy>> next = iterator.next();

            ImmutableSet<StreamProxy> existingSet =
                    next.getValue();

            ImmutableSet<StreamProxy> replacementSet =
                    existingSet.withoutFirst(predicate);

            if (replacementSet.isEmpty()) {
                iterator.remove();
            } else if (replacementSet != existingSet) {
                next.setValue(replacementSet);
            } else {
                continue;
            }

            removed = true;
        }

        return removed;
    }

    /**
     * @param runnable
     *            the task to run on the inbound thread
     */
    private void runIfNotClosed(Runnable runnable) {
        if (!closed) {
            inboundThreadPool.execute(
                this,
                () -> runIfOpen(runnable));
        }
    }

    /**
     * @param topicPath
     *            the topic path
     * @return an immutable set of matching streams for a specific topic path
     */
    @InboundThreadOnly
    private ImmutableSet<StreamProxy> streamsForTopicPath(String topicPath) {
        Map<TopicSelector, ImmutableSet<StreamProxy>> matchingStreams =
                streamProxies;

        if (matchingStreams.isEmpty()) {
            // no streams - skip calculations
            return ImmutableSet.empty();
        } else {
            final Set<StreamProxy> working =
                    temporaryHashSet;
            for (Map.Entry<TopicSelector, ImmutableSet<StreamProxy>> e : matchingStreams.entrySet()) {
                if (e.getKey().selects(topicPath)) {
                    working.addAll(e.getValue());
                }
            }

            ImmutableSet<StreamProxy> result =
                    ImmutableSet.from(working);
            working.clear();

            return result;
        }
    }

    /**
     * @param runnable
     *            the task to run if not closed
     */
    private void runIfOpen(Runnable runnable) {
        if (!closed) {
            runnable.run();
        }
    }
}
