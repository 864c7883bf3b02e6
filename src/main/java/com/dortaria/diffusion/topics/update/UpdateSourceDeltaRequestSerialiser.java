/*
 * Reads and writes a delta request as four fields in order: a conversation id written by the
 * injected ConversationIdSerialiser, the topic path string, a 32-bit placeholder, then the delta
 * bytes. readUnchecked must consume the fields in exactly the order write produces them. The
 * placeholder is read and discarded so that the delta after it starts at the right position.
 */
package com.dortaria.diffusion.topics.update;

import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.readByteArray;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.readInt32;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.writeInt32;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.writeString;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialises {@link UpdateSourceDeltaRequest} values.
 */
@CommandSerialiser(spec = "update-source-delta-request", valueType = UpdateSourceDeltaRequest.class)
public final class UpdateSourceDeltaRequestSerialiser extends AbstractSerialiser<UpdateSourceDeltaRequest> {

    /**
     * Supplied through the constructor and used for the first field in both readUnchecked and
     * write.
     */
    private final ConversationIdSerialiser theConversationIdSerialiser;

    /**
     * Constructor.
     *
     * @param conversationIdSerialiser Serialiser for reading and writing conversation ids
     */
    public UpdateSourceDeltaRequestSerialiser(ConversationIdSerialiser conversationIdSerialiser) {
        theConversationIdSerialiser = conversationIdSerialiser;
    }

    @Override
    protected UpdateSourceDeltaRequest readUnchecked(InputStream inputStream) throws IOException {
        final ConversationId conversationId = theConversationIdSerialiser.read(inputStream);
        final String topicPath = EncodedDataCodec.readString(inputStream);
        // ignored field, always written as 0
        //noinspection ResultOfMethodCallIgnored
        readInt32(inputStream);
        // readByteArray consumes the length-prefixed block that write produces, and the result is
        // wrapped in an ArrayIBytes to become the request's delta.
        final ArrayIBytes bytes = new ArrayIBytes(readByteArray(inputStream));
        return new UpdateSourceDeltaRequest(conversationId, topicPath, bytes);
    }

    @Override
    public void write(OutputStream outputStream, UpdateSourceDeltaRequest value) throws IOException {
        theConversationIdSerialiser.write(outputStream, value.getConversationId());
        writeString(outputStream, value.getTopicPath());
        writeInt32(outputStream, 0); // ignored by the reader
        Bytes delta = value.getDelta();
        // The delta is framed as a 32-bit length followed by its raw bytes, which is the shape
        // readByteArray expects on the reading side. A zero-length delta writes only the length.
        writeInt32(outputStream, delta.length());
        delta.copyTo(outputStream);
    }
}
