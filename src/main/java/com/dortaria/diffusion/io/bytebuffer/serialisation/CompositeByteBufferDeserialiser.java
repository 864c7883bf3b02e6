package com.dortaria.diffusion.io.bytebuffer.serialisation;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 *         A Deserialiser which can decode bytes from a {@link ByteBuffer} to a set of possible results. The given
 *         deserialisers will be tried in succession until one successfully reads the data or all of them have failed.
 *
 */
public final class CompositeByteBufferDeserialiser extends AbstractByteBufferDeserialiser {

    /**
     * Tried in array order. The varargs array is stored as given, not copied.
     */
    private final ByteBufferDeserialiser[] delegates;

    public static ByteBufferDeserialiser of(ByteBufferDeserialiser... delegates) {
        return new CompositeByteBufferDeserialiser(delegates);
    }

    private CompositeByteBufferDeserialiser(ByteBufferDeserialiser[] delegates) {
        this.delegates = delegates;
    }

    @Override
    public Object doRead(final ByteBuffer buffer) throws DeserialisationException {
        // Every delegate must start from the same position, so it is captured once before the
        // loop.
        int pos = buffer.position();
        for (ByteBufferDeserialiser deserialiser : delegates) {
            Object result = deserialiser.read(buffer);
            // INSUFFICIENT_DATA and successful results both stop the search. On success the buffer
            // stays where that delegate left it.
            if (DeserialisationResult.decode(result) != DeserialisationResult.UNRECOGNISED) {
                return result;
            }
            // Try again with the next deserialiser
            ((Buffer) buffer).position(pos);
        }

        // Also the result when there are no delegates.
        return DeserialisationResult.UNRECOGNISED;
    }

}
