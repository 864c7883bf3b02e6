package com.dortaria.diffusion.datatype.internal;

import com.dortaria.diffusion.datatype.InvalidDataException;

/**
 * A parser for binary deltas.
 * <P>
 * The binary delta format is based around CBOR, consisting of a sequence of
 * chunks. Each chunk has one of two types:
 * <UL>
 * <LI>Matching: A range that matches the initial state - represented by a uint
 * with major type 0</LI>
 * <LI>Inserting: A range that doesn't match the initial state and is inserted
 * verbatim following the uint indicating the length - represented by major type 2</LI>
 * </UL>
 */
public interface BinaryDeltaParser {

    /**
     * ParserImpl passes a slice of the delta's own backing array, so a consumer must copy any
     * bytes it keeps.
     */
    @FunctionalInterface
    interface InsertConsumer {
        void accept(byte[] array, int start, int length);
    }

    @FunctionalInterface
    interface MatchConsumer {
        /**
         * start is relative to the initial state's offset, not an absolute array index.
         */
        void accept(int start, int length);
    }

    /**
     * Used for the single-byte no-change delta. It yields no chunks, its mark is null and reset
     * ignores it.
     */
    static final BinaryDeltaParser NO_CHANGE_PARSER = new BinaryDeltaParser() {
        @Override
        public Object mark() {
            return null;
        }
        @Override
        public boolean next(MatchConsumer onMatch, InsertConsumer onInsert) {
            return false;
        }
        @Override
        public void reset(Object mark) {
        }
    };

    /**
     * Mark the parser's position.
     *
     * @return a token representing the parser's position which may be passed to
     *         {@link #reset(Object)}
     */
    Object mark();

    /**
     * Reads the next delta chunk, and returns a success/failure status.
     *
     * @param onMatch a consumer that is invoked if the next chunk is recognized as a match
     * @param onInsert a consumer that is invoked if the next chunk is recognized as an insert
     * @return true if the chunk is recognized; false if the delta is wholly consumed
     * @throws InvalidDataException if the delta is invalid
     */
    boolean  next(MatchConsumer onMatch, InsertConsumer onInsert) throws InvalidDataException;

    /**
     * Resets the parser to the position represented by a token
     *
     * @param mark a token that was previously returned from {@link #mark()}.
     */
    void reset(Object mark);

}
