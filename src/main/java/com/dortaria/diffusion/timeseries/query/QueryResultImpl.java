package com.dortaria.diffusion.timeseries.query;

import com.dortaria.diffusion.client.features.TimeSeries.Event;
import com.dortaria.diffusion.client.features.TimeSeries.QueryResult;
import com.dortaria.diffusion.client.features.TimeSeries.QueryResult.StreamStructure;
import com.dortaria.diffusion.java7.Comparators;
import com.dortaria.diffusion.java7.Functions;
import com.dortaria.diffusion.java7.Streams;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import java8.util.Objects;
import java8.util.function.Function;
import java8.util.function.Supplier;
import java8.util.stream.Collectors;
import java8.util.stream.Stream;

/**
 * Default implementation of query result
 *
 * @param <V> the value type
 *
 */
final class QueryResultImpl<V> implements QueryResult<V> {

    /**
     * selectedCount is the count the query selected. eventCount is the count of events held. The
     * result is complete only when the two match.
     */
    private final long selectedCount;
    private final long eventCount;
    private final StreamStructure streamStructure;
    /**
     * Each stream() call builds a fresh stream from this factory, so a result can be streamed more
     * than once.
     */
    private final Supplier<Stream<Event<V>>> streamFactory;

    <T> QueryResultImpl(
        long selectedCount,
        StreamStructure streamStructure,
        List<Event<T>> events,
        Function<Event<T>, Event<V>> mapper) {
        // The mapper is applied lazily, again on every stream() call.
        this(selectedCount, events.size(), streamStructure, () -> Streams.stream(events).map(mapper));
    }

    /**
     * Sorts by the original's sequence, then by the event's own sequence. This groups an original
     * with its edits in ascending order.
     */
    private static Comparator<Event<?>> comparingSequenceNumbers() {
        return Comparators.thenComparing(
            Comparators.<Event<?>>comparingLong(event -> event.originalEvent().sequence()),
            Comparators.comparingLong(Event::sequence));
    }

    /**
     * Creates a function that replaces each edit event with the most recent edit event in edits stream and removes any
     * edit events that are not the most recent.
     * <p>
     * Note that the function being returned is stateful so should not be reused
     */
    private static <V> Function<Event<V>, Event<V>> replaceWithLatest(Stream<Event<V>> edits) {
        // Keyed by original sequence; an original maps to itself because its originalEvent() is
        // itself. On a key clash the higher sequence wins, and a tie keeps the second. Example:
        // original 2 with edits 5 and 8 leaves 8 under key 2.
        final Map<Long, Event<V>> latestEdits = edits.collect(Collectors.toMap(
            event -> event.originalEvent().sequence(),
            Functions.identity(), (first, second) -> (first.sequence() <= second.sequence()) ? second : first));

        // Entries are removed as events pass through, so the function must be applied once, in
        // sorted order, and never reused.
        return event -> {
            Long originalEventSequence = event.originalEvent().sequence();
            Event<V> latest = latestEdits.get(originalEventSequence);
            // A null result is dropped by the caller's nonNull filter.
            if (latest == null) {
                // Already returned for this original event, so drop it
                return null;
            }

            // If it's not an edit event, replace it with the latest edit
            if (!event.isEditEvent()) {
                //Remove the latest edit, so that we'll return it only once to the output
                latestEdits.remove(originalEventSequence);
                return latest;
            }

            //If it's an edit event and the latest edit event, then pass it on. Otherwise remove it from the set
            if (event.sequence() == latest.sequence()) {
                //Remove the latest edit, so that we'll return it only once to the output
                latestEdits.remove(originalEventSequence);
                return event;
            }
            else {
                return null;
            }
        };
    }

    @Override
    public boolean isComplete() {
        return selectedCount == eventCount;
    }

    @Override
    public QueryResult<V> merge(QueryResult<V> other) {
        // Both inputs are streamed twice: once to sort and once to build the latest-edit map. An
        // event present in both inputs appears once in the output.
        final List<Event<V>> mergedEvents = Streams.concat(stream(), other.stream())
            .sorted(comparingSequenceNumbers())
            .map(replaceWithLatest(Streams.concat(stream(), other.stream())))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());

        // A merged result is always complete and always uses VALUE_EVENT_STREAM, whatever the
        // inputs' structures.
        final int size = mergedEvents.size();
        return new QueryResultImpl<V>(
            size,
            size,
            StreamStructure.VALUE_EVENT_STREAM,
            () -> Streams.stream(mergedEvents));
    }

    @Override
    public long selectedCount() {
        return selectedCount;
    }

    @Override
    public Stream<Event<V>> stream() {
        return streamFactory.get();
    }

    @Override
    public StreamStructure streamStructure() {
        return streamStructure;
    }

    @Override
    public String toString() {
        return "QueryResult selected count=" + selectedCount + " event count=" + eventCount + " structure="
            + streamStructure;
    }

    private QueryResultImpl(
        long selectedCount,
        long eventCount,
        StreamStructure streamStructure,
        Supplier<Stream<Event<V>>> streamFactory) {
        this.selectedCount = selectedCount;
        this.eventCount = eventCount;
        this.streamStructure = streamStructure;
        this.streamFactory = streamFactory;
    }

}
