/*
 * Holds a binary delta as a sequence of CBOR-style match and insert chunks and applies it to an
 * initial state. ParserImpl walks the bytes one chunk at a time, checks the ordering rules and
 * hands each chunk to a match or insert callback; apply, createParser and toString all drive that
 * same parser. A delta that is exactly the single byte 0xf6 means no change: apply returns the
 * initial state unchanged and createParser returns a parser that reports no chunks. Each parser
 * keeps its own position, so several can run over one delta independently, and mark and reset let
 * a caller rewind one.
 */
package com.dortaria.diffusion.datatype.internal;

import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.io.bytes.IBytesOutputStream;
import com.dortaria.diffusion.io.bytes.IBytesOutputStreamImpl;
import com.dortaria.diffusion.utils.string.StringUtils;

/**
 * Implements a binary delta. It makes no assumptions about the validity of the
 * delta. To verify that the delta is valid, use {@link #createParser()}.
 */
final class BinaryDeltaImpl extends AbstractBytes implements InternalBinaryDelta {

    /**
     * Snapshot of all three mutable parser fields; restoring all of them keeps the adjacency and
     * ordering checks consistent after a rewind.
     */
    private static final class Mark {
        private final int position;
        private final int lastMatchEnd;
        private final int lastType;

        Mark(int position, int lastMatchEnd, int lastType) {
            this.position = position;
            this.lastMatchEnd = lastMatchEnd;
            this.lastType = lastType;
        }
    }

    private final class ParserImpl implements BinaryDeltaParser {

        /**
         * Exclusive bound within the backing array, so a delta that is a slice of a larger array
         * is never read past its own length.
         */
        private final int end;
        private int position;
        /**
         * A value of -1 means no match has been read yet; every later match start is compared
         * against it.
         */
        private int lastMatchEnd = -1;
        private int lastType = 0; // Required to check adjacent match case

        ParserImpl() {
            end = offset() + length();
            position = offset();
        }

        /**
         * Decodes the argument from the low five bits of the header byte: 0 to 23 are used
         * directly, while 24, 25 and 26 take one, two or four following big-endian bytes. For
         * example, 0x19 0x01 0x2c reads 300 and advances position by 3. Eight-byte arguments are
         * rejected. Reading past the array becomes InvalidDataException, and the final check
         * catches reads past end that stayed inside the array.
         */
        private int readUint() throws InvalidDataException {
            final byte[] bytes = bytes();
            int result;
            try {
                if (position >= end) {
                    throw new InvalidDataException("Incomplete uint");
                }
                result = bytes[position];
                result &= 0x1f; // Ignore major type
                if (result < 24) {
                    position++;
                } else if (result == 24) {
                    result = bytes[position + 1] & 0xff;
                    position += 2;
                } else if (result == 25) {
                    result = ((bytes[position + 1] & 0xff) << 8) + (bytes[position + 2] & 0xff);
                    position += 3;
                } else if (result == 26) {
                    result = ((bytes[position + 1] & 0xff) << 24) + ((bytes[position + 2] & 0xff) << 16)
                            + ((bytes[position + 3] & 0xff) << 8) + (bytes[position + 4] & 0xff);
                    position += 5;
                } else {
                    throw new InvalidDataException("Unrecognized first byte: " + bytes[position]);
                }
            } catch (IndexOutOfBoundsException e) {
                throw new InvalidDataException("Incomplete uint");
            }
            if (position > end) {
                throw new InvalidDataException("Incomplete uint");
            }
            return result;
        }

