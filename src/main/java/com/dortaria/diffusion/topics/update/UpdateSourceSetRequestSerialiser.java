/*
 * Reads and writes a set request as a conversation id, the topic path string and the value bytes,
 * in that order. Unlike the delta request layout, there is no placeholder int between the path and
 * the bytes, so the two formats are not interchangeable even though their fields look alike.
 * readUnchecked consumes fields in the same order write emits them.
 */
package com.dortaria.diffusion.topics.update;

import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.readByteArray;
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
 * Serialises {@link UpdateSourceSetRequest} values.
 */
@CommandSerialiser(
    spec = "update-source-set-request",
    valueType = UpdateSourceSetRequest.class
)
public final class UpdateSourceSetRequestSerialiser extends AbstractSerialiser<UpdateSourceSetRequest> {

    /**
     * Supplied through the constructor and used for the conversation id, which is the leading
     * field in both directions.
     */
    private final ConversationIdSerialiser theConversationIdSerialiser;

    /**
     * Constructor.
     *
     * @param conversationIdSerialiser Serialiser for reading and writing conversation ids
     */
    public UpdateSourceSetRequestSerialiser(ConversationIdSerialiser conversationIdSerialiser) {
        theConversationIdSerialiser = conversationIdSerialiser;
    }

    @Override
    protected UpdateSourceSetRequest readUnchecked(InputStream inputStream) throws IOException {
        final ConversationId conversationId = theConversationIdSerialiser.read(inputStream);
        final String topicPath = EncodedDataCodec.readString(inputStream);
        // readByteArray consumes the length-prefixed value written below, and the bytes are
        // wrapped in an ArrayIBytes for the request.
        final ArrayIBytes bytes = new ArrayIBytes(readByteArray(inputStream));
        return new UpdateSourceSetRequest(conversationId, topicPath, bytes);
    }

    @Override
    public void write(OutputStream outputStream, UpdateSourceSetRequest value) throws IOException {
        theConversationIdSerialiser.write(outputStream, value.getConversationId());
        writeString(outputStream, value.getTopicPath());
        Bytes bytes = value.getValue();
        // The value is framed as a 32-bit length followed by its raw bytes, matching what
        // readByteArray reads back. An empty value writes only the length.
        writeInt32(outputStream, bytes.length());
        bytes.copyTo(outputStream);
    }
}
