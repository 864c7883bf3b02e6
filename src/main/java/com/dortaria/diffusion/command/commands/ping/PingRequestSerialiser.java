/*
 * Encodes the field-less ping request as zero bytes, and decodes it by returning the shared
 * instance without touching the stream.
 */
package com.dortaria.diffusion.command.commands.ping;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser of {@link PingRequest}: the request is empty on the wire.
 */
@CommandSerialiser(spec = "ping-request", valueType = PingRequest.class)
public final class PingRequestSerialiser extends AbstractSerialiser<PingRequest> {

    @Override
    protected PingRequest readUnchecked(InputStream inputStream) throws IOException {
        // No input is consumed, so the bytes of whatever follows remain unread in the stream.
        return PingRequest.PING_REQUEST;
    }

    @Override
    public void write(OutputStream outputStream, PingRequest value) throws IOException {
        // Nothing to write
    }
}