        @Override
        public Object mark() {
            return new Mark(position, lastMatchEnd, lastType);
        }
        @Override
        public boolean next(MatchConsumer onMatch, InsertConsumer onInsert) throws InvalidDataException {
            if (position >= end) {
                return false;
            }
            final byte first = bytes()[position];
            // The byte is sign-extended before the shift, so the mask keeps only the top three
            // bits of the original byte: 0x58 gives 2 (insert) and 0x18 gives 0 (match).
            final int majorType = first >> 5 & 0x7;
            if (majorType == 0) {
                final int start = readUint();
                final int length = readUint();
                // A match that starts exactly where the previous match ended is rejected when the
                // previous chunk was also a match. An insert in between sets lastType to 2 and
                // allows it.
                if (lastType == 0 && start == lastMatchEnd) {
                    throw new InvalidDataException("Adjacent matches");
                }
                // Matches must move forward through the initial state: a start before the previous
                // match's end means overlapping or backward ranges.
                if (start < lastMatchEnd) {
                    throw new InvalidDataException("Corrupt match sequence");
                }
                if (length == 0) {
                    throw new InvalidDataException("Zero match length");
                }
                lastMatchEnd = start + length;
                onMatch.accept(start, length);
            } else if (majorType == 2) {
                final int length = readUint();
                if (length == 0) {
                    throw new InvalidDataException("Zero insert length");
                }
                // The inserted bytes follow the length header inline. The callback receives the
                // backing array and position rather than a copy, and position then skips over
                // those bytes.
                if (position + length > end) {
                    throw new InvalidDataException("Incomplete byte array");
                }
                onInsert.accept(bytes(), position, length);
                position += length;
            } else {
                throw new InvalidDataException("Unrecognized first byte: " + first);
            }
            // Updated only after a chunk passes every check, so a throwing call leaves lastType
            // unchanged.
            lastType = majorType;
            return true;
        }
        @Override
        public void reset(Object mark) {
            final Mark m = (Mark) mark;
            position = m.position;
            lastMatchEnd = m.lastMatchEnd;
            lastType = m.lastType;
        }
    }

    /**
     * Match positions are relative to the initial state's own offset. If the write throws
     * IndexOutOfBoundsException, as when a match reaches past the initial state, it is rethrown as
     * InvalidDataException.
     */
    static private void copyRange(IBytesOutputStream output, ArrayIBytes input, int start, int length) {
        try {
            output.write(input.bytes(), input.offset() + start, length);
        } catch (IndexOutOfBoundsException e) {
            throw new InvalidDataException(e);
        }
    }

    BinaryDeltaImpl(byte[] bytes, int offset, int length) {
        super(bytes, offset, length);
    }

    @Override
    public IBytes apply(ArrayIBytes initialState) {
        if (!hasChanges()) {
            return initialState;
        }
        // Create output stream large enough to hold initialState and the delta bytes.
        final IBytesOutputStream output = new IBytesOutputStreamImpl(initialState.length() + length());
        final BinaryDeltaParser parser = new ParserImpl();
        while (parser.next((start, length) -> copyRange(output, initialState, start, length), output::write));
        output.close();
        return output.toIBytes();
    }

    @Override
    public InternalBinaryDelta compress() {
        return InternalBinaryDefaults.compress(this);
    }

    @Override
    public BinaryDeltaParser createParser() {
        if (!hasChanges()) {
            return BinaryDeltaParser.NO_CHANGE_PARSER;
        }
        return new ParserImpl();
    }

    @Override
    public boolean hasChanges() {
        // Only a delta of exactly one byte equal to 0xf6 counts as no change. An empty delta
        // counts as a change, but its parser ends at once, so apply returns empty bytes.
        return length() != 1 || toByteArrayInternal()[0] != (byte) 0xf6;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(length() + 40);
        builder.append("Binary Delta <");
        builder.append(Integer.toString(length()));
        builder.append(" bytes> ");
        if (hasChanges()) {
            final BinaryDeltaParser parser = createParser();
            try {
                do {
                    // Matches print as [start,length], and inserts print as hex between bars, cut
                    // off at 20 bytes followed by "...".
                    if (!parser.next((start, length) -> {
                        builder.append('[');
                        builder.append(start);
                        builder.append(',');
                        builder.append(length);
                        builder.append(']');
                    }, (buf, start, length) -> {
                        builder.append('|');
                        if (length < 20) {
                            StringUtils.appendHex(builder, buf, start, length);
                            builder.append('|');
                        } else {
                            StringUtils.appendHex(builder, buf, start, 20);
                            builder.append("...|");
                        }
                    })) {
                        // Succeeded to reach the end
                        break;
                    }
                    // Stops once the text passes 225 characters, so a long delta yields a bounded
                    // string.
                    if (builder.length() > 225) {
                        builder.append("...");
                        break;
                    }
                } while (true);
            } catch (InvalidDataException e) {
                // Any invalid chunk discards the partial text and returns only the length.
                return "Invalid Binary Delta <" + length() + " bytes>";
            }
        } else {
            builder.append("NO CHANGE");
        }
        return builder.toString();
    }

    /**
     * The delta already is an IBytes, so it returns itself rather than a copy.
     */
    @Override
    public BinaryDeltaImpl toIBytes() {
        return this;
    }
}
