/*
 * Converts a RoutingSubscriptionResponse to and from the wire as a conversation id followed by one
 * encoded string. A deferred response has no path, so write sends an empty string for it and read
 * turns an empty string back into a deferred response. This way the null path never reaches
 * EncodedDataCodec.
 */
package com.dortaria.diffusion.command.commands.control.subscription;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@CommandSerialiser(spec = "routing-subscription-response",
                       valueType = RoutingSubscriptionResponse.class)
public class RoutingSubscriptionResponseSerialiser extends AbstractSerialiser<RoutingSubscriptionResponse> {

    private final ConversationIdSerialiser cSerialiser;

    /**
     * Constructor.
     */
    public RoutingSubscriptionResponseSerialiser(ConversationIdSerialiser cSerialiser) {
        this.cSerialiser = cSerialiser;
    }

    @Override
    protected RoutingSubscriptionResponse readUnchecked(InputStream in) throws IOException {

        final ConversationId cid = cSerialiser.read(in);
        final String tp = EncodedDataCodec.readString(in);
        // An empty topic path marks a deferred response
        if (tp.isEmpty()) {
            return RoutingSubscriptionResponse.createDeferredResponse(cid);
        } else {
            // Any non-empty path, such as a/b, becomes a routing response; a routing response
            // built with an empty path is written as empty and reads back as deferred.
            return RoutingSubscriptionResponse.createRoutingResponse(cid, tp);
        }
    }

    @Override
    public void write(OutputStream out, RoutingSubscriptionResponse value) throws IOException {

        cSerialiser.write(out, value.getConversationId());
        // Checks isRouting rather than writing the path directly, because a deferred response's
        // path is null.
        if (value.isRouting()) {
            EncodedDataCodec.writeString(out, value.getTargetTopicPath());
        } else {
            EncodedDataCodec.writeString(out, "");
        }
    }
}
