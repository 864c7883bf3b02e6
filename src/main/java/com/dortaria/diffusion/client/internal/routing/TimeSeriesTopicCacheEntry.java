/*
 * Handles time series topics. The cached value and deltas use an event data type built from the
 * event value type. Event stream proxies are judged by whether the event value type can read the
 * event value class they ask for, and other value streams fall back to the parent's test against
 * the event data type.
 */
package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.features.TimeSeries;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.threads.InboundThreadOnly;
import com.dortaria.diffusion.timeseries.datatype.TimeSeriesEventDataType;

/**
 * Topic cache entry for time series topics. Local callers can subscribe
 * to receive streams of specific event value types.
 *
 * @param <T> event value type of this time series
 */
@InboundThreadOnly
/* package */ final class TimeSeriesTopicCacheEntry<T>
        extends DataTypeTopicCacheEntry<TimeSeries.Event<T>> {

    /**
     * Kept separately because the parent only knows the derived event data type, while event
     * proxies must be checked against the value type inside the events.
     */
    private final DataType<T> eventValueType;

    /**
     * Constructor.
     * @param topicPath topic path
     * @param specification topic specification
     * @param eventValueType event value type
     * @param initialStreams initial streams
     */
    /* package */ TimeSeriesTopicCacheEntry(
        final String topicPath,
        final TopicSpecification specification,
        final DataType<T> eventValueType,
        final ImmutableSet<StreamProxy> initialStreams) {

        // Initial streams are filtered twice: here, event proxies are checked against
        // eventValueType; then the parent checks every value stream, event proxies included,
        // against the event data type using its value class, which for event proxies is the raw
        // Event class. An initial event proxy must pass both.
        super(topicPath,
                specification,
                TimeSeriesEventDataType.create(eventValueType),
                initialStreams.without(
                        stream -> !isCompatibleStream(eventValueType, stream)));
        this.eventValueType = eventValueType;
    }

    private static boolean isCompatibleStream(
            final DataType<?> dataType, final StreamProxy streamProxy) {

        // Streams other than event proxies pass this filter and are left to the parent's check.
        if (streamProxy instanceof TimeSeriesEventStreamProxy) {
            TimeSeriesEventStreamProxy<?> proxy =
                    (TimeSeriesEventStreamProxy<?>) streamProxy;
            return isCompatibleTimeSeriesEventStreamProxy(
                    dataType,
                    proxy);
        }
        return true;
    }

    private static <V> boolean isCompatibleTimeSeriesEventStreamProxy(
            final DataType<?> dataType,
            final TimeSeriesEventStreamProxy<V> proxy) {

        // E.g. an event proxy asking for String values is kept only if
        // eventValueType.canReadAs(String.class) is true.
        return dataType.canReadAs(proxy.getEventValueClass());
    }

    @Override
    protected <V> boolean isCompatibleStream(
            final ValueStreamProxy<V> valueStream,
            final TopicSpecification specification) {

        // Later event proxies are checked only against eventValueType, without the parent's event
        // data type check used on the initial streams.
        if (valueStream instanceof TimeSeriesEventStreamProxy) {
            return isCompatibleTimeSeriesEventStreamProxy(
                    eventValueType,
                    (TimeSeriesEventStreamProxy<?>) valueStream);
        }
        return super.isCompatibleStream(
                valueStream,
                specification);
    }
}
