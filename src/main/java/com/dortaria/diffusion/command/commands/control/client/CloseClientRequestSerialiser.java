/*
 * Serialises a request to close a client session, relying on the base class for the session id and
 * adding nothing else to the stream.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link CloseClientRequest} .
 */
@CommandSerialiser(spec = "protocol12-close-client-request", valueType = CloseClientRequest.class)
public final class CloseClientRequestSerialiser extends AbstractSessionIdRequestSerialiser<CloseClientRequest> {

    /**
     * Constructor.
     *
     * @param sessionIdSerialiser serialiser for session id
     */
    public CloseClientRequestSerialiser(final SessionIdSerialiser sessionIdSerialiser) {
        super(sessionIdSerialiser);
    }

    @Override
    protected CloseClientRequest completeRead(InputStream stream, InternalSessionId id) throws IOException {
        // The reason is not on the stream, so a decoded request always gets the single-argument
        // constructor's default reason, whatever the sender's request held.
        return new CloseClientRequest(id);
    }

    @Override
    protected void completeWrite(OutputStream stream, CloseClientRequest request) {
        // nothing to do
    }
}
