package com.dortaria.diffusion.timeseries.query;

import com.dortaria.diffusion.client.features.TimeSeries;
import com.dortaria.diffusion.collections.ImmutableSortedSet;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.java7.Streams;
import com.dortaria.diffusion.timeseries.event.EventImpl;
import com.dortaria.diffusion.timeseries.event.EventMetadataImpl;
import com.dortaria.diffusion.utils.CharsetUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A serialiser for {@link RangeQueryResult} values.
 * <p>
 * Range query results contain potentially many {@link TimeSeries.Event}s.
 * Instead of just serialising a {@link RangeQueryResult} by serialising each
 * event in turn, this serialiser employs several techniques to try to keep
 * the result message small:
 * <p>
 * <dl>
 *     <dt>Unedited events</dt>
 *     <dd>
 *         An event that has not been edited is its own original event.
 *         Represent this case with a tag and write the metadata only once.
 *     </dd>
 *
 *     <dt>Repeated metadata elements</dt>
 *     <dd>
 *         The {@code sequence} and {@code timestamp} of each event and of
 *         each original event are included in the serialised result. Instead
 *         of directly encoding each value, this serialiser calculates the
 *         minimum value of each of these elements and sends them once to be
 *         used as offsets. Each element is then represented by the difference
 *         from its corresponding minimum value.
 *         <p>
 *         Each author used more than once is given an encoding which, in this
 *         implementation, is the minimum length byte array that was not
 *         previously used for this result. Any other author is written in
 *         full.
 *     </dd>
 * </dl>
 */
@CommandSerialiser(
    spec = "range-query-result",
    valueType = RangeQueryResult.class)
