/*
 * Encodes the field-less ping response as zero bytes, and decodes it by returning the shared
 * instance without touching the stream.
 */
package com.dortaria.diffusion.command.commands.ping;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser of {@link PingResponse}: the response is empty on the wire.
 */
@CommandSerialiser(spec = "ping-response", valueType = PingResponse.class)
public final class PingResponseSerialiser extends AbstractSerialiser<PingResponse> {

    @Override
    protected PingResponse readUnchecked(InputStream inputStream) throws IOException {
        // Nothing is read from the stream, and each decode yields the same PING_RESPONSE object.
        return PingResponse.PING_RESPONSE;
    }

    @Override
    public void write(OutputStream outputStream, PingResponse value) throws IOException {
        // Nothing to write
    }
}
