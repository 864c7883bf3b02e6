package com.dortaria.diffusion.topics.details.serialisers;

import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.topics.details.InternalTopicDetails;
import com.dortaria.diffusion.topics.details.TopicDetailsImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Abstract base class for serialisers of
 * {@link com.dortaria.diffusion.topics.details.TopicDetails}.
 *
 */
abstract class AbstractTopicDetailsSerialiser
    extends AbstractSerialiser<InternalTopicDetails> {

    /**
     * Sub-serialisers for different topic types.
     */
    private final TopicDetailsSubSerialisers theSubSerialisers;

    /**
     * Converter for topic type codes.
     */
    private final EnumConverter<TopicType> typeConverter;

    /**
     * Create an instance.
     *
     * @param topicPropertiesSerialiser a serialiser for topic properties
     * @param typeConverter converter for topic types
     */
    AbstractTopicDetailsSerialiser(
        AbstractTopicPropertiesSerialiser topicPropertiesSerialiser,
        EnumConverter<TopicType> typeConverter) {
        // The sub-serialisers share the protocol-specific properties serialiser, so the property
        // encoding follows the protocol.
        theSubSerialisers =
            new TopicDetailsSubSerialisers(
                topicPropertiesSerialiser);
        this.typeConverter = typeConverter;
    }

    /**
     * Convert a topic type to a byte code.  May be over-ridden by sub-classes
     * that have a different set of supported topic types to the default set.
     *
     * @param type the topic type
     *
     * @return the byte code corresponding to the topic type
     */
    protected byte typeToByte(TopicType type) {
        return typeConverter.toByte(type);
    }

    /**
     * Reads and compares using NONE not null.
     *
     * {@inheritDoc}
     */
    @Override
    protected final InternalTopicDetails readUnchecked(InputStream input)
            throws IOException {
        // Framing byte: 0 means the NONE sentinel with nothing after it, 1 means a type code and a
        // sub-serialiser payload follow, and any other value fails as an IOException.
        byte type = EncodedDataCodec.readByte(input);
        switch (type) {
        case 0:
            return TopicDetailsImpl.NONE;

        case 1:
            // The raw code is kept in type so that a code the converter does not map can still be
            // looked up in the legacy table.
            type = EncodedDataCodec.readByte(input);
            TopicType topicType =
                typeConverter.fromByte(type,
                    TopicType.UNKNOWN_TOPIC_TYPE);

            Serialiser<InternalTopicDetails> serialiser;
            // fromByte falls back to UNKNOWN_TOPIC_TYPE for unmapped codes, so only those codes
            // are routed to the legacy table.
            if (topicType == TopicType.UNKNOWN_TOPIC_TYPE) {
                serialiser = theSubSerialisers.getLegacySubSerialiser(type);
            }
            else {
                serialiser = theSubSerialisers.getSubSerialiser(topicType);
            }

            // A code with no entry in either table ends here; the message shows the converted
            // type, which is UNKNOWN_TOPIC_TYPE for unmapped codes.
            if (serialiser == null) {
                throw new UnsupportedOperationException(
                    "Unsupported topic type "
                        + topicType);
            }
            return serialiser.read(input);

        default:
            throw new IOException("Invalid option");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void write(
        OutputStream output,
        InternalTopicDetails details) throws IOException {
        // Identity comparison: only the NONE singleton is written as the single byte 0, and any
        // other instance is written in full.
        if (details == TopicDetailsImpl.NONE) {
            EncodedDataCodec.writeByte(output, (byte) 0);
        }
        else {
            EncodedDataCodec.writeByte(output, (byte) 1);

            TopicType topicType = details.getType();
            // Writing uses only the main table and never the legacy one. If this lookup fails, the
            // option byte 1 has already gone to output.
            Serialiser<InternalTopicDetails> serialiser =
                theSubSerialisers.getSubSerialiser(topicType);
            if (serialiser == null) {
                throw new UnsupportedOperationException(
                    "Unsupported topic type "
                        + topicType);
            }

            // The code goes through typeToByte so that a protocol subclass can remap individual
            // types.
            EncodedDataCodec.writeByte(output, typeToByte(topicType));
            serialiser.write(output, details);
        }
    }
}
