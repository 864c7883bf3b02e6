/*
 * Decodes a session token from a buffer, checking the declared length before any token bytes are
 * allocated or read.
 */
package com.dortaria.diffusion.clients.token.impl;

import com.dortaria.diffusion.io.bytebuffer.serialisation.AbstractByteBufferDeserialiser;
import com.dortaria.diffusion.io.bytebuffer.serialisation.DeserialisationException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reads a session token from a connection response: a 32-bit length, then that many bytes.
 */
public final class SessionTokenByteBufferDeserialiser extends AbstractByteBufferDeserialiser {

    @Override
    protected Object doRead(ByteBuffer buffer) throws BufferUnderflowException, DeserialisationException {
        final int length = buffer.getInt();
        // A negative length is malformed data, not a short buffer.
        if (length < 0) {
            throw new DeserialisationException("Negative session token length");
        }
        // Checked before allocating: a length of 10 with 4 bytes left throws underflow, while a
        // length of 0 gives an empty token.
        if (length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        final byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new SessionTokenImpl(bytes);
    }
}
