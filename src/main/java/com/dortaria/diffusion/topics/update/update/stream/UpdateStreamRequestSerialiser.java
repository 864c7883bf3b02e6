/*
 * Encodes and decodes an update sent on an existing stream. The stream id comes first, written
 * through UpdateStreamIdSerialiser, followed by the update bytes. readUnchecked and write walk the
 * two fields in the same order.
 */
package com.dortaria.diffusion.topics.update.update.stream;

import com.dortaria.diffusion.command.commands.routing.IBytesSerialiser;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@CommandSerialiser(spec = "update-stream-request", valueType = UpdateStreamRequest.class)
public final class UpdateStreamRequestSerialiser extends AbstractSerialiser<UpdateStreamRequest> {

    private final UpdateStreamIdSerialiser idSerialiser;
    private final IBytesSerialiser bytesSerialiser;

    public UpdateStreamRequestSerialiser(UpdateStreamIdSerialiser idSerialiser, IBytesSerialiser bytesSerialiser) {
        this.idSerialiser = idSerialiser;
        this.bytesSerialiser = bytesSerialiser;
    }

    @Override
    protected UpdateStreamRequest readUnchecked(InputStream in) throws IOException {
        // The id is read first because its fields come before the update bytes on the stream.
        final UpdateStreamId streamId = idSerialiser.read(in);
        return new UpdateStreamRequest(streamId, bytesSerialiser.read(in));
    }

    @Override
    public void write(OutputStream out, UpdateStreamRequest value) throws IOException {
        idSerialiser.write(out, value.getStreamId());
        bytesSerialiser.write(out, value.getUpdate());
    }
}
