package com.dortaria.diffusion.timeseries.event;

import com.dortaria.diffusion.client.features.TimeSeries.Event;
import com.dortaria.diffusion.client.features.TimeSeries.EventMetadata;

/**
 * A time series event
 *
 * @param <V> the type of the event value.
 *
 */
public final class EventImpl<V> implements Event<V> {

    /**
     * Edit status is held by reference: an original event stores the same metadata object in both
     * fields.
     */
    private final EventMetadata metadata;
    private final EventMetadata originalEvent;
    private final V value;

    private EventImpl(
        EventMetadata metadata,
        EventMetadata originalEvent,
        V value) {
        this.metadata = metadata;
        this.originalEvent = originalEvent;
        this.value = value;
    }

    /**
     * Creates a new event.
     *
     * @param metadata the metadata of the event
     * @param originalEvent the metadata of the event being edited, if this is an edit event
     * @param value the value
     * @param <T> the value type.
     * @return a new event
     */
    public static <T> EventImpl<T> createEvent(
        EventMetadata metadata,
        EventMetadata originalEvent,
        T value) {
        // Share the metadata reference if both describe the same event, so that
        // isEditEvent() can compare references
        EventMetadata originalEventToUse = originalEvent.equals(metadata) ? metadata : originalEvent;
        return new EventImpl<>(metadata, originalEventToUse, value);
    }

    @Override
    public String author() {
        return metadata.author();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof EventImpl)) {
            return false;
        }

        final EventImpl<?> other = (EventImpl<?>) o;
        // originalEvent is compared with equalMetadata, by content, so it matches whatever
        // EventMetadata class the other side holds.
        return metadata.equals(other.metadata)
            && EventMetadataImpl.equalMetadata(originalEvent, other.originalEvent)
            && value.equals(other.value());
    }

    @Override
    public int hashCode() {
        int result = metadata.hashCode();
        result = 31 * result + originalEvent.hashCode();
        result = 31 * result + value.hashCode();
        return result;
    }

    @Override
    public boolean isEditEvent() {
        // Reference comparison: createEvent makes the two fields the same object whenever their
        // contents are equal.
        return metadata != originalEvent;
    }

    @Override
    public EventMetadata originalEvent() {
        if (isEditEvent()) {
            return originalEvent;
        }
        else {
            // An original event serves as its own original metadata.
            return this;
        }
    }

    @Override
    public long sequence() {
        return metadata.sequence();
    }

    @Override
    public long timestamp() {
        return metadata.timestamp();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(64);
        if (isEditEvent()) {
            sb.append("Edit of [");
            sb.append(originalEvent);
            sb.append("] ");
        }
        sb.append('[').append(metadata.toString()).append("] ").append(value);
        return sb.toString();
    }

    @Override
    public V value() {
        return value;
    }

    @Override
    public <T> EventImpl<T> withValue(T value) {
        // Both metadata references are kept, so the new event has the same edit status as this
        // one.
        return new EventImpl<>(metadata, originalEvent, value);
    }

}
