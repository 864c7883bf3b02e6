/*
 * Encodes the required property names of a GetSessionPropertiesRequest as a string collection and
 * decodes them into a new request with the session id it is given.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Serialiser for {@link GetSessionPropertiesRequest} objects.
 */
@CommandSerialiser(
    spec = "get-session-properties-request",
    valueType = GetSessionPropertiesRequest.class
)
public final class GetSessionPropertiesRequestSerialiser extends AbstractSessionIdRequestSerialiser<GetSessionPropertiesRequest> {

    /**
     * Constructor.
     *
     * @param serialiser serialiser used for the session ID.
     */
    public GetSessionPropertiesRequestSerialiser(SessionIdSerialiser serialiser) {
        super(serialiser);
    }

    @Override
    protected GetSessionPropertiesRequest completeRead(InputStream input, InternalSessionId id) throws IOException {
        // Names are collected into a HashSet, so their order on the wire is not kept and a
        // repeated name appears once in the request.
        final Set<String> properties = AbstractSerialiser.readCollection(input, HashSet::new,
                EncodedDataCodec::readString);

        return new GetSessionPropertiesRequest(id, properties);
    }

    @Override
    protected void completeWrite(OutputStream output, GetSessionPropertiesRequest value) throws IOException {
        // Only the name set is written here; the session id is not part of this method's output,
        // and completeRead receives it as a parameter.
        AbstractSerialiser.writeStrings(output, value.getRequiredProperties());
    }

}
