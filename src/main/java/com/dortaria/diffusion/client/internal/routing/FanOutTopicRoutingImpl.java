/*
 * Adds a path-to-ID index to topic routing so callers can find a cached topic's ID by its path. It
 * also answers topic removal state queries by passing the cached topic's path to a pluggable
 * handler. The index is kept in step with the base cache by overriding putCached and removeCached.
 * setTopicRemovalStateQueryHandler must be called before any query for a cached topic, because
 * queryTopicRemovalState calls the handler directly.
 */
package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.internal.services.TopicRemovalStateQueryHandler;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.collections.InternSet;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateResponse;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.threads.InboundThreadOnly;
import com.dortaria.diffusion.util.concurrent.threads.CommonThreadPools;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import java8.util.concurrent.CompletableFuture;

/**
 * Subclass of {@link TopicRoutingImpl} for use to support fan out to server
 * spec.
 *
 */
public final class FanOutTopicRoutingImpl
        extends TopicRoutingImpl
        implements FanOutTopicRouting {

    /**
     * Volatile so a handler set from another thread is seen by the inbound thread that runs the
     * queries.
     */
    private volatile TopicRemovalStateQueryHandler
        topicRemovalStateQueryHandler;

    /**
     * Secondary index, by topic path.
     */
    private final ConcurrentMap<String, Integer> byPath =
            new ConcurrentHashMap<>(
                    INITIAL_CAPACITY,
                    0.75F);

    /**
     * Constructor.
     *
     * @param dataTypes embedded data types
     * @param commonPools embedded thread pools
     * @param values canonical topic specification value store
     */
    public FanOutTopicRoutingImpl(
            final DataTypes dataTypes,
            final CommonThreadPools commonPools,
            final InternSet<TopicSpecification> values) {

        super(dataTypes, commonPools, values);
    }

    @Override
    public int getTopicId(final String topicPath) {

        // Returns -1 when no cached topic has this path.
        return byPath.getOrDefault(topicPath, Integer.valueOf(-1)).intValue();
    }

    @Override
    protected TopicCacheEntry putCached(
            final int topicId,
            final TopicCacheEntry entry) {

        TopicCacheEntry previous = super.putCached(topicId, entry);
        // The index is written only when the ID had no entry before; if an entry replaces one
        // under the same ID, byPath keeps its earlier mapping for that ID.
        if (previous == null) {
            byPath.put(entry.getTopicPath(), Integer.valueOf(topicId));
        }
        return previous;
    }

    @Override
    @InboundThreadOnly
    public CompletableFuture<TopicRemovalStateResponse>
        queryTopicRemovalState(final int topicId) {

        TopicCacheEntry cached = getCached(topicId);
        CompletableFuture<TopicRemovalStateResponse> result;
        // A topic not in the cache is answered at once with SATISFIED_NO_SUBSCRIPTIONS, without
        // calling the handler.
        if (cached != null) {
            result = topicRemovalStateQueryHandler
                .queryTopicRemovalState(cached.getTopicPath());
        }
        else {
            result = CompletableFuture.completedFuture(
                TopicRemovalStateResponse.SATISFIED_NO_SUBSCRIPTIONS);
        }

        return result;
    }

    @Override
    protected TopicCacheEntry removeCached(final int topicId) {
        TopicCacheEntry entry = super.removeCached(topicId);
        // Drops the removed entry's path so getTopicId then returns -1 for it.
        if (entry != null) {
            byPath.remove(entry.getTopicPath());
        }
        return entry;
    }

    @Override
    public void setTopicRemovalStateQueryHandler(
            final TopicRemovalStateQueryHandler topicRemovalStateQueryHandler) {

        this.topicRemovalStateQueryHandler = topicRemovalStateQueryHandler;
    }
}
