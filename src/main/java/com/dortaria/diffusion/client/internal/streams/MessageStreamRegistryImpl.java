/*
 * Maps topic selectors to the message streams registered under them, with a per-path cache of the
 * streams that match each topic path. Every change to the selector map, the cache or the fallback
 * set happens while holding the lock on the selector map. Lookups read the cache without that lock
 * and only take it on a miss. add and remove update cached entries in place instead of clearing
 * them, so cached answers stay current. When no selector matches a path, the fallback streams are
 * returned instead. Stream callbacks run only after the lock is released.
 */
package com.dortaria.diffusion.client.internal.streams;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.features.Messaging;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.collections.ImmutableSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class MessageStreamRegistryImpl implements MessageStreamRegistry {
    private final ImmutableSet<Messaging.MessageStream> noStreams = ImmutableSet.empty();
    private final Map<TopicSelector, Set<Messaging.MessageStream>> streams = new HashMap<>();
    /**
     * Keys are topic paths already looked up. Values are immutable sets, so a caller may keep a
     * returned set while the registry changes.
     */
    private final ConcurrentMap<String, ImmutableSet<Messaging.MessageStream>> cache = new ConcurrentHashMap<>();
    /**
     * Replaced by a new immutable set on each change rather than changed in place.
     */
    private ImmutableSet<Messaging.MessageStream> fallbackStreams = noStreams;

    private Set<Messaging.MessageStream> getStreamsForTopic(String topicPath) {
        // Fast path: a cache hit needs no lock.
        final Set<Messaging.MessageStream> streams = cache.get(topicPath);
        if (streams != null) {
            return streams;
        }
        synchronized (this.streams) {
            // With no selectors registered the empty result is returned without being cached.
            if (this.streams.isEmpty()) {
                return noStreams;
            }
            // Takes the union over every matching selector. For example, if selectors S1 and S2
            // both select "a/b" and stream X is registered under both, the result holds X once.
            final Set<Messaging.MessageStream> streamsForTopic = new HashSet<>();
            for (final Map.Entry<TopicSelector, Set<Messaging.MessageStream>> entry : this.streams.entrySet()) {
                if (entry.getKey().selects(topicPath)) {
                    streamsForTopic.addAll(entry.getValue());
                }
            }
            final ImmutableSet<Messaging.MessageStream> streamsSet = ImmutableSet.from(streamsForTopic);
            // The cache is filled while the lock is held, so a concurrent add or remove cannot
            // slip between building this set and storing it.
            cache.put(topicPath, streamsSet);
            return streamsSet;
        }
    }

    @Override
    public void add(TopicSelector selector, Messaging.MessageStream stream) {
        synchronized (streams) {
            Set<Messaging.MessageStream> streamsForSelector = streams.get(selector);
            if (streamsForSelector == null) {
                streamsForSelector = new HashSet<>();
                streams.put(selector, streamsForSelector);
            }

            // The cache is patched only when the stream is new for this selector; a repeated add
            // changes nothing.
            if (streamsForSelector.add(stream)) {
                for (final Map.Entry<String, ImmutableSet<Messaging.MessageStream>> entry : cache.entrySet()) {
                    if (selector.selects(entry.getKey())) {
                        // Only paths already cached are patched here; other paths are computed
                        // against the updated map on their next lookup.
                        entry.setValue(entry.getValue().with(stream));
                    }
                }
            }
        }
    }

    @Override
    public void addFallback(Messaging.MessageStream stream) {
        synchronized (streams) {
            fallbackStreams = fallbackStreams.with(stream);
        }
    }

    @Override
    public void discardAll() {
        // Streams are gathered into a set, so a stream registered under several selectors and as a
        // fallback gets onError only once.
        final Set<Messaging.MessageStream> temp;
        synchronized (streams) {
            temp = new HashSet<>();
            for (final Set<Messaging.MessageStream> streamSet : streams.values()) {
                temp.addAll(streamSet);
            }
            temp.addAll(fallbackStreams);
            streams.clear();
            cache.clear();
            fallbackStreams = noStreams;
        }
        // The callbacks run outside the lock, after the registry is already empty.
        for (final Messaging.MessageStream stream : temp) {
            stream.onError(ErrorReason.SESSION_CLOSED);
        }
    }

    @Override
    public Set<Messaging.MessageStream> getStreamsToNotify(String topicPath) {
        final Set<Messaging.MessageStream> streamsForTopic = getStreamsForTopic(topicPath);
        // Fallbacks apply only when no selector matches. For example, with a selector matching
        // just "a" and fallback F, a lookup of "b" gives {F} and a lookup of "a" gives the
        // selector's streams without F.
        return streamsForTopic.isEmpty() ? fallbackStreams : streamsForTopic;
    }

    @Override
    public void remove(Messaging.MessageStream stream) {
        // Discard for the single thread that removed the stream registration
        boolean discard = false;
        synchronized (streams) {
            // If registered as a fallback, unregister
            int size = fallbackStreams.size();
            // The size check tells whether the stream was actually a fallback.
            fallbackStreams = fallbackStreams.without(stream);
            discard |= fallbackStreams.size() != size;
            final Iterator<Set<Messaging.MessageStream>> streamsIt = streams.values().iterator();
            boolean changed = false;
            // Remove from registered topic streams
            while (streamsIt.hasNext()) {
                final Set<Messaging.MessageStream> streamsForTopic = streamsIt.next();
                if (streamsForTopic.remove(stream)) {
                    if (streamsForTopic.isEmpty()) {
                        // Empty selector sets are dropped so that the isEmpty check in
                        // getStreamsForTopic stays true once every stream is gone.
                        streamsIt.remove();
                    }
                    changed = discard = true;
                }
            }
            // Fallbacks never enter the cache, so it is patched only when a selector registration
            // was removed.
            if (changed) {
                // Remove from signalled streams cache
                for (final Map.Entry<String, ImmutableSet<Messaging.MessageStream>> entry : cache.entrySet()) {
                    entry.setValue(entry.getValue().without(stream));
                }
            }
        }
        // onClose runs once, outside the lock, and only if the stream was registered somewhere.
        if (discard) {
            stream.onClose();
        }
    }

    @Override
    public String toString() {
        synchronized (streams) {
            // The buffer is sized at about 100 characters per entry; for example, two selectors
            // and one fallback give 300.
            final StringBuilder sb = new StringBuilder(100 * (streams.size() + fallbackStreams.size()));
            sb.append(MessageStreamRegistryImpl.class.getSimpleName());
            sb.append('[').append(streams).append(", ").append(fallbackStreams).append(']');
            return sb.toString();
        }
    }
}
