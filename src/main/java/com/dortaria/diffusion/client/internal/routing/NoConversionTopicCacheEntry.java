/*
 * Serves a topic to streams that want raw bytes, passing each incoming value or delta's bytes
 * through unchanged and keeping no copy. Value streams are admitted only if their value class is
 * exactly Bytes or IBytes, both on construction and through the isCompatibleStream override. That
 * restriction is what lets the valueStreamOn methods cast IBytes to the stream's value type
 * without conversion. Other stream proxy kinds are always kept.
 */
package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.threads.InboundThreadOnly;

import java8.util.function.Consumer;

/**
 * Concrete subclass. Leaf topic subscribed with no subscription type.
 * Can only produce IBytes or Bytes streams.
 *
 * Maintains no cached value, so each incoming event is passed on to local
 * streams without a previous value.
 *
 */
@InboundThreadOnly
/* package */ final class NoConversionTopicCacheEntry
        extends TopicCacheEntryImpl {

    /* package */ NoConversionTopicCacheEntry(
        String topicName,
        TopicSpecification specification,
        ImmutableSet<StreamProxy> initialStreams) {

        // Filters out value streams whose class is not exactly Bytes or IBytes.
        super(
                topicName,
                specification,
                initialStreams.without(
                        stream -> !isCompatibleStream(stream)));
    }

    @Override
    protected IBytes currentValue() {
        // Nothing is cached, so code asking for the current value always gets null.
        return null;
    }

    @Override
    public void handleDelta(
        IBytes source,
        ImmutableSet<StreamProxy> streamSnapshot,
        Consumer<StreamProxy> onStreamError,
        Consumer<StreamProxy> onStreamException) {

        // The delta is not parsed: the parsed delta and previous value are null, and the raw bytes
        // are passed as the current value.
        notifyDelta(
            source,
            null,
            null,
            source,
            streamSnapshot,
            onStreamError,
            onStreamException);
    }

    @Override
    public void handleValue(
        IBytes source,
        ImmutableSet<StreamProxy> streamSnapshot,
        Consumer<StreamProxy> onStreamError,
        Consumer<StreamProxy> onStreamException) {

        // The previous value is always null because no earlier value is kept.
        notifyValue(
            source,
            null,
            source,
            streamSnapshot,
            onStreamError,
            onStreamException);
    }

    /**
     * The delta passed here is the null from handleDelta, so raw-byte streams see a null parsed
     * delta.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <V> void valueStreamOnDelta(
        ValueStreamProxy<V> proxy,
        String topicPath,
        TopicSpecification specification,
        BinaryDelta delta,
        IBytes previousValue,
        IBytes currentValue) {

        // No conversion. IBytes is assumed, see isCompatibleStream.
        proxy.onDelta(
            topicPath,
            specification,
            delta,
            (V) previousValue,
            (V) currentValue);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <V> void valueStreamOnValue(
        ValueStreamProxy<V> proxy,
        String topicPath,
        TopicSpecification specification,
        IBytes previousValue,
        IBytes currentValue) {

        // No conversion. IBytes is assumed, see isCompatibleStream.
        proxy.onValue(topicPath, specification, (V) previousValue,
                (V) currentValue);
    }

    private static <V> boolean isCompatibleStream(
            ValueStreamProxy<V> valueStream) {

        Class<? extends V> clazz = valueStream.getValueClass();
        // Exact class equality, so subclasses and wider types such as Object are rejected.
        return
                Bytes.class.equals(clazz) ||
                IBytes.class.equals(clazz);
    }

    private static boolean isCompatibleStream(StreamProxy streamProxy) {
        boolean result = true;
        // Non-value proxies have no value class to test and are always compatible.
        if (streamProxy instanceof ValueStreamProxy) {
            ValueStreamProxy<?> p = (ValueStreamProxy<?>) streamProxy;
            result = isCompatibleStream(p);
        }
        return result;
    }

    @Override
    protected <V> boolean isCompatibleStream(
            ValueStreamProxy<V> valueStream, TopicSpecification specification) {

        // The specification plays no part; only the stream's value class is checked.
        return isCompatibleStream(valueStream);
    }
}
