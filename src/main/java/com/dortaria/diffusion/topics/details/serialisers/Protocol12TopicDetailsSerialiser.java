/*
 * Registered under the "protocol12-topic-details" spec. It pairs the protocol 12 property
 * serialiser with the TOPIC_TYPES converter, and inherits all reading and writing from the base
 * class.
 */
package com.dortaria.diffusion.topics.details.serialisers;

import com.dortaria.diffusion.client.topics.details.impl.TopicTypeCodes;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.topics.details.InternalTopicDetails;

/**
 * Serialiser for {@link com.dortaria.diffusion.topics.details.TopicDetails}
 * under protocol 12.
 *
 */
@CommandSerialiser(
    spec = "protocol12-topic-details", valueType = InternalTopicDetails.class)
public final class Protocol12TopicDetailsSerialiser
    extends AbstractTopicDetailsSerialiser {

    /**
     * Create an instance for protocol 12.
     */
    public Protocol12TopicDetailsSerialiser() {
        // Each instance gets its own property serialiser, which the base class shares among all of
        // its sub-serialisers.
        super(
            new Protocol12TopicPropertiesSerialiser(),
            TopicTypeCodes.TOPIC_TYPES.converter());
    }
}
