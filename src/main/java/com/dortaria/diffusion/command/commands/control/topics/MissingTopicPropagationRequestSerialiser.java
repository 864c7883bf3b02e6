/*
 * Writes and reads a missing-topic propagation request as a session ID followed by a selector
 * expression string. The session ID encoding is handed to the injected session ID serialiser,
 * while the string uses the shared encoded data codec. Both methods handle the two fields in the
 * same order, which the format depends on.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *
 * Missing topic propagation request serialiser.
 */
@CommandSerialiser(
    spec = "missing-topic-propagation-request",
    valueType = MissingTopicPropagationRequest.class)
public final class MissingTopicPropagationRequestSerialiser
    extends AbstractSerialiser<MissingTopicPropagationRequest> {

    private final SessionIdSerialiser sessionIdSerialiser;

    /**
     * Constructor.
     *
     * @param sessionIdSerialiser the session ID serialiser
     */
    public MissingTopicPropagationRequestSerialiser(SessionIdSerialiser sessionIdSerialiser) {
        this.sessionIdSerialiser = sessionIdSerialiser;
    }

    @Override
    public MissingTopicPropagationRequest readUnchecked(InputStream in)
        throws IOException {

        // The session ID comes first; reading the string before it would misalign the fields, so
        // this order must match write.
        InternalSessionId sessionId = sessionIdSerialiser.read(in);
        String selectorExpression = EncodedDataCodec.readString(in);

        return new MissingTopicPropagationRequest(sessionId, selectorExpression);
    }

    @Override
    public void write(OutputStream out, MissingTopicPropagationRequest value)
        throws IOException {

        sessionIdSerialiser.write(out, value.getSessionId());
        EncodedDataCodec.writeString(out, value.getSelectorExpression());
    }
}
