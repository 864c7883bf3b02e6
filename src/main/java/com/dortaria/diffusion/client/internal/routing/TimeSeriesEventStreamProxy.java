package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.features.TimeSeries;
import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.threads.InboundThreadOnly;

/**
 * Concrete subclass of {@link ValueStreamProxy} for Time Series Event streams.
 * Retains Event value type.
 *
 * @param <V> value type
 */
@InboundThreadOnly
final class TimeSeriesEventStreamProxy<V>
        extends ValueStreamProxy<TimeSeries.Event<V>> {

    /**
     * Event.class cannot carry V, so the event value class is kept here for compatibility checks.
     */
    private final Class<? extends V> eventValueClass;

    /**
     * Constructor.
     *
     * @param eventValueClass Event value type
     * @param delegate delegate stream for all callback calls
     */
    /* package */ TimeSeriesEventStreamProxy(
            final Class<? extends V> eventValueClass,
            Topics.ValueStream<TimeSeries.Event<V>> delegate) {

        // The value class passed up is the raw Event class, cast to the generic event type. The
        // event value type is available only from getEventValueClass.
        super(eventClass(), delegate);
        this.eventValueClass = eventValueClass;
    }

    @SuppressWarnings("unchecked")
    private static <V> Class<TimeSeries.Event<V>> eventClass() {
        return (Class<TimeSeries.Event<V>>) (Class<?>) TimeSeries.Event.class;
    }

    /**
     * @return Event value type
     */
    public Class<? extends V> getEventValueClass() {
        return eventValueClass;
    }
}
