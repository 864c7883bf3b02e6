/*
 * Holds the events a range query selected, with their values still as raw bytes, together with the
 * data type able to decode them and the count of selected events. createQueryResult turns this
 * into a typed TimeSeries.QueryResult: it first checks that the data type can be read as the
 * requested class, then hands the events to QueryResultImpl with a converter that decodes each
 * event's value.
 */
package com.dortaria.diffusion.timeseries.query;

import com.dortaria.diffusion.client.features.IncompatibleTopicException;
import com.dortaria.diffusion.client.features.TimeSeries;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.java7.Java7;

import java.util.List;

/**
 * The set of events selected by a range query.
 */
public final class RangeQueryResult {

    private final DataType<?> valueDataType;

    private final long selectedCount;

    private final List< TimeSeries.Event< IBytes > > events;


    public RangeQueryResult(
        DataType<?> valueDataType,
        long selectedCount,
        List< TimeSeries.Event< IBytes > > events
    ) {
        this.valueDataType = valueDataType;
        this.selectedCount = selectedCount;
        this.events = events;
    }

    /**
     * Replaces the event's byte value with the value the data type reads as the given class; the
     * value is cast to Bytes, so each event must carry a Bytes instance.
     */
    private TimeSeries.Event convertEvent(Class type, TimeSeries.Event event) {
        return event.withValue(valueDataType.readAs(type, (Bytes) event.value()));
    }

    <V> TimeSeries.QueryResult< V > createQueryResult(
        Class< ? extends V > valueType,
        TimeSeries.QueryResult.StreamStructure streamStructure
    ) {
        // Checked once up front, so an unreadable data type raises IncompatibleTopicException
        // before the result is built.
        if (!valueDataType.canReadAs(valueType)) {
            throw new IncompatibleTopicException(
                "Time series topic has an incompatible event data type: " + valueDataType
            );
        }

        return new QueryResultImpl<>(
            selectedCount,
            streamStructure,
            events,
            (event) -> convertEvent(valueType, event)
        );
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof RangeQueryResult)) {
            return false;
        }

        RangeQueryResult other = (RangeQueryResult) o;

        // The data types are compared by identity, not equals, while the counts and event lists
        // are compared by value.
        return selectedCount == other.selectedCount
               && valueDataType == other.valueDataType
               && events.equals(other.events);
    }

    /**
     * Get the selected events.
     *
     * @return the selected events
     */
    public List< TimeSeries.Event< IBytes > > events() {
        return events;
    }

    @Override
    public int hashCode() {
        return (valueDataType.hashCode() * 31 + Java7.longHashCode(selectedCount)) * 31 + events.hashCode();
    }

    /**
     * Get the count of events selected by the query.
     *
     * @return the count of events selected by the query
     */
    public long selectedCount() {
        return selectedCount;
    }

    @Override
    public String toString() {
        return "RangeQueryResult"
               + " event data type=" + valueDataType
               + " selected count=" + selectedCount
               + " event count=" + events.size();
    }

    public DataType<?> valueDataType() {
        return valueDataType;
    }
}
