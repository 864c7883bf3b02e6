package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.Feature;
import com.dortaria.diffusion.client.session.SessionException;
import com.dortaria.diffusion.datatype.Bytes;

import java.util.Date;

import java8.util.concurrent.CompletableFuture;
import java8.util.stream.Stream;

/**
 * Appends to, edits and queries time series topics.
 */
public interface TimeSeries extends Feature {

    /**
     * Appends a value to a time series topic.
     *
     * @param topicPath the topic's path
     * @param valueClass the class of the value
     * @param value the value
     * @param <V> the value type
     * @return completes with the new event's metadata
     */
    <V> CompletableFuture<EventMetadata> append(String topicPath, Class<V> valueClass, V value);

    /**
     * Edits an event of a time series topic.
     *
     * @param topicPath the topic's path
     * @param originalSequence the sequence number of the event edited
     * @param valueClass the class of the value
     * @param value the new value
     * @param <V> the value type
     * @return completes with the edit event's metadata
     */
    <V> CompletableFuture<EventMetadata> edit(String topicPath, long originalSequence, Class<V> valueClass, V value);

    /**
     * @return a query of all the value events of a topic, read as bytes
     */
    RangeQuery<Bytes> rangeQuery();

    /**
     * The metadata of a time series event.
     */
    interface EventMetadata {

        /**
         * @return the event's sequence number
         */
        long sequence();

        /**
         * @return when the event was made, in milliseconds since the epoch
         */
        long timestamp();

        /**
         * @return the principal of the session that made it
         */
        String author();
    }

    /**
     * A time series event: its metadata and value.
     *
     * @param <V> the value type
     */
    interface Event<V> extends EventMetadata {

        /**
         * @return the event's value
         */
        V value();

        /**
         * @return whether the event edits an earlier one
         */
        boolean isEditEvent();

        /**
         * @return the metadata of the event that this one edits, or of this one if none
         */
        EventMetadata originalEvent();

        /**
         * @param value another value
         * @param <T> its type
         * @return an event like this one with the other value
         */
        <T> Event<T> withValue(T value);
    }

    /**
     * A query of a range of a time series topic's events.
     *
     * @param <V> the value type
     */
    interface RangeQuery<V> {

        /**
         * Selects all edits of each event in the range.
         */
        RangeQuery<V> allEdits() throws IllegalStateException;

        /**
         * Switches to an edit range query.
         */
        RangeQuery<V> editRange() throws IllegalStateException;

        /**
         * Returns a query like this one whose values are read as the given type.
         */
        <T> RangeQuery<T> as(Class<T> valueType);

        /**
         * Returns a query of edit events.
         */
        RangeQuery<V> forEdits();

        /**
         * Returns a query of value events.
         */
        RangeQuery<V> forValues();

        /**
         * Sets the range start.
         */
        RangeQuery<V> from(Date timestamp);

        /**
         * Sets the range start.
         */
        RangeQuery<V> from(long sequenceNumber);

        /**
         * Starts the range that many events before the end.
         */
        RangeQuery<V> fromLast(long period);

        /**
         * Starts the range that long before the end.
         */
        RangeQuery<V> fromLastMillis(long milliseconds);

        /**
         * Starts the range at the first event.
         */
        RangeQuery<V> fromStart();

        /**
         * Selects the latest edit of each event in the range.
         */
        RangeQuery<V> latestEdits() throws IllegalStateException;

        /**
         * Limits the number of events selected.
         */
        RangeQuery<V> limit(long maxEvents);

        /**
         * Ends the range that many events after its start.
         */
        RangeQuery<V> next(long sequenceNumber);

        /**
         * Ends the range that long after its start.
         */
        RangeQuery<V> nextMillis(long milliseconds);

        /**
         * Starts the range that many events before its end.
         */
        RangeQuery<V> previous(long sequenceNumber);

        /**
         * Starts the range that long before its end.
         */
        RangeQuery<V> previousMillis(long milliseconds);

        /**
         * Runs the query on the time series topic at the path.
         */
        CompletableFuture<QueryResult<V>> selectFrom(String path);

        /**
         * Sets the range end.
         */
        RangeQuery<V> to(Date timestamp);

        /**
         * Sets the range end.
         */
        RangeQuery<V> to(long sequenceNumber);

        /**
         * Ends the range before the first event.
         */
        RangeQuery<V> toStart();

        /**
         * Ends the range that many events before the end.
         */
        RangeQuery<V> untilLast(long period);

        /**
         * Ends the range that long before the end.
         */
        RangeQuery<V> untilLastMillis(long milliseconds);
    }

    /**
     * The events a range query selected.
     *
     * @param <V> the value type
     */
    interface QueryResult<V> {

        /**
         * @return the number of events selected, which may be more than returned
         */
        long selectedCount();

        /**
         * @return the events returned
         */
        Stream<Event<V>> stream();

        /**
         * @return whether all the events selected were returned
         */
        boolean isComplete();

        /**
         * @return how the events are ordered
         */
        StreamStructure streamStructure();

        /**
         * @param other the result of another query of the same topic
         * @return the two results merged
         */
        QueryResult<V> merge(QueryResult<V> other);

        /**
         * How the events of a result are ordered.
         */
        enum StreamStructure {
            /** Value events in order, each replaced by its latest edit. */
            VALUE_EVENT_STREAM,
            /** Edit events, each after the event it edits. */
            EDIT_EVENT_STREAM
        }
    }

    /**
     * There is no event with the given sequence number.
     */
    final class NoSuchEventException extends SessionException {

        private static final long serialVersionUID = 1L;

        /**
         * @param message what happened
         */
        public NoSuchEventException(String message) {
            super(message);
        }
    }
}
