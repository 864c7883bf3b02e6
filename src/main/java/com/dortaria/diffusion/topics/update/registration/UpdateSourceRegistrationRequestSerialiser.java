/*
 * Turns an UpdateSourceRegistrationRequest into bytes and back as two fields in a fixed order. The
 * conversation id comes first, encoded by the injected ConversationIdSerialiser, followed by the
 * topic path, encoded as a string by EncodedDataCodec. The stream carries no field markers, so
 * write and readUnchecked must keep that order in step. Swapping the order in only one of them
 * would make the reader misread the bytes.
 */
package com.dortaria.diffusion.topics.update.registration;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link UpdateSourceRegistrationRequest} objects.
 *
 */
@CommandSerialiser(
    spec = "update-source-registration-request",
    valueType = UpdateSourceRegistrationRequest.class)
public class UpdateSourceRegistrationRequestSerialiser extends
    AbstractSerialiser<UpdateSourceRegistrationRequest> {

    private final ConversationIdSerialiser cSerialiser;

    /**
     * Constructor.
     *
     * @param cSerialiser The serialiser to use for the request conversation id.
     */
    public UpdateSourceRegistrationRequestSerialiser(
        ConversationIdSerialiser cSerialiser) {
        this.cSerialiser = cSerialiser;
    }

    @Override
    protected UpdateSourceRegistrationRequest readUnchecked(InputStream in)
        throws IOException {
        final ConversationId cid = cSerialiser.read(in);
        // The topic path starts right after the conversation id, so this read relies on the id
        // read having consumed exactly the id's bytes.
        final String topicPath = EncodedDataCodec.readString(in);
        return new UpdateSourceRegistrationRequest(cid, topicPath);
    }

    @Override
    public void write(OutputStream out, UpdateSourceRegistrationRequest request)
        throws IOException {
        this.cSerialiser.write(out, request.getConversationId());
        EncodedDataCodec.writeString(out, request.getTopicPath());
    }

}
