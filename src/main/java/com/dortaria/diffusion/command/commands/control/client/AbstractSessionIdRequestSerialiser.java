package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser of a request about one session: the session id first, then what the subclass
 * writes.
 *
 * @param <T> the request type
 */
public abstract class AbstractSessionIdRequestSerialiser<T extends AbstractSessionIdRequest>
    extends AbstractSerialiser<T> {

    private final SessionIdSerialiser sessionIdSerialiser;

    /**
     * Constructor.
     *
     * @param sessionIdSerialiser the serialiser of session ids
     */
    protected AbstractSessionIdRequestSerialiser(SessionIdSerialiser sessionIdSerialiser) {
        this.sessionIdSerialiser = sessionIdSerialiser;
    }

    @Override
    protected final T readUnchecked(InputStream stream) throws IOException {
        return completeRead(stream, sessionIdSerialiser.read(stream));
    }

    @Override
    public final void write(OutputStream stream, T request) throws IOException {
        sessionIdSerialiser.write(stream, request.getSessionId());
        completeWrite(stream, request);
    }

    /**
     * Reads what follows the session id.
     *
     * @param stream the input
     * @param id the session id read
     * @return the request
     * @throws IOException if the input can't be read
     */
    protected abstract T completeRead(InputStream stream, InternalSessionId id) throws IOException;

    /**
     * Writes what follows the session id.
     *
     * @param stream the output
     * @param request the request
     * @throws IOException if the output can't be written
     */
    protected abstract void completeWrite(OutputStream stream, T request) throws IOException;
}
