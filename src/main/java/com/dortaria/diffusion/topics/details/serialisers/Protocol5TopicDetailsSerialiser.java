/*
 * Registered under the "protocol5-topic-details" spec. It pairs the protocol 5 property serialiser
 * with the TOPIC_TYPES converter and changes the byte written for one topic type.
 */
package com.dortaria.diffusion.topics.details.serialisers;

import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.client.topics.details.impl.TopicTypeCodes;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.topics.details.InternalTopicDetails;

/**
 * Serialiser for {@link com.dortaria.diffusion.topics.details.TopicDetails}
 * under protocol 5.
 *
 */
@CommandSerialiser(
    spec = "protocol5-topic-details", valueType = InternalTopicDetails.class)
public final class Protocol5TopicDetailsSerialiser
    extends AbstractTopicDetailsSerialiser {

    /**
     * Create an instance for the previous (protocol 5+) version of protocol.
     */
    public Protocol5TopicDetailsSerialiser() {
        super(
            new Protocol5TopicPropertiesSerialiser(),
            TopicTypeCodes.TOPIC_TYPES.converter());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected byte typeToByte(TopicType type) {
        // This override only affects writing. The inherited read path still decodes type bytes
        // through the converter alone.
        if (type == TopicType.RECORD_V2) {
            return 4;
        }
        // Every other type uses the converter's code.
        return super.typeToByte(type);
    }
}
