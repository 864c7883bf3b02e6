/*
 * Encodes a remove-topics request as nothing but its selector expression string, using the shared
 * encoded data codec in both directions.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link RemoveTopicsRequest}.
 */
@CommandSerialiser(spec = "remove-topics-request", valueType = RemoveTopicsRequest.class)
public final class RemoveTopicsRequestSerialiser
    extends AbstractSerialiser<RemoveTopicsRequest> {

    @Override
    protected RemoveTopicsRequest readUnchecked(InputStream in)
        throws IOException {

        // The single string is the whole payload, so the request is rebuilt directly from it.
        return new RemoveTopicsRequest(EncodedDataCodec.readString(in));
    }

    @Override
    public void write(
        OutputStream out,
        RemoveTopicsRequest value)
        throws IOException {

        // Nothing else is written, which read relies on.
        EncodedDataCodec.writeString(out, value.getSelectorExpression());
    }
}
