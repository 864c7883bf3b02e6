/*
 * Converts a filter-addressed messaging send request to and from a byte stream. readUnchecked and
 * write handle the same five fields in the same order: conversation id, filter, path, data type
 * name and request bytes, so a change to one side has to be made on the other. The data type
 * crosses the wire as its type name and is turned back into a DataType through the injected
 * DataTypes registry.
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

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser/Deserialiser for {@link MessagingClientFilterSendRequest}.
 *
 */
@CommandSerialiser(
    spec = "messaging-client-filter-send-request",
    valueType = MessagingClientFilterSendRequest.class)
public final class MessagingClientFilterSendRequestSerialiser extends AbstractSerialiser<MessagingClientFilterSendRequest> {
    /**
     * Registry that maps a type name read from the stream back to a DataType.
     */
    private final DataTypes dataTypes;
    /**
     * Reads and writes the conversation id, which is the first field in both directions.
     */
    private final ConversationIdSerialiser conversationIdSerialiser;

    /**
     * Constructor.
     *
     * @param dataTypes
     * @param conversationIdSerialiser
     */
    public MessagingClientFilterSendRequestSerialiser(
        DataTypes dataTypes,
        ConversationIdSerialiser conversationIdSerialiser) {
        this.dataTypes = dataTypes;
        this.conversationIdSerialiser = conversationIdSerialiser;
    }

    @Override
    public MessagingClientFilterSendRequest readUnchecked(InputStream in) throws IOException {
        ConversationId id = conversationIdSerialiser.read(in);
        String filter = EncodedDataCodec.readString(in);
        String path = EncodedDataCodec.readString(in);
        // The type is resolved by name, so the name that write emits through getTypeName must be
        // one that getByName recognises.
        DataType<?> type = dataTypes.getByName(EncodedDataCodec.readString(in));
        // The request body is the last field and is wrapped as an ArrayIBytes without further
        // decoding.
        IBytes request = new ArrayIBytes(EncodedDataCodec.readByteArray(in));

        return new MessagingClientFilterSendRequest(id, filter, path, type, request);
    }

    @Override
    public void write(OutputStream out, MessagingClientFilterSendRequest request) throws IOException {
        conversationIdSerialiser.write(out, request.getConversationId());
        EncodedDataCodec.writeString(out, request.getFilter());
        EncodedDataCodec.writeString(out, request.getPath());
        EncodedDataCodec.writeString(out, request.getDataType().getTypeName());
        final Bytes r = request.getRequest();
        // The byte count goes out as a 32-bit int ahead of the raw bytes; the read side pairs this
        // layout with readByteArray.
        EncodedDataCodec.writeInt32(out, r.length());
        r.copyTo(out);
    }
}
