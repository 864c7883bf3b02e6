package com.dortaria.diffusion.io.bytebuffer.serialisation;

import java.nio.ByteBuffer;

/**
 * Reads a value from a buffer. {@link #read} returns either the value read or one of the
 * {@link DeserialisationResult} markers.
 */
public interface ByteBufferDeserialiser {

    /**
     * @return the value read, or a {@link DeserialisationResult} when there is none
     */
    Object read(ByteBuffer buffer) throws DeserialisationException;

    /**
     * The outcome of a read.
     */
    enum DeserialisationResult {
        /** A value was read; {@link #deserialisedValue} gives it. */
        DESERIALISED,
        /** The buffer ends before the value does. */
        INSUFFICIENT_DATA,
        /** The bytes are not of the form this deserialiser reads. */
        UNRECOGNISED,
        /** The bytes were read and are to be ignored. */
        DISCARDED;

        /**
         * @return the outcome of a read that returned the given result
         */
        public static DeserialisationResult decode(Object result) {
            return result instanceof DeserialisationResult ? (DeserialisationResult) result : DESERIALISED;
        }

        /**
         * @return the value of a read that returned the given result
         */
        public static Object deserialisedValue(Object result) {
            if (result instanceof DeserialisationResult) {
                throw new IllegalArgumentException("No value: " + result);
            }
            return result;
        }
    }
}
