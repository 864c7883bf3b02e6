/*
 * Encodes and decodes the reply to an add-topic update stream request. The reply is one byte for
 * the creation result, followed by the stream id written by UpdateStreamIdSerialiser.
 */
package com.dortaria.diffusion.topics.update.update.stream;

import com.dortaria.diffusion.client.features.TopicCreationResult;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@CommandSerialiser(spec = "update-stream-add-topic-response", valueType = UpdateStreamAddTopicResponse.class)
public final class UpdateStreamAddTopicResponseSerialiser extends AbstractSerialiser<UpdateStreamAddTopicResponse> {

    private final UpdateStreamIdSerialiser idSerialiser;

    public UpdateStreamAddTopicResponseSerialiser(UpdateStreamIdSerialiser idSerialiser) {
        this.idSerialiser = idSerialiser;
    }

    @Override
    protected UpdateStreamAddTopicResponse readUnchecked(InputStream in) throws IOException {
        // 0 when the topic was created, 1 when it existed
        final TopicCreationResult result =
            EncodedDataCodec.readByte(in) == 0 ? TopicCreationResult.CREATED : TopicCreationResult.EXISTS;
        // Any byte other than 0 decodes as EXISTS, so a byte of 2 would also read as EXISTS. The
        // stream id is read only after that byte.
        return new UpdateStreamAddTopicResponse(result, idSerialiser.read(in));
    }

    @Override
    public void write(OutputStream out, UpdateStreamAddTopicResponse value) throws IOException {
        // Every result other than CREATED is written as 1.
        EncodedDataCodec.writeByte(out, (byte) (value.getCreationResult() == TopicCreationResult.CREATED ? 0 : 1));
        idSerialiser.write(out, value.getStreamId());
    }
}
