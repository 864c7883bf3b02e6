/*
 * Registered under the "protocol14-topic-details" spec. It differs from protocol 12 in the
 * property serialiser and in using the TOPIC_TYPES_WITH_UNKNOWN_CODE converter for type bytes.
 */
package com.dortaria.diffusion.topics.details.serialisers;

import com.dortaria.diffusion.client.topics.details.impl.TopicTypeCodes;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.topics.details.InternalTopicDetails;

/**
 * Serialiser for {@link com.dortaria.diffusion.topics.details.TopicDetails}
 * under protocol 14.
 *
 */
@CommandSerialiser(
    spec = "protocol14-topic-details", valueType = InternalTopicDetails.class)
public final class Protocol14TopicDetailsSerialiser
    extends AbstractTopicDetailsSerialiser {

    /**
     * Create an instance for protocol 14+.
     */
    public Protocol14TopicDetailsSerialiser() {
        // The converter set here is what the base class uses both to decode type bytes and, unless
        // typeToByte is overridden, to encode them.
        super(
            new Protocol14TopicPropertiesSerialiser(),
            TopicTypeCodes.TOPIC_TYPES_WITH_UNKNOWN_CODE.converter());
    }
}