public class RangeQueryResultSerialiser
    extends AbstractSerialiser<RangeQueryResult> {

    /**
     * The tag byte used to indicate that the next bytes represent an author
     * encoding: the encoding followed by the author.
     */
    private static final byte AUTHOR_ENCODING = 3;

    /**
     * The tag byte used to indicate that the next bytes represent an edited
     * {@link TimeSeries.Event}. This is the original metadata of an edited
     * event followed by the metadata of the edit, followed by the value byte
     * length, then the value bytes.
     */
    private static final byte EDIT_EVENT = 1;

    /**
     * The tag byte used to indicate that the next bytes represent a minimum
     * metadata {@link Offsets}. These offsets apply to the events that
     * follow.
     */
    private static final byte METADATA_OFFSETS = 2;

    /**
     * The tag byte used to indicate that the next bytes represent an original
     * {@link TimeSeries.Event}. This is the metadata of the original event,
     * followed by the value byte length, then the value bytes.
     */
    private static final byte ORIGINAL_EVENT = 0;

    /**
     * Adds two longs like Math.addExact, but reports overflow as an IOException so that a bad
     * offset or delta fails the read like any other malformed input. Example: Long.MAX_VALUE + 1
     * wraps to Long.MIN_VALUE. Both arguments are positive and the result is negative, so the test
     * below fires.
     */
    private static long addExactIO(long a, long b)
        throws IOException {

        final long r = a + b;
        // Overflow iff both arguments have the opposite sign of the result
        if (((a ^ r) & (b ^ r)) < 0) {
            throw new IOException(new ArithmeticException("long overflow"));
        }
        return r;
    }

    /**
     * Folds every event into one Minimums, starting from IDENTITY. The result holds the smallest
     * sequence and timestamp over the events and their originals, and the set of authors seen more
     * than once.
     */
    private static Minimums calculateMinimums(
        final List<TimeSeries.Event<IBytes>> events) {

        return Streams.stream(events).reduce(
            Minimums.IDENTITY,
            Minimums::accumulateMinimums,
            (a, b) -> {
                return null;
            });
    }

    /**
     * Returns the value unchanged so it can wrap a read inline; the name is used only in the
     * exception message.
     */
    private static long checkNonNegative(long value, String name)
        throws IOException {

        if (value < 0) {
            throw new IOException("Negative " + name + ": " + value);
        }
        return value;
    }

    /**
     * Returns the code after the given one, treating the array as a counter whose least
     * significant byte is at index 0: {5} becomes {6}, and {-1, 3} becomes {0, 4}. When every byte
     * rolls over, a fresh array one byte longer is returned. Codes are therefore handed out
     * shortest first and never repeat. The argument is not modified.
     */
    static byte[] nextAuthorCode(final byte[] code) {
        final byte[] nextCode = Arrays.copyOf(code, code.length);
        for (int i = 0; i < nextCode.length; ++i) {
            if (++nextCode[i] != 0) {
                // Found a byte that didn't roll over, where we added the
                // additional 1, so we're done, and don't have to worry about
                // the other bytes.
                return nextCode;
            }
            // else we rolled over, and need to increment the next byte, since
            // 255+1 is 0
        }
        // If we get here, we exhausted every possible byte in the byte array of
        // the current length, so we need a new one
        return new byte[nextCode.length + 1];
    }

    /**
     * Records a code-to-author mapping. Later metadata whose author bytes equal the code resolves
     * to this author. A repeated code replaces the earlier mapping.
     */
    private static void readAuthorEncoding(
        final InputStream inputStream,
        final Map<IBytes, String> encodingsToAuthors)
        throws IOException {

        final byte[] encoding = EncodedDataCodec.readByteArray(inputStream);
        final String author = EncodedDataCodec.readString(inputStream);
        encodingsToAuthors.put(new ArrayIBytes(encoding), author);
    }

    /**
     * Reads the original metadata before the edit metadata, the same order that write uses for
     * EDIT_EVENT entries.
     */
    private static EventImpl<IBytes> readEditEvent(
        final InputStream inputStream,
        final Offsets offsets,
        final Map<IBytes, String> encodingsToAuthors)
        throws IOException {

        final EventMetadataImpl originalMetadata =
            readMetadata(inputStream, offsets, encodingsToAuthors);
        final EventMetadataImpl editMetadata =
            readMetadata(inputStream, offsets, encodingsToAuthors);
        return EventImpl.createEvent(
            editMetadata,
            originalMetadata,
            new ArrayIBytes(EncodedDataCodec.readByteArray(inputStream)));
    }

    /**
     * Sequence and timestamp arrive as deltas from the current offsets. The author bytes are first
     * looked up as a code; bytes that match no code are decoded as the UTF-8 author itself.
     */
    private static EventMetadataImpl readMetadata(
        final InputStream inputStream,
        final Offsets offsets,
        final Map<IBytes, String> encodingsToAuthors)
        throws IOException {

        final long sequence =
            addExactIO(
                EncodedDataCodec.readInt64(inputStream),
                offsets.sequence());
        final long timestamp =
            addExactIO(
                EncodedDataCodec.readInt64(inputStream),
                offsets.timestamp());
        final byte[] authorBytes = EncodedDataCodec.readByteArray(inputStream);
        final String encodedAuthor =
            encodingsToAuthors.get(new ArrayIBytes(authorBytes));
        final String author =
            encodedAuthor != null
                ? encodedAuthor
                : CharsetUtils.bytesUTF8ToString(authorBytes);
        return new EventMetadataImpl(sequence, timestamp, author);
    }

    /**
     * Only the sequence offset must be non-negative; the timestamp offset is accepted as it is.
     */
    private static Offsets readMetadataOffsets(final InputStream inputStream)
        throws IOException {

        return new Offsets(
            checkNonNegative(
                EncodedDataCodec.readInt64(inputStream),
                "offset sequence"),
            EncodedDataCodec.readInt64(inputStream));
    }

    /**
     * An unedited event is rebuilt with the same metadata as both the event and its original.
     */
    private static EventImpl<IBytes> readOriginalEvent(
        final InputStream inputStream,
        final Offsets offsets,
        final Map<IBytes, String> encodingsToAuthors)
        throws IOException {

        final EventMetadataImpl metadata =
            readMetadata(inputStream, offsets, encodingsToAuthors);
        return EventImpl.createEvent(
            metadata,
            metadata,
            new ArrayIBytes(EncodedDataCodec.readByteArray(inputStream)));
    }

    /**
     * Gives each repeated author the next code, in the set's sorted order, and writes an
     * AUTHOR_ENCODING entry for it. These entries must reach the stream before any event that uses
     * their codes.
     */
    private static Map<String, byte[]> writeAuthorEncodings(
        final OutputStream outputStream,
        final ImmutableSortedSet<String> repeatAuthors)
        throws IOException {

        final Map<String, byte[]> encodedAuthors = new HashMap<>();
        byte[] authorCode = new byte[0];
        for (final String author : repeatAuthors) {
            encodedAuthors.put(author, authorCode);

            EncodedDataCodec.writeByte(outputStream, AUTHOR_ENCODING);
            EncodedDataCodec.writeByteArray(outputStream, authorCode);
            EncodedDataCodec.writeString(outputStream, author);

            authorCode = nextAuthorCode(authorCode);
        }
        return encodedAuthors;
    }

    /**
     * Sequences and timestamps are written as differences from the minima in offsets. Authors with
     * a code are written as that code; all others are written in full.
     */
    private static void writeMetadata(
        final OutputStream outputStream,
        final TimeSeries.EventMetadata metadata,
        final Offsets offsets,
        final Map<String, byte[]> encodedAuthors)
        throws IOException {

        EncodedDataCodec.writeInt64(
            outputStream,
            metadata.sequence() - offsets.sequence());
        EncodedDataCodec.writeInt64(
            outputStream,
            metadata.timestamp() - offsets.timestamp());

        final byte[] encodedAuthor = encodedAuthors.get(metadata.author());
        if (encodedAuthor != null) {
            EncodedDataCodec.writeByteArray(outputStream, encodedAuthor);
        } else {
            EncodedDataCodec.writeString(outputStream, metadata.author());
        }
    }

    /**
     * Written exactly once, after the author encodings and before the events it applies to.
     */
    private static void writeMetadataOffsets(
        final OutputStream outputStream,
        final Offsets minimums)
        throws IOException {

        EncodedDataCodec.writeByte(outputStream, METADATA_OFFSETS);
        EncodedDataCodec.writeInt64(outputStream, minimums.sequence());
        EncodedDataCodec.writeInt64(outputStream, minimums.timestamp());
    }

    private final DataTypes dataTypes;

    /**
     * Create a {@link RangeQueryResultSerialiser} for the supplied
     * {@link DataTypes}.
     *
     * @param dataTypes
     *     the {@link DataTypes} to use for deserialising
     *     {@link RangeQueryResult} values
     */
    public RangeQueryResultSerialiser(final DataTypes dataTypes) {
        this.dataTypes = dataTypes;
    }

    /**
     * Reads the header, then exactly length tagged entries. Author encodings and offsets change
     * the state used by later events, so entry order matters. Offsets start at zero, so any event
     * before a METADATA_OFFSETS entry is read with absolute values.
     */
    @Override
    @SuppressWarnings("synthetic-access")
    protected RangeQueryResult readUnchecked(final InputStream inputStream)
        throws IOException {

        final DataType<?> valueType =
            dataTypes.getByName(
                EncodedDataCodec.readString(inputStream));
        final long selected =
            checkNonNegative(
                EncodedDataCodec.readInt64(inputStream),
                "selectedCount");

        // Offsets and authors will be modified during reading
        Offsets offsets = new Offsets(0, 0);
        final Map<IBytes, String> encodingsToAuthors = new HashMap<>();

        // The count covers every tagged entry, not only events. It bounds the loop; the list
        // grows as events are read.
        final int length = EncodedDataCodec.readInt32(inputStream);
        if (length < 0) {
            throw new IOException("Negative entry length: " + length);
        }

        final List<TimeSeries.Event<IBytes>> events =
            new ArrayList<>();

        for (int i = 0; i < length; i++) {
            final byte tag = EncodedDataCodec.readByte(inputStream);

            switch (tag) {
                case AUTHOR_ENCODING:
                    readAuthorEncoding(inputStream, encodingsToAuthors);
                    break;
                case EDIT_EVENT:
                    events.add(
                        readEditEvent(inputStream, offsets, encodingsToAuthors));
                    break;
                case ORIGINAL_EVENT:
                    events.add(
                        readOriginalEvent(inputStream, offsets, encodingsToAuthors));
                    break;
                case METADATA_OFFSETS:
                    offsets = readMetadataOffsets(inputStream);
                    break;
                // An unknown tag ends the read, because the size of its payload cannot be known.
                default:
                    throw new IOException("Invalid event type: " + tag);
            }
        }

        return new RangeQueryResult(valueType, selected, events);
    }

    /**
     * Layout: type name, selected count, entry count, then the author encodings, one offsets
     * entry, and one entry per event in result order.
     */
    @Override
    @SuppressWarnings("synthetic-access")
    public void write(
        final OutputStream outputStream,
        final RangeQueryResult result)
        throws IOException {

        EncodedDataCodec.writeString(
            outputStream,
            result.valueDataType().getTypeName());
        EncodedDataCodec.writeInt64(
            outputStream,
            result.selectedCount());

        final List<TimeSeries.Event<IBytes>> events = result.events();
        // With no events nothing further is written, so the reader sees zero entries. This also
        // keeps IDENTITY's Long.MAX_VALUE minima off the wire.
        if (events.isEmpty()) {
            EncodedDataCodec.writeInt32(outputStream, 0);
            return;
        }

        final Minimums minimums = calculateMinimums(events);
        final Offsets offsets = minimums.offsets();
        final ImmutableSortedSet<String> repeatAuthors = minimums.repeatAuthors();

        // One entry per event, one for the offsets and one per repeat author. The reader loops
        // exactly this many times, so the count must match what follows. Example: 10 events and 2
        // repeat authors give 13.
        EncodedDataCodec.writeInt32(
            outputStream,
            events.size() + 1 + repeatAuthors.size());

        final Map<String, byte[]> encodedAuthors =
            writeAuthorEncodings(outputStream, repeatAuthors);

        writeMetadataOffsets(outputStream, offsets);

        for (final TimeSeries.Event<IBytes> event : events) {
            // An edit event carries its original's metadata first. Both branches then share the
            // event metadata and value that follow.
            if (event.isEditEvent()) {
                EncodedDataCodec.writeByte(outputStream, EDIT_EVENT);
                writeMetadata(outputStream, event.originalEvent(), offsets, encodedAuthors);
            } else {
                EncodedDataCodec.writeByte(outputStream, ORIGINAL_EVENT);
            }
            writeMetadata(outputStream, event, offsets, encodedAuthors);
            final Bytes value = event.value();
            // A length prefix and the raw bytes, which the reader takes back with readByteArray.
            EncodedDataCodec.writeInt32(outputStream, value.length());
            value.copyTo(outputStream);
        }
    }

    /**
     * Immutable accumulator for calculateMinimums; each step returns this when nothing changed.
     */
    private static final class Minimums {
        private static final Minimums IDENTITY =
            new Minimums(
                Offsets.IDENTITY,
                ImmutableSortedSet.empty(),
                ImmutableSortedSet.empty());

        private final Offsets offsets;
        private final ImmutableSortedSet<String> authors;
        private final ImmutableSortedSet<String> repeatAuthors;

        Minimums(
            final Offsets offsets,
            final ImmutableSortedSet<String> authors,
            final ImmutableSortedSet<String> repeatAuthors) {

            this.offsets = offsets;
            this.authors = authors;
            this.repeatAuthors = repeatAuthors;
        }

        /**
         * Both the event's author and its original's author are counted. When they are the same,
         * that single event already makes the author a repeat.
         */
        Minimums accumulateMinimums(final TimeSeries.Event<?> event) {
            return withOffsets(offsets.accumulateMinimums(event))
                .withAuthor(event.author())
                .withAuthor(event.originalEvent().author());
        }

        Offsets offsets() {
            return offsets;
        }

        ImmutableSortedSet<String> repeatAuthors() {
            return repeatAuthors;
        }

        /**
         * An unchanged instance returned from with is taken to mean the author was already
         * present.
         */
        Minimums withAuthor(final String author) {
            final ImmutableSortedSet<String> newAuthors = authors.with(author);
            if (newAuthors == authors) {
                // This author was already seen, so it is a repeat author
                final ImmutableSortedSet<String> newRepeatAuthors =
                    repeatAuthors.with(author);
                if (newRepeatAuthors == repeatAuthors) {
                    // Already recorded as a repeat author
                    return this;
                } else {
                    // The author has occurred twice, so record it as a
                    // repeat author
                    return new Minimums(offsets, newAuthors, newRepeatAuthors);
                }
            } else {
                // This is the first time we've seen this author, so record it
                // in case we see it a second time
                return new Minimums(offsets, newAuthors, repeatAuthors);
            }
        }

        /**
         * Offsets does not override equals, so this matches only when Offsets.with returned the
         * same instance.
         */
        Minimums withOffsets(final Offsets offsets) {
            if (offsets.equals(this.offsets)) {
                return this;
            } else {
                return new Minimums(offsets, authors, repeatAuthors);
            }
        }
    }

    /**
     * Sequence and timestamp minima. IDENTITY starts at Long.MAX_VALUE so that the first event's
     * values always replace it.
     */
    private static final class Offsets {
        private static final Offsets IDENTITY =
            new Offsets(Long.MAX_VALUE, Long.MAX_VALUE);

        private final long sequence;
        private final long timestamp;

        Offsets(final long sequence, final long timestamp) {
            this.sequence = sequence;
            this.timestamp = timestamp;
        }

        /**
         * Includes the original event's metadata, so the minima also cover the originals written
         * for edit events.
         */
        Offsets accumulateMinimums(final TimeSeries.Event<?> event) {
            final TimeSeries.EventMetadata metadata = event.originalEvent();

            return with(
                Math.min(sequence, Math.min(event.sequence(), metadata.sequence())),
                Math.min(timestamp, Math.min(event.timestamp(), metadata.timestamp())));
        }

        long sequence() {
            return sequence;
        }

        long timestamp() {
            return timestamp;
        }

        Offsets with(final long sequence, final long timestamp) {
            if (sequence == this.sequence && timestamp == this.timestamp) {
                return this;
            } else {
                return new Offsets(sequence, timestamp);
            }
        }
    }
}
