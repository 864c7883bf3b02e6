/*
 * Encodes a get-topic-details request as the topic path string followed by one level byte, and
 * decodes it in the same order. The level table declared here pairs BASIC, SCHEMA and FULL with
 * bytes 1, 2 and 3, and the set-level serialiser reuses it, so both commands share the same level
 * codes.
 */
package com.dortaria.diffusion.command.commands;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.topics.details.TopicDetails;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for the {@link GetTopicDetailsRequest} command.
 */
@CommandSerialiser(
        spec = "get-topic-details-request",
        valueType = GetTopicDetailsRequest.class)
public final class GetTopicDetailsRequestSerialiser
    extends AbstractSerialiser<GetTopicDetailsRequest> {

    /** The converter used by all topic details serialisers */
    static final EnumConverter<TopicDetails.Level> LEVEL_CONVERTER =
        new EnumConverter.Builder<TopicDetails.Level>(TopicDetails.Level.class)
            .bimap(1, TopicDetails.Level.BASIC)
            .bimap(2, TopicDetails.Level.SCHEMA)
            .bimap(3, TopicDetails.Level.FULL)
            .build();

    /**
     * Fields are read in the order write emits them; for example, a path followed by byte 2
     * decodes to a request at level SCHEMA.
     */
    @Override
    protected GetTopicDetailsRequest readUnchecked(InputStream in)
            throws IOException {
        final String topicPath = EncodedDataCodec.readString(in);
        final TopicDetails.Level level =
            LEVEL_CONVERTER.fromByte(EncodedDataCodec.readByte(in));

        return new GetTopicDetailsRequest(topicPath, level);
    }

    @Override
    public void write(OutputStream out, GetTopicDetailsRequest value)
            throws IOException {

        // The path must come before the level byte, because readUnchecked reads in that order.
        EncodedDataCodec.writeString(out, value.getTopicPath());
        EncodedDataCodec.writeByte(
            out, LEVEL_CONVERTER.toByte(value.getLevel()));
    }
}
