/*
 * Decodes objects from a ByteBuffer and reports running out of input as a result rather than as an
 * error. Subclasses implement doRead and may let a BufferUnderflowException escape; read turns
 * that into INSUFFICIENT_DATA. readString is a shared helper that reads a string stored as an int
 * byte count followed by UTF-8 bytes.
 */
package com.dortaria.diffusion.io.bytebuffer.serialisation;

import com.dortaria.diffusion.utils.CharsetUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public abstract class AbstractByteBufferDeserialiser implements ByteBufferDeserialiser {

    protected abstract Object doRead(ByteBuffer buf) throws BufferUnderflowException, DeserialisationException;

    @Override
    public final Object read(ByteBuffer buffer) throws DeserialisationException {
        try {
            // Any underflow inside doRead, including one thrown by readString, becomes
            // INSUFFICIENT_DATA, so a caller can try again once more bytes arrive.
            return doRead(buffer);
        } catch (BufferUnderflowException e) {
            return ByteBufferDeserialiser.DeserialisationResult.INSUFFICIENT_DATA;
        }
    }

    public static final String readString(ByteBuffer buffer) throws BufferUnderflowException,
        DeserialisationException {
        int size = buffer.getInt();
        if (size < 0) {
            throw new DeserialisationException("Negative string size");
        }
        // Checking the count against the remaining bytes before allocating means a truncated
        // buffer never causes a large allocation; it is reported as underflow instead.
        if (size > buffer.remaining()) {
            throw new BufferUnderflowException();
        }

        byte[] stringBuffer = new byte[size];
        buffer.get(stringBuffer);

        return CharsetUtils.bytesUTF8ToString(stringBuffer);
    }

}
