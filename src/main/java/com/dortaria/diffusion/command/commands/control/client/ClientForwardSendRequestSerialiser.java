/*
 * Encodes and decodes a request to forward a send to a client session. The request travels as a
 * fixed sequence of six fields: topic path, content, session id, send options, session properties
 * and conversation id. The topic path and the property map go through the shared codec helpers.
 * Each of the other fields goes to a component serialiser injected through the constructor. The
 * write and read methods must walk the fields in the same order, because the stream carries no
 * field tags to realign them.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.client.types.SendOptions;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.content.ContentSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;
import com.dortaria.diffusion.types.SendOptionsSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Serialiser for {@link ClientForwardSendRequest}.
 */
@CommandSerialiser(spec = "client-forward-send-request", valueType = ClientForwardSendRequest.class)
public class ClientForwardSendRequestSerialiser extends AbstractSerialiser<ClientForwardSendRequest> {

    /**
     * Component serialisers for the nested values, supplied by the caller and kept for the
     * lifetime of this instance.
     */
    private final ContentSerialiser contentSerialiser;
    private final SessionIdSerialiser sessionSerialiser;
    private final SendOptionsSerialiser optionsSerialiser;
    private final ConversationIdSerialiser conversationIDSerialiser;

    /**
     * Constructor.
     *
     * @param contentSerialiser the content serialiser.
     * @param sessionSerialiser the session serialiser.
     * @param optionsSerialiser the send options serialiser.
     * @param conversationIDSerialiser the conversation ID serialiser.
     */
    public ClientForwardSendRequestSerialiser(
            ContentSerialiser contentSerialiser,
            SessionIdSerialiser sessionSerialiser,
            SendOptionsSerialiser optionsSerialiser,
            ConversationIdSerialiser conversationIDSerialiser) {
        this.contentSerialiser = contentSerialiser;
        this.sessionSerialiser = sessionSerialiser;
        this.optionsSerialiser = optionsSerialiser;
        this.conversationIDSerialiser = conversationIDSerialiser;
    }

    @Override
    public void write(OutputStream stream, ClientForwardSendRequest item) throws IOException {
        // Field order here defines the wire layout and must match readUnchecked step for step;
        // reordering either side makes the other misread every later field.
        EncodedDataCodec.writeString(stream, item.getTopicPath());
        contentSerialiser.write(stream, item.getContent());
        sessionSerialiser.write(stream, item.getSession());
        optionsSerialiser.write(stream, item.getSendOptions());
        AbstractSerialiser.writeStringMap(stream, item.getSessionProperties());
        conversationIDSerialiser.write(stream, item.getContext());
    }

    @Override
    public ClientForwardSendRequest readUnchecked(InputStream stream) throws IOException {
        String path = EncodedDataCodec.readString(stream);
        Content content = contentSerialiser.read(stream);
        InternalSessionId session = sessionSerialiser.read(stream);
        SendOptions options = optionsSerialiser.read(stream);
        Map<String, String> sessionProperties = AbstractSerialiser.readStringMap(stream);
        ConversationId conversationId = conversationIDSerialiser.read(stream);
        // The constructor takes the session first, unlike the stream order, so the values read
        // above are rearranged here rather than passed in read order.
        return new ClientForwardSendRequest(session, path, content, options, sessionProperties, conversationId);
    }

}
