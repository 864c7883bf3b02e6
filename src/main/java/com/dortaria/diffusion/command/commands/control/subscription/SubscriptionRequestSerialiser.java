/*
 * Writes a SubscriptionRequest as the session id followed by the selector expression as an encoded
 * string, and reads them back in that order. The context id is neither written nor read. A request
 * read from the stream therefore always has a null context, even if the one written carried a
 * context.
 */
package com.dortaria.diffusion.command.commands.control.subscription;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link SubscriptionRequest}.
 */
@CommandSerialiser(
    spec = "subscription-request", valueType = SubscriptionRequest.class)
public class SubscriptionRequestSerialiser extends AbstractSerialiser<SubscriptionRequest> {

    private final SessionIdSerialiser sSerialiser;

    /**
     * Constructor.
     *
     * @param serialiser serialiser for session IDs
     */
    public SubscriptionRequestSerialiser(SessionIdSerialiser serialiser) {
        sSerialiser = serialiser;
    }

    @Override
    protected SubscriptionRequest readUnchecked(InputStream in) throws IOException {
        final InternalSessionId sessionId = sSerialiser.read(in);
        final String selectorExpression = EncodedDataCodec.readString(in);

        // The two-argument constructor supplies the null context id.
        return new SubscriptionRequest(sessionId, selectorExpression);
    }

    @Override
    public void write(OutputStream out, SubscriptionRequest cmd) throws IOException {
        sSerialiser.write(out, cmd.getSessionId());
        EncodedDataCodec.writeString(out, cmd.getSelectorExpression());
    }
}
