/*
 * Reads and writes a RoutingSubscriptionControlRequest as four fields in a fixed order: callback
 * id, context id, session id, then the topic path as an encoded string. Both conversation ids go
 * through the injected ConversationIdSerialiser and the session id through SessionIdSerialiser, so
 * both ends must use compatible instances. The annotation ties the class to the
 * routing-subscription-control-request spec name and its value type.
 */
package com.dortaria.diffusion.command.commands.control.subscription;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@CommandSerialiser(spec = "routing-subscription-control-request",
                       valueType = RoutingSubscriptionControlRequest.class)
public class RoutingSubscriptionControlRequestSerialiser extends AbstractSerialiser<RoutingSubscriptionControlRequest> {

    private final ConversationIdSerialiser cSerialiser;
    private final SessionIdSerialiser sSerialiser;

    /**
     * Constructor.
     */
    public RoutingSubscriptionControlRequestSerialiser(ConversationIdSerialiser cSerialiser,
                                                       SessionIdSerialiser sSerialiser) {
        this.cSerialiser = cSerialiser;
        this.sSerialiser = sSerialiser;
    }

    @Override
    protected RoutingSubscriptionControlRequest readUnchecked(InputStream in) throws IOException {

        // Reads must follow the write order exactly; the context id comes second on the wire even
        // though it is the constructor's last argument.
        ConversationId callbackId = cSerialiser.read(in);
        ConversationId contextId = cSerialiser.read(in);
        InternalSessionId sessionId = sSerialiser.read(in);
        String topicPath = EncodedDataCodec.readString(in);

        return new RoutingSubscriptionControlRequest(
            callbackId,
            sessionId,
            topicPath,
            contextId);
    }

    @Override
    public void write(OutputStream out, RoutingSubscriptionControlRequest value) throws IOException {
        cSerialiser.write(out, value.getCallbackId());
        // Uses getContext from the base class; the reader hands whatever it reads here back as the
        // contextId.
        cSerialiser.write(out, value.getContext());
        sSerialiser.write(out, value.getSessionId());
        EncodedDataCodec.writeString(out, value.getTopicPath());
    }
}
