/*
 * Converts time series events to and from bytes for a data type named after the topic value type.
 * Encoding writes a type byte, then, for an edit, the metadata of the event it replaces, then the
 * event's own metadata and its value bytes. Decoding reads the type byte and hands off to a reader
 * that consumes the same fields in the same order. Value conversion goes through the two functions
 * given at construction, which both the base class lambdas and writeValue use.
 */
package com.dortaria.diffusion.timeseries.datatype;

import com.dortaria.diffusion.client.features.TimeSeries.Event;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.datatype.internal.AbstractDataType;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytesOutputStream;
import com.dortaria.diffusion.io.bytes.IBytesOutputStreamImpl;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.timeseries.event.EventImpl;
import com.dortaria.diffusion.timeseries.event.EventMetadataImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import java8.util.function.Function;

/**
 * A data type for events
 *
 * @param <V> the event value type.
 *
 */
public final class TimeSeriesEventDataType<V> extends AbstractDataType<Event<V>, ArrayIBytes> {

    /**
     * Values of the leading type byte; bytesToEvent rejects any other value with
     * InvalidDataException.
     */
    private static final byte ORIGINAL_EVENT = 0;
    private static final byte EDIT_EVENT = 1;
    /**
     * Kept because the instance writeValue hands off to the static writer, which needs the
     * function passed in; the base class only sees it inside the eventToBytes lambda.
     */
    private final Function<V, Bytes> valueToBytes;

    /**
     * Constructor.
     *
     * @param typeName the name of this data type
     * @param valueFromBytes converts bytes to value
     * @param valueToBytes converts value to bytes
     */
    public TimeSeriesEventDataType(
        String typeName,
        Function<Bytes, V> valueFromBytes,
        Function<V, Bytes> valueToBytes) {
        // The lambdas bind the supplied conversion functions into the static helpers, so the base
        // class can encode and decode whole events.
        super(
            typeName,
            Event.class,
            ArrayIBytes.class,
            ArrayIBytes::new,
            event -> eventToBytes(valueToBytes, event),
            bytes -> bytesToEvent(valueFromBytes, bytes),
            Collections.emptyMap(),
            true);
        this.valueToBytes = valueToBytes;
    }

    private static <V> Event<V> bytesToEvent(
        Function<Bytes, V> valueFromBytes,
        ArrayIBytes arrayBytes) {
        final ByteArrayInputStream bis = new ByteArrayInputStream(
            arrayBytes.bytes());
        try {
            final byte eventType = EncodedDataCodec.readByte(bis);
            switch (eventType) {
                case ORIGINAL_EVENT:
                    return readOriginalEvent(valueFromBytes, bis);
                case EDIT_EVENT:
                    return readEditEvent(valueFromBytes, bis);
                default:
                    throw new InvalidDataException(
                        "Unrecognized event type: " + eventType);
            }
        }
        catch (final IOException e) {
            // Read failures are reported as InvalidDataException, so callers see one exception
            // type for bad data.
            throw new InvalidDataException(e);
        }
    }

    /**
     * Creates a new data type for events based on a topic value data type
     *
     * @param valueDataType the data type of the topic values
     * @param <V> the topic value type
     * @return a new data type
     */
    public static <V> TimeSeriesEventDataType<V> create(final DataType<V> valueDataType) {
        // For example, a value type named "double" yields "timeseriesevent-double"; values are
        // read with readValue and written with toBytes.
        return new TimeSeriesEventDataType<>("timeseriesevent-" + valueDataType.getTypeName(), valueDataType::readValue,
            valueDataType::toBytes);
    }

    private static <V> ArrayIBytes eventToBytes(
        Function<V, Bytes> valueToBytes,
        Event<V> event) {
        if (event == null) {
            throw new IllegalArgumentException("Cannot convert null event to Bytes");
        }

        // Encodes into an in-memory stream through the same writer that writeValue uses, so both
        // paths produce identical bytes.
        final IBytesOutputStream bos = new IBytesOutputStreamImpl();
        try {
            writeValue(valueToBytes, event, bos);
        }
        catch (final IOException e) {
            // This should never happen
            throw new AssertionError(e);
        }

        return ArrayIBytes.toArrayIBytes(bos.toIBytes());
    }

    private static <V> Event<V> readEditEvent(
        Function<Bytes, V> valueFromBytes,
        InputStream sourceStream) throws IOException {
        // The original event's metadata comes before the edit's own, matching the order in which
        // writeValue writes them.
        EventMetadataImpl originalEvent = EventMetadataImpl.readMetadata(sourceStream);
        EventMetadataImpl editEvent = EventMetadataImpl.readMetadata(sourceStream);
        byte[] data = EncodedDataCodec.readByteArray(sourceStream);
        // createEvent takes the edit's metadata first; if the two decoded metadata are equal,
        // createEvent shares one reference and the result reports itself as not an edit.
        return EventImpl.createEvent(
            editEvent,
            originalEvent,
            valueFromBytes.apply(new ArrayIBytes(data)));
    }

    private static <V> Event<V> readOriginalEvent(
        Function<Bytes, V> valueFromBytes,
        InputStream sourceStream) throws IOException {
        EventMetadataImpl metadata = EventMetadataImpl.readMetadata(sourceStream);
        byte[] data = EncodedDataCodec.readByteArray(sourceStream);
        // Passing the same metadata object twice makes isEditEvent return false, since it compares
        // references.
        return EventImpl.createEvent(
            metadata,
            metadata,
            valueFromBytes.apply(new ArrayIBytes(data)));
    }

    @Override
    public void validate(Event<V> content) throws InvalidDataException {
    }

    @Override
    public void writeValue(Event<V> value, OutputStream sink) throws IOException {
        if (value == null) {
            throw new IllegalArgumentException(this + " cannot write null");
        }
        else {
            writeValue(valueToBytes, value, sink);
        }
    }

    private static <V> void writeValue(
        Function<V, Bytes> valueToBytes,
        Event<V> event,
        OutputStream sink) throws IOException {
        // Layout for an edit is byte 1, original metadata (sequence, timestamp, author), edit
        // metadata, then value; for an original event it is byte 0, metadata, then value.
        if (event.isEditEvent()) {
            EncodedDataCodec.writeByte(sink, EDIT_EVENT);
            EventMetadataImpl.writeMetadata(sink, event.originalEvent());
        }
        else {
            EncodedDataCodec.writeByte(sink, ORIGINAL_EVENT);
        }
        // The event itself supplies the metadata fields.
        EventMetadataImpl.writeMetadata(sink, event);
        // The value is converted to a plain array here; readByteArray is the matching call on
        // decode.
        EncodedDataCodec.writeByteArray(
            sink,
            ArrayIBytes.toByteArray(valueToBytes.apply(event.value())));
    }

}
