/*
 * Encodes the outcome of a topic add, either created or already existing, as a single byte and
 * decodes that byte back. One static converter holds the mapping that both read and write use, so
 * the two directions stay consistent.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.client.features.control.topics.TopicControl;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**

 * Serialiser for {@link TopicControl.AddTopicResult}.
 */
@CommandSerialiser(
    spec = "add-topic-result",
    valueType = TopicControl.AddTopicResult.class)
public final class AddTopicResultSerialiser
    extends AbstractSerialiser<TopicControl.AddTopicResult> {

    /**
     * CREATED is byte 0x00 and EXISTS is 0x01; the table is static and built once, then shared by
     * every instance.
     */
    private static final EnumConverter<TopicControl.AddTopicResult>
        CONVERTER =
        new EnumConverter.Builder<>(TopicControl.AddTopicResult.class)
            .bimap(0x00, TopicControl.AddTopicResult.CREATED)
            .bimap(0x01, TopicControl.AddTopicResult.EXISTS)
            .build();

    @Override
    protected TopicControl.AddTopicResult readUnchecked(InputStream in)
        throws IOException {

        // Reads one byte and maps it through the converter, so, for example, 0x01 gives EXISTS.
        return CONVERTER.fromByte(
            EncodedDataCodec.readByte(in));
    }

    @Override
    public void write(OutputStream out, TopicControl.AddTopicResult value)
        throws IOException {

        EncodedDataCodec.writeByte(out, CONVERTER.toByte(value));
    }
}
