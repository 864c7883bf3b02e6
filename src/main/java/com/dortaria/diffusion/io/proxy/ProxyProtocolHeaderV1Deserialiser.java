/*
 * Recognises the human-readable (version 1) PROXY protocol signature and rejects it, because only
 * the binary format is decoded.
 */
package com.dortaria.diffusion.io.proxy;

import com.dortaria.diffusion.io.bytebuffer.serialisation.AbstractByteBufferDeserialiser;
import com.dortaria.diffusion.io.bytebuffer.serialisation.ByteBufferDeserialiser;
import com.dortaria.diffusion.io.bytebuffer.serialisation.DeserialisationException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Deserialises the PROXY protocol version 1 header.
 *
 */
public final class ProxyProtocolHeaderV1Deserialiser extends AbstractByteBufferDeserialiser {

    /**
     * A {@link ProxyProtocolHeaderV1Deserialiser}
     */
    public static final ByteBufferDeserialiser INSTANCE = new ProxyProtocolHeaderV1Deserialiser();

    /**
     * The PROXY protocol human readable signature
     */
    private static final byte[] PLAIN_SIGNATURE = {0x50, 0x52, 0x4F, 0x58, 0x59};

    private ProxyProtocolHeaderV1Deserialiser() {
    }

    @Override
    protected Object doRead(ByteBuffer buffer) throws BufferUnderflowException, DeserialisationException {
        // Fewer bytes than the signature length cannot be judged yet, so INSUFFICIENT_DATA is
        // returned.
        if (buffer.remaining() < PLAIN_SIGNATURE.length) {
            return DeserialisationResult.INSUFFICIENT_DATA;
        }

        // A single mismatch returns UNRECOGNISED, which leaves the input to other deserialisers.
        for (byte signature : PLAIN_SIGNATURE) {
            if (buffer.get() != signature) {
                return DeserialisationResult.UNRECOGNISED;
            }
        }

        // A full signature match is an error rather than a parse, because the text form is not
        // decoded.
        throw new DeserialisationException("Human readable versions of the PROXY protocol are not supported");
    }
}
