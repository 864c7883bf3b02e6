/*
 * Frames a ForwardedCommandRequest as an int32 service ID, then the session description written by
 * the injected SessionDescriptionSerialiser, then the serialised request as a byte array. Reading
 * follows the same three steps in the same order and wraps the bytes in an ArrayIBytes, so the
 * request payload stays opaque here and is never decoded.
 */
package com.dortaria.diffusion.command.commands.routing;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link Serialiser} for {@link ForwardedCommandRequest}.
 *
 */
@CommandSerialiser(spec = "forwarded-command-request", valueType = ForwardedCommandRequest.class)
public final class ForwardedCommandRequestSerialiser extends AbstractSerialiser<ForwardedCommandRequest> {

    /**
     * Serialiser for the session description.
     */
    private final SessionDescriptionSerialiser sessionDescriptionSerialiser;

    /**
     * Constructor.
     * 
     * @param sessionDescriptionSerialiser
     */
    public ForwardedCommandRequestSerialiser(SessionDescriptionSerialiser sessionDescriptionSerialiser) {
        // This one nested serialiser instance handles the middle field in both directions, for
        // reading and for writing.
        this.sessionDescriptionSerialiser = sessionDescriptionSerialiser;
    }

    @Override
    protected ForwardedCommandRequest readUnchecked(InputStream stream) throws IOException {

        final int serviceId = EncodedDataCodec.readInt32(stream);
        // Calls the nested serialiser's readUnchecked directly; it must consume exactly the bytes
        // its write emits, because the request bytes follow straight after.
        final SessionDescription sessionDescription = sessionDescriptionSerialiser.readUnchecked(stream);
        final IBytes request = new ArrayIBytes(EncodedDataCodec.readByteArray(stream));
        return new ForwardedCommandRequest(serviceId, sessionDescription, request);
    }

    @Override
    public void write(OutputStream stream, ForwardedCommandRequest value) throws IOException {

        EncodedDataCodec.writeInt32(stream, value.getServiceId());
        sessionDescriptionSerialiser.write(stream, value.getSessionDescription());
        EncodedDataCodec.writeByteArray(stream, value.getRequest().toByteArrayInternal());
    }
}
