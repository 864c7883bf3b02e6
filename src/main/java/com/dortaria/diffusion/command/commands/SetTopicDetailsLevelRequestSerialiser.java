/*
 * Encodes a set-topic-details-level request as one level byte, with no topic path, and decodes it
 * back. It borrows the level table of the get-topic-details serialiser.
 */
package com.dortaria.diffusion.command.commands;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.topics.details.TopicDetails;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for the {@link SetTopicDetailsLevelRequest} command.
 */
@CommandSerialiser(
        spec = "set-topic-details-level-request",
        valueType = SetTopicDetailsLevelRequest.class)
public final class SetTopicDetailsLevelRequestSerialiser
    extends AbstractSerialiser<SetTopicDetailsLevelRequest> {

    @Override
    protected SetTopicDetailsLevelRequest readUnchecked(InputStream in)
            throws IOException {
        // Reusing that converter keeps each level on the same byte in both commands; a change to
        // the table there changes this wire format too.
        final TopicDetails.Level level =
            GetTopicDetailsRequestSerialiser.LEVEL_CONVERTER.fromByte(EncodedDataCodec.readByte(in));

        return new SetTopicDetailsLevelRequest(level);
    }

    @Override
    public void write(OutputStream out, SetTopicDetailsLevelRequest value)
            throws IOException {

        // Only the level byte is written, so readUnchecked reads exactly one byte.
        EncodedDataCodec.writeByte(out, GetTopicDetailsRequestSerialiser.LEVEL_CONVERTER.toByte(value.getLevel()));
    }
}
