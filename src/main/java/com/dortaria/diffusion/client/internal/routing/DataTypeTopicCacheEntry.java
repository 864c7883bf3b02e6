/*
 * Keeps the latest value of one topic as bytes in the encoding of a given DataType, applies
 * incoming binary deltas to it, and converts values to each value stream's requested class before
 * notifying. Streams whose value class the data type cannot read are filtered out on construction,
 * and the instance isCompatibleStream override applies the same test for the base class.
 * handleValue and handleDelta update the cached bytes and call the inherited notifyValue or
 * notifyDelta, which call back into valueStreamOnValue or valueStreamOnDelta for each stream. The
 * mutable value field has no synchronisation, in line with the inbound-thread-only marker.
 */
package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DeltaType;
import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.threads.InboundThreadOnly;

import java8.util.function.Consumer;

import org.slf4j.Logger;

/**
 * Leaf topic subscribed with typed subscription. Can produce
 * typed value streams and maintains cached value using definite type.
 *
 */
@InboundThreadOnly
/* package */ class DataTypeTopicCacheEntry<T> extends TopicCacheEntryImpl {

    private static final Logger LOG =
            I18nLogger.getLogger(DataTypeTopicCacheEntry.class);

    private final DataType<T> dataType;
    /**
     * Null until the first full value arrives; handleDelta cannot apply a delta while it is null.
     */
    private IBytes value;

    /* package */ DataTypeTopicCacheEntry(
        String topicPath,
        TopicSpecification specification,
        DataType<T> dataType,
        ImmutableSet<StreamProxy> initialStreams) {

        // Filters out of the initial streams every value stream whose value class the data type
        // cannot read; other proxy kinds pass the filter.
        super(topicPath,
                specification,
                initialStreams.without(
                        stream -> !isCompatibleStream(dataType, stream)));
        this.value = null;
        this.dataType = dataType;
    }

    /**
     * Returns the cached bytes, or null before any full value has been received.
     */
    @Override
    protected final IBytes currentValue() {
        return value;
    }

    @Override
    public final void handleDelta(
            IBytes source,
            ImmutableSet<StreamProxy> streamSnapshot,
            Consumer<StreamProxy> onStreamError,
            Consumer<StreamProxy> onStreamException) {

        IBytes previous = value;
        // A delta needs a base value, so with nothing cached every stream in the snapshot gets
        // COMMUNICATION_FAILURE and the cache stays null.
        if (previous == null) {
            LOG.error("TOPIC_CACHE_DELTA_NO_VALUE", this);
            notifyError(
                    streamSnapshot,
                    onStreamError,
                    onStreamException,
                    ErrorReason.COMMUNICATION_FAILURE);
        }
        else {
            BinaryDelta delta;
            IBytes current;
            try {
                // binaryDeltaType is typed loosely, so it is cast to a delta type over T with
                // BinaryDelta deltas; the cast is unchecked.
                @SuppressWarnings("unchecked")
                DeltaType<T,BinaryDelta> deltaType =
                        (DeltaType<T,BinaryDelta>) dataType.binaryDeltaType();

                // Decodes the delta, decodes the cached bytes to T, applies the delta and
                // re-encodes the result, so the cache always holds a full encoded value.
                delta = deltaType.readDelta(source);
                T previousValue = dataType.readValue(value);
                T currentValue = deltaType.apply(previousValue, delta);

                // The field is assigned only as the last step of the try, so if any earlier step
                // throws, the cached value is left unchanged.
                current = value = ArrayIBytes.toIBytes(dataType.toBytes(currentValue));
            }
            catch (InvalidDataException e) {
                // On bad delta or cached data, every stream in the snapshot gets INVALID_DATA and
                // the return skips notifyDelta.
                LOG.error("TOPIC_CACHE_CANT_APPLY_DELTA", this, e);
                notifyError(
                        streamSnapshot,
                        onStreamError,
                        onStreamException,
                        ErrorReason.INVALID_DATA);
                return;
            }

            // Passes the raw delta bytes, the parsed delta, and the full values before and after
            // it, so streams can use either the delta or the values.
            notifyDelta(
                source,
                delta,
                previous,
                current,
                streamSnapshot,
                onStreamError,
                onStreamException);
        }
    }

    @Override
    public final void handleValue(
            IBytes value,
            ImmutableSet<StreamProxy> streamSnapshot,
            Consumer<StreamProxy> onStreamError,
            Consumer<StreamProxy> onStreamException) {

        // The old value is captured first and the cache is replaced only after notifyValue
        // returns, so during notification currentValue() still gives the old bytes; on the first
        // value previous is null.
        IBytes previous = this.value;

        notifyValue(
            value,
            previous,
            value,
            streamSnapshot,
            onStreamError,
            onStreamException);

        this.value = value;
    }

    @Override
    protected final <V> void valueStreamOnDelta(
        ValueStreamProxy<V> proxy,
        String topicPath,
        TopicSpecification specification,
        BinaryDelta delta,
        IBytes previousValue,
        IBytes currentValue) {

        // Converts both full values to the proxy's class; previousValue is not null-checked
        // because handleDelta notifies only when a previous value existed.
        Class<? extends V> clazz = proxy.getValueClass();

        V previous;
        V current;

        try {
            previous = dataType.readAs(clazz, previousValue);
            current = dataType.readAs(clazz, currentValue);
        }
        catch (IllegalArgumentException | InvalidDataException e) {
            // A conversion failure closes only this proxy with INVALID_DATA; the other streams in
            // the snapshot are still notified by the caller's loop.
            if (LOG.isErrorEnabled()) {
                LOG.error(
                    "TOPIC_CACHE_CANT_CONVERT_VALUE",
                    clazz,
                    getTopicPath(),
                    e);
            }
            proxy.onError(ErrorReason.INVALID_DATA);
            return;
        }

        proxy.onDelta(topicPath, specification, delta, previous, current);
    }

    @Override
    protected final <V> void valueStreamOnValue(
        ValueStreamProxy<V> proxy,
        String topicPath,
        TopicSpecification specification,
        IBytes previousValue,
        IBytes currentValue) {

        Class<? extends V> clazz = proxy.getValueClass();

        V previous;
        V current;

        try {
            // The previous value is null on the first update and is passed on as null rather than
            // converted.
            previous = previousValue != null ?
                    dataType.readAs(clazz, previousValue) : null;
            current = dataType.readAs(clazz, currentValue);
        }
        catch (IllegalArgumentException | InvalidDataException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error(
                    "TOPIC_CACHE_CANT_CONVERT_VALUE",
                    clazz,
                    getTopicPath(),
                    e);
            }
            proxy.onError(ErrorReason.INVALID_DATA);
            return;
        }

        proxy.onValue(topicPath, specification, previous, current);
    }

    private static boolean isCompatibleStream(
            DataType<?> dataType,
            StreamProxy streamProxy) {

        // Only value streams have a value class to test; every other proxy kind counts as
        // compatible.
        boolean result = true;
        if (streamProxy instanceof ValueStreamProxy) {
            ValueStreamProxy<?> p = (ValueStreamProxy<?>) streamProxy;
            result = isCompatibleStream(dataType, p);
        }
        return result;
    }

    private static <V> boolean isCompatibleStream(
            DataType<?> dataType, ValueStreamProxy<V> valueStream) {

        Class<? extends V> clazz = valueStream.getValueClass();
        // The data type alone decides, e.g. a stream asking for String is kept only if
        // canReadAs(String.class) is true.
        return dataType.canReadAs(clazz);
    }

    @Override
    protected <V> boolean isCompatibleStream(
            ValueStreamProxy<V> valueStream, TopicSpecification specification) {

        // The specification is ignored; only this entry's data type matters.
        return isCompatibleStream(dataType, valueStream);
    }
}
