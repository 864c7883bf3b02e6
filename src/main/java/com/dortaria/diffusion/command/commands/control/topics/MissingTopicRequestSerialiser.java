/*
 * Encodes a missing-topic request as three fields in a fixed order: session ID, selector
 * expression, then conversation ID. Session and conversation IDs go through the two injected
 * serialisers and the selector through the shared codec. Read rebuilds the request with the
 * three-argument constructor, so the decoded conversation ID becomes the request's context.
 */
package com.dortaria.diffusion.command.commands.control.topics;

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

/**
 *
 * Missing topic request serialiser.
 */
@CommandSerialiser(
    spec = "missing-topic-request",
    valueType = MissingTopicRequest.class)
public final class MissingTopicRequestSerialiser
    extends AbstractSerialiser<MissingTopicRequest> {

    private final SessionIdSerialiser sessionIdSerialiser;
    private final ConversationIdSerialiser conversationIDSerialiser;

    /**
     * Constructor.
     *
     * @param sessionIdSerialiser      the session ID serialiser
     * @param conversationIdSerialiser the conversation ID serialiser
     */
    public MissingTopicRequestSerialiser(
        SessionIdSerialiser sessionIdSerialiser,
        ConversationIdSerialiser conversationIdSerialiser) {

        this.sessionIdSerialiser = sessionIdSerialiser;
        this.conversationIDSerialiser = conversationIdSerialiser;
    }

    @Override
    public MissingTopicRequest readUnchecked(InputStream in)
        throws IOException {

        InternalSessionId sessionId = sessionIdSerialiser.read(in);
        String selectorExpression = EncodedDataCodec.readString(in);
        // The conversation ID is last in the stream, matching write, which takes it from the
        // request's context via getContext.
        ConversationId conversationId = conversationIDSerialiser.read(in);

        return new MissingTopicRequest(sessionId, selectorExpression, conversationId);
    }

    @Override
    public void write(OutputStream out, MissingTopicRequest value)
        throws IOException {

        sessionIdSerialiser.write(out, value.getSessionId());
        EncodedDataCodec.writeString(out, value.getSelectorExpression());
        // getContext supplies the conversation ID that was given to the constructor, and read
        // restores it from this same trailing position.
        conversationIDSerialiser.write(out, value.getContext());
    }
}
