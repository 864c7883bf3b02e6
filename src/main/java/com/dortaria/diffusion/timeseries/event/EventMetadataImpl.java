package com.dortaria.diffusion.timeseries.event;

import com.dortaria.diffusion.client.features.TimeSeries.EventMetadata;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.java7.Java7;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Default time series event metadata implementation
 *
 */
public final class EventMetadataImpl implements EventMetadata {

    /**
     * Equality and hashCode use all three fields.
     */
    private final long sequence;
    private final long timestamp;
    private final String author;

    /**
     * Constructor
     *
     * @param sequence the sequence of the event
     * @param timestamp the timestamp of the event
     * @param author the author of the event
     */
    public EventMetadataImpl(long sequence, long timestamp, String author) {
        this.sequence = sequence;
        this.timestamp = timestamp;
        this.author = author;
    }

    /**
     * Works through the EventMetadata interface, so it compares any implementations. Neither
     * author may be null.
     */
    static boolean equalMetadata(EventMetadata metadata1, EventMetadata metadata2) {
        return metadata1.sequence() == metadata2.sequence()
            && metadata1.timestamp() == metadata2.timestamp()
            && metadata1.author().equals(metadata2.author());
    }

    /**
     * Read an EventMetadataImpl from an InputStream
     *
     * @param input the input stream
     * @return an EventMetadataImpl object decoded from the input stream
     * @throws IOException if there are errors while reading from the input stream
     */
    public static EventMetadataImpl readMetadata(InputStream input) throws IOException {
        // The field order of sequence, timestamp, author must match writeMetadata. Changing it in
        // one place makes existing encodings unreadable.
        final long sequence = EncodedDataCodec.readInt64(input);
        final long timestamp = EncodedDataCodec.readInt64(input);
        final String author = EncodedDataCodec.readString(input);
        return new EventMetadataImpl(sequence, timestamp, author);
    }

    /**
     * Write the provided EventMetadata to an output stream
     *
     * @param output the output stream
     * @param metadata the event metadata to be encoded
     * @throws IOException if there are errors while writing to the output stream
     */
    public static void writeMetadata(OutputStream output, EventMetadata metadata) throws IOException {
        // Field order must match readMetadata.
        EncodedDataCodec.writeInt64(output, metadata.sequence());
        EncodedDataCodec.writeInt64(output, metadata.timestamp());
        EncodedDataCodec.writeString(output, metadata.author());
    }

    @Override
    public String author() {
        return author;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // Only EventMetadataImpl instances can be equal here, although equalMetadata accepts any
        // EventMetadata. An EventImpl with identical fields is therefore not equal to this.
        if (!(o instanceof EventMetadataImpl)) {
            return false;
        }

        return equalMetadata(this, (EventMetadataImpl) o);
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, which keeps hashCode consistent with
        // equals.
        int result = Java7.longHashCode(sequence);
        result = 31 * result + Java7.longHashCode(timestamp);
        result = 31 * result + author.hashCode();
        return result;
    }

    @Override
    public long sequence() {
        return sequence;
    }

    @Override
    public long timestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("sequence=").append(sequence);
        sb.append(" timestamp=").append(timestamp);
        sb.append(" author=").append(author);
        return sb.toString();
    }

}
