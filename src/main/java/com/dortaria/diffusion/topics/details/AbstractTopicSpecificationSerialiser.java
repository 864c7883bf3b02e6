/*
 * Converts a TopicSpecification to and from a byte stream as one type code byte followed by a
 * string map of its properties. The type is mapped to and from that byte by the converter passed
 * to the constructor. Both read and write are final, and they must keep the same field order.
 */
package com.dortaria.diffusion.topics.details;

import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Abstract serialiser for TopicSpecification
 *
 */
abstract class AbstractTopicSpecificationSerialiser
    extends AbstractSerialiser<TopicSpecification> {

    private final EnumConverter<TopicType> typeConverter;

    AbstractTopicSpecificationSerialiser(EnumConverter<TopicType> typeConverter) {
        this.typeConverter = typeConverter;
    }

    @Override
    protected final TopicSpecificationImpl readUnchecked(InputStream is) throws IOException {

        // The type byte is read before the map because write emits it first; changing the order on
        // only one side would misread every stream.
        final byte topicTypeCode = EncodedDataCodec.readByte(is);
        final Map<String, String> map = readStringMap(is);
        // UNKNOWN_TOPIC_TYPE is passed as the fallback for a code the converter does not map.
        final TopicType type = typeConverter.fromByte(topicTypeCode,
            TopicType.UNKNOWN_TOPIC_TYPE);
        return new TopicSpecificationImpl(type, map);
    }

    @Override
    public final void write(OutputStream os, TopicSpecification value) throws IOException {

        EncodedDataCodec.writeByte(os, typeConverter.toByte(value.getType()));
        writeStringMap(os, value.getProperties());
    }
}
