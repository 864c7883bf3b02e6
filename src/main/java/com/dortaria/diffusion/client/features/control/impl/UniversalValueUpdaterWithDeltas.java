package com.dortaria.diffusion.client.features.control.impl;

import com.dortaria.diffusion.client.features.control.topics.TopicUpdateControl;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DeltaType;
import com.dortaria.diffusion.datatype.internal.BinaryDeltaType;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.topics.selectors.TopicSelectorParser;

import java.util.ConcurrentModificationException;
import java.util.concurrent.locks.ReentrantLock;

import java8.util.Objects;

import org.slf4j.Logger;

/**
 * Homogeneous universal topic value updater with deltas
 *
 * @param <V> the value type
 *
 */
public final class UniversalValueUpdaterWithDeltas<V> extends UniversalValueUpdater<V> {
    /**
     * Logger.
     */
    private static final Logger LOG = I18nLogger.getLogger(UniversalValueUpdaterWithDeltas.class);

    /**
     * Makes the read, diff, send and cache steps of update atomic with respect to other updates
     * through this instance. Updates are also sent in lock order.
     */
    private final ReentrantLock cacheUpdateLock = new ReentrantLock();

    /**
     * Produces the binary delta between the cached value and the new value.
     */
    private final DeltaType<V, BinaryDelta> theBinaryDeltaType;

    /**
     * Supplied by the caller and possibly shared. cacheValue detects writes made outside this
     * lock.
     */
    private final TopicUpdateValueCache cache;

    /**
     * Turns a path string into a selector for removeCachedValues(String).
     */
    private final TopicSelectorParser parser;

    /**
     * Constructor
     *
     * @param dataType the data type
     * @param binaryDeltaType the binary delta to apply
     * @param bytesUpdater the {@link BytesUpdater}
     * @param cache the topic value cache
     * @param parser the topic parser
     */
    public UniversalValueUpdaterWithDeltas(
        DataType<V> dataType,
        DeltaType<V, BinaryDelta> binaryDeltaType,
        BytesUpdater bytesUpdater,
        TopicUpdateValueCache cache,
        TopicSelectorParser parser) {
        super(dataType, bytesUpdater);
        theBinaryDeltaType = binaryDeltaType;
        this.cache = cache;
        this.parser = parser;
    }

    /**
     * Cache the topic path to the new value. Throws if there
     * is a previous (and differing) cached value.
     *
     * @param topicPath the topic path
     * @param cachedValue the expected cached value
     * @param value the new value to cache
     */
    @SuppressWarnings("unchecked")
    private void cacheValue(String topicPath, V cachedValue, V value) {
        // put returns the previous entry. The comparison is by identity, not equals. A null
        // previous entry never throws, so a concurrently removed entry is accepted. The new value
        // stays cached even when the exception is thrown, and by then the command has already been
        // sent.
        Object c = cache.put(topicPath, value);
        // A previous value other than the expected one means another update intervened
        if (c != cachedValue && c != null) {
            throw new ConcurrentModificationException("Concurrent modification of topic " + topicPath);
        }
    }

    @SuppressWarnings({"unchecked", "boxing"})
    @Override
    public V getCachedValue(String topicPath) throws ClassCastException {

        // The cast to V is unchecked. A value of another type cached under this path fails with
        // ClassCastException where the caller uses the result, not here.
        topicPath = Objects.requireNonNull(topicPath, "topicPath is null");

        return (V) cache.get(topicPath);
    }

    @Override
    public void removeCachedValues(String topicPath)
        throws IllegalArgumentException {

        // The string is parsed as a selector expression, not matched as a literal key. Parse
        // errors surface as IllegalArgumentException.
        removeCachedValues(parser.parse(
            Objects.requireNonNull(topicPath, "topics is null")));
    }

    @SuppressWarnings("boxing")
    @Override
    public <C> void update(
        String topicPath,
        V value,
        C context,
        TopicUpdateControl.Updater.UpdateContextCallback<C> callback)
        throws SessionClosedException {

        // Checked before locking, so a null callback leaves both the cache and the server
        // untouched.
        Objects.requireNonNull(callback, "callback is null");

        // Held across the send calls and the cache write. Another update cannot diff against a
        // value that is about to be replaced.
        cacheUpdateLock.lock();
        try {
            // A null path throws here. The throw is inside try, so the finally block still
            // releases the lock.
            V cachedValue = getCachedValue(topicPath);
            // With no cached value there is nothing to diff against, so the full value is sent.
            if (cachedValue != null) {
                // Calculate a new binary delta
                BinaryDelta delta = theBinaryDeltaType.diff(cachedValue, value);

                // If there is no change, then we send no value
                if (delta == theBinaryDeltaType.noChange()) {
                    // Identical values finish without a server round trip. The cache is left as it
                    // is.
                    callback.onSuccess(context);
                    return;
                }

                // Only send a delta if it is not a full replacement
                if (!BinaryDeltaType.isReplacement(delta)) {
                    // Apply the delta on the server and cache the new value
                    getBytesUpdater().applyDelta(
                        topicPath,
                        ArrayIBytes.toIBytes(theBinaryDeltaType.toBytes(delta)),
                        context,
                        callback);
                    // The cache is written when the command is handed off, not when the server
                    // answers. The callback's outcome never changes the cache.
                    cacheValue(topicPath, cachedValue, value);
                    // Returns so the full-value send below is skipped.
                    return;
                }

                // A replacement delta costs as much as the full value, so control falls through to
                // updateBytes.
                LOG.debug(
                    "Delta calculated for update of topic '{}' is too costly, will send full value", topicPath);
            }

            // No cached value or delta replacement
            getBytesUpdater().updateBytes(
                topicPath,
                valueToIBytes(value),
                context,
                callback);
            // cachedValue is null here when nothing was cached. cacheValue then throws only if
            // another writer filled the entry meanwhile.
            cacheValue(topicPath, cachedValue, value);

        }
        finally {
            // Released on every path, including early returns and exceptions from diff, send or
            // cacheValue.
            cacheUpdateLock.unlock();
        }
    }

    @SuppressWarnings("boxing")
    @Override
    public void removeCachedValues(TopicSelector selector) {

        // The message matches the one in removeCachedValues(String), because that overload
        // delegates here.
        selector = Objects.requireNonNull(selector, "topics is null");

        // A PATH selector is removed by its path prefix as a single key. Other selector types are
        // handed to the cache to match.
        if (selector.getType() == TopicSelector.Type.PATH) {
            cache.remove(selector.getPathPrefix());
        }
        else {
            cache.remove(selector);
        }
    }
}
