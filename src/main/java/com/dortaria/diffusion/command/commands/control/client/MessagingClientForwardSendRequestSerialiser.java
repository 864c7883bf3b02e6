/*
 * Reads and writes a forwarded send request, including the sending session's id and properties and
 * the request's conversation id. Fields travel in a fixed order: conversation id, session id,
 * path, session properties map, data type name, then a length-prefixed request body, and
 * readUnchecked and write must keep that order in step. Session and conversation ids go through
 * their own injected serialisers. The properties map uses the string-map helpers inherited from
 * the base serialiser, and the data type is sent as its name and resolved through the DataTypes
 * registry.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Serialiser/Deserialiser for {@link MessagingClientForwardSendRequest} message.
 *
 */
@CommandSerialiser(
        spec = "messaging-client-forward-send-request",
        valueType = MessagingClientForwardSendRequest.class)
public final class MessagingClientForwardSendRequestSerialiser
    extends AbstractSerialiser<MessagingClientForwardSendRequest> {
    private final ConversationIdSerialiser conversationIdSerialiser;
    private final SessionIdSerialiser sessionIdSerialiser;
    private final DataTypes dataTypes;

    /**
     * Constructor.
     *
     * @param conversationIdSerialiser
     * @param sessionIdSerialiser
     * @param dataTypes
     */
    public MessagingClientForwardSendRequestSerialiser(ConversationIdSerialiser conversationIdSerialiser,
        SessionIdSerialiser sessionIdSerialiser, DataTypes dataTypes) {
        this.conversationIdSerialiser = conversationIdSerialiser;
        this.sessionIdSerialiser = sessionIdSerialiser;
        this.dataTypes = dataTypes;
    }

    @Override
    protected MessagingClientForwardSendRequest readUnchecked(InputStream in) throws IOException {
        // The conversation id comes first on the wire, so it is read before anything else.
        final ConversationId context = conversationIdSerialiser.read(in);
        final InternalSessionId sessionId = sessionIdSerialiser.read(in);
        final String path = EncodedDataCodec.readString(in);
        // The properties come before the data type name, matching the order in write.
        final Map<String, String> sessionProperties = readStringMap(in);
        final DataType<?> dataType = dataTypes.getByName(EncodedDataCodec.readString(in));
        final IBytes request = new ArrayIBytes(EncodedDataCodec.readByteArray(in));

        // The package-private constructor is used so that the conversation id read from the stream
        // is carried onto the rebuilt request.
        return new MessagingClientForwardSendRequest(sessionId, path, dataType, request, sessionProperties, context);
    }

    @Override
    public void write(OutputStream out, MessagingClientForwardSendRequest payload) throws IOException {
        // getContext supplies the conversation id held by the AbstractContextInjectable base, and
        // the reader restores it through the constructor.
        conversationIdSerialiser.write(out, payload.getContext());
        sessionIdSerialiser.write(out, payload.getSessionId());
        EncodedDataCodec.writeString(out, payload.getPath());
        writeStringMap(out, payload.getSessionProperties());
        EncodedDataCodec.writeString(out, payload.getDataType().getTypeName());
        final Bytes r = payload.getRequest();
        // Writes the byte count as a 32-bit int and then the bytes, the layout that the reader
        // takes back with readByteArray.
        EncodedDataCodec.writeInt32(out, r.length());
        r.copyTo(out);
    }
}
