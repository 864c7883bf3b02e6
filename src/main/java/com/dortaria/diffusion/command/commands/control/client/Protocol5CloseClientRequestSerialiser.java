/*
 * Reads and writes a CloseClientRequest in the protocol 5 layout. The session id reaches
 * completeRead as a parameter from the AbstractSessionIdRequestSerialiser base, and this class
 * handles only the reason string.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link CloseClientRequest}s in the protocol 5 format.
 *
 */
@CommandSerialiser(
        spec = "protocol5-close-client-request",
        valueType = CloseClientRequest.class)
public final class Protocol5CloseClientRequestSerialiser
    extends AbstractSessionIdRequestSerialiser<CloseClientRequest> {

    /**
     * Constructor.
     *
     * @param serialiser
     */
    public Protocol5CloseClientRequestSerialiser(SessionIdSerialiser serialiser) {
        super(serialiser);
    }

    @Override
    protected CloseClientRequest completeRead(InputStream in, InternalSessionId sessionId) throws IOException {
        // Only the reason is read from the stream and combined with the session id passed in.
        final String reason = EncodedDataCodec.readString(in);
        return new CloseClientRequest(sessionId, reason);
    }

    @Override
    protected void completeWrite(OutputStream out, CloseClientRequest request) throws IOException {
        // Writes just the reason, mirroring completeRead so that both sides handle the same single
        // field.
        EncodedDataCodec.writeString(out, request.getReason());
    }
}
