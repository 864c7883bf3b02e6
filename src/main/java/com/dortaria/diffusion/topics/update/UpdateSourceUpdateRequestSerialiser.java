/*
 * Converts an UpdateSourceUpdateRequest to and from a byte stream as three fields in a fixed
 * order: conversation id, topic path, then the update. The id and the update go through the two
 * injected serialisers, and the path goes through EncodedDataCodec's string encoding. The
 * CommandSerialiser annotation binds the class to the "update-source-update-request" spec.
 * readUnchecked and write must keep the same field order, or the peer decoding the bytes will
 * misread every field.
 */
package com.dortaria.diffusion.topics.update;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.content.update.UpdateSerialiser;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link UpdateSourceUpdateRequest}.
 *
 */
@SuppressWarnings("deprecation")
@CommandSerialiser(spec = "update-source-update-request", valueType = UpdateSourceUpdateRequest.class)
public final class UpdateSourceUpdateRequestSerialiser extends AbstractSerialiser<UpdateSourceUpdateRequest> {

    /**
     * Handles the first field in both directions; the update serialiser below handles the last.
     */
    private final ConversationIdSerialiser theConversationIdSerailiser;
    private final UpdateSerialiser theUpdateSerailiser;

    /**
     * Constructor.
     *
     * @param theConversationIdSerailiser
     * @param theUpdateSerailiser
     */
    public UpdateSourceUpdateRequestSerialiser(
        ConversationIdSerialiser theConversationIdSerailiser,
        UpdateSerialiser theUpdateSerailiser) {
        this.theConversationIdSerailiser = theConversationIdSerailiser;
        this.theUpdateSerailiser = theUpdateSerailiser;
    }

    @Override
    protected UpdateSourceUpdateRequest readUnchecked(InputStream stream) throws IOException {
        // Java evaluates constructor arguments left to right, so the stream is consumed as id,
        // path, update, mirroring write.
        return new UpdateSourceUpdateRequest(
            theConversationIdSerailiser.read(stream),
            EncodedDataCodec.readString(stream),
            theUpdateSerailiser.read(stream)
        );
    }

    @Override
    public void write(OutputStream stream, UpdateSourceUpdateRequest data) throws IOException {
        // The id is written before the path because readUnchecked expects it first.
        theConversationIdSerailiser.write(stream, data.getConversationId());
        EncodedDataCodec.writeString(stream, data.getTopicPath());
        theUpdateSerailiser.write(stream, data.getUpdate());
    }

}
