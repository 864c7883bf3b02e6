/*
 * Encodes a topic will as an encoded topic path string followed by one byte for the will action,
 * and decodes the two in the same order. The static converter maps the only action, REMOVE_TOPICS,
 * to byte 0 in both directions.
 */
package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link Serialiser} for {@link TopicWillParameters}
 *
 */
@CommandSerialiser(spec = "topic-will-parameters", valueType = TopicWillParameters.class)
public final class TopicWillParametersSerialiser extends AbstractSerialiser<TopicWillParameters> {

    /**
     * The byte for each constant is set explicitly here rather than taken from its position in the
     * enum, so a new constant needs its own mapping.
     */
    private static final EnumConverter<TopicWillParameters.Will> WILL_CONVERTER = new EnumConverter.Builder<>(
            TopicWillParameters.Will.class)
            .bimap((byte) 0, TopicWillParameters.Will.REMOVE_TOPICS)
            .build();

    @Override
    protected TopicWillParameters readUnchecked(InputStream stream) throws IOException {
        final String topicPath = EncodedDataCodec.readString(stream);
        // The byte is read after the path to mirror write; for example a path followed by byte 0
        // decodes to REMOVE_TOPICS for that path.
        final TopicWillParameters.Will will = WILL_CONVERTER
                .fromByte(EncodedDataCodec.readByte(stream));
        return new TopicWillParameters(topicPath, will);
    }

    @Override
    public void write(OutputStream stream, TopicWillParameters parameters) throws IOException {
        EncodedDataCodec.writeString(stream, parameters.getTopicPath());
        EncodedDataCodec.writeByte(stream, WILL_CONVERTER.toByte(parameters.getWill()));
    }
}
